package com.ixnevex.fc.base.network;

import java.net.Proxy;
import java.net.ProxySelector;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Protocol;
import okhttp3.b;
import okhttp3.c_2;
import okhttp3.g_2;
import okhttp3.k;
import okhttp3.l;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.n;
import okhttp3.p;
import okhttp3.q;
import okhttp3.r;
import okhttp3.w;
import okhttp3.z;

/**
 * Holds one shared, lazily built client plus a chainable Builder wrapper.
 */
public class OKWrapper {
    private static volatile z sDefaultOKHttpClient;

    private static boolean sDebugEnable;

    /**
     * Timeouts are in seconds. They and the debug flag are read only when the shared client is
     * first built. Changes made after getDefaultClient has run do not affect that client.
     */
    private static int CONNECT_TIMEOUT = 8;
    private static int READ_TIMEOUT = 8;

    public static void debugDefault(boolean enable) {
        sDebugEnable = enable;
    }

    private static z defaultClient() {
        Builder builder = new Builder()
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        // The token interceptor is added before the logging one, so every client built here
        // carries it whether or not debug is on.
        builder.addInterceptor(new TokenInterceptor());

        // Logging is attached only if debugDefault(true) was called before the first build.
        if (sDebugEnable) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.d(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);
        }

        return builder.build();
    }

    /**
     * Double-checked locking. The volatile field makes the fully built client visible to other
     * threads. The inner check stops two threads that both saw null from each building a client.
     */
    public static z getDefaultClient() {
        if (sDefaultOKHttpClient == null) {
            synchronized (OKWrapper.class) {
                if (sDefaultOKHttpClient == null) {
                    sDefaultOKHttpClient = defaultClient();
                }
            }
        }
        return sDefaultOKHttpClient;
    }

    public static boolean isDebug() {
        return sDebugEnable;
    }

    public static void setConnectTimeout(int CONNECT_TIMEOUT) {
        OKWrapper.CONNECT_TIMEOUT = CONNECT_TIMEOUT;
    }

    public static void setReadTimeout(int READ_TIMEOUT) {
        OKWrapper.READ_TIMEOUT = READ_TIMEOUT;
    }

    /**
     * Thin wrapper: each setter forwards to the wrapped builder and returns this for chaining.
     */
    public static final class Builder {

        private z.a mBuilder;

        public Builder() {
            mBuilder = new z.a();
        }

        public Builder addInterceptor(w interceptor) {
            mBuilder.a(interceptor);
            return this;
        }

        public Builder addNetworkInterceptor(w interceptor) {
            mBuilder.b(interceptor);
            return this;
        }

        public Builder authenticator(b authenticator) {
            mBuilder.c(authenticator);
            return this;
        }

        public z build() {
            // This repeats the call proxy() makes, but with NO_PROXY. Any proxy set earlier is
            // therefore always replaced, and clients from this Builder connect directly.
            mBuilder.a0(Proxy.NO_PROXY);
            return mBuilder.d();
        }

        public Builder cache(c_2 cache) {
            mBuilder.e(cache);
            return this;
        }

        public Builder callTimeout(long timeout, TimeUnit unit) {
            mBuilder.f(timeout, unit);
            return this;
        }

        public Builder certificatePinner(g_2 certificatePinner) {
            mBuilder.g(certificatePinner);
            return this;
        }

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            mBuilder.h(timeout, unit);
            return this;
        }

        public Builder connectionPool(k connectionPool) {
            mBuilder.i(connectionPool);
            return this;
        }

        public Builder connectionSpecs(List<l> connectionSpecs) {
            mBuilder.j(connectionSpecs);
            return this;
        }

        public Builder cookieJar(n cookieJar) {
            mBuilder.k(cookieJar);
            return this;
        }

        public Builder dispatcher(p dispatcher) {
            mBuilder.l(dispatcher);
            return this;
        }

        public Builder dns(q dns) {
            mBuilder.m(dns);
            return this;
        }

        public Builder eventListener(r eventListener) {
            mBuilder.n(eventListener);
            return this;
        }

        public Builder eventListenerFactory(r.b eventListenerFactory) {
            mBuilder.o(eventListenerFactory);
            return this;
        }

        public Builder followRedirects(boolean followRedirects) {
            mBuilder.p(followRedirects);
            return this;
        }

        public Builder followSslRedirects(boolean followProtocolRedirects) {
            mBuilder.q(followProtocolRedirects);
            return this;
        }

        public Builder hostnameVerifier(HostnameVerifier hostnameVerifier) {
            mBuilder.V(hostnameVerifier);
            return this;
        }

        public List<w> interceptors() {
            return mBuilder.W();
        }

        public List<w> networkInterceptors() {
            return mBuilder.X();
        }

        public Builder pingInterval(long interval, TimeUnit unit) {
            mBuilder.Y(interval, unit);
            return this;
        }

        public Builder protocols(List<Protocol> protocols) {
            mBuilder.Z(protocols);
            return this;
        }

        public Builder proxy(Proxy proxy) {
            mBuilder.a0(proxy);
            return this;
        }

        public Builder proxyAuthenticator(b proxyAuthenticator) {
            mBuilder.b0(proxyAuthenticator);
            return this;
        }

        public Builder proxySelector(ProxySelector proxySelector) {
            mBuilder.c0(proxySelector);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            mBuilder.d0(timeout, unit);
            return this;
        }

        public Builder retryOnConnectionFailure(boolean retryOnConnectionFailure) {
            mBuilder.e0(retryOnConnectionFailure);
            return this;
        }

        public Builder socketFactory(SocketFactory socketFactory) {
            mBuilder.G0(socketFactory);
            return this;
        }

        public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory) {
            mBuilder.H0(sslSocketFactory);
            return this;
        }

        public Builder writeTimeout(long timeout, TimeUnit unit) {
            mBuilder.J0(timeout, unit);
            return this;
        }

        public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
            mBuilder.I0(sslSocketFactory, trustManager);
            return this;
        }
    }
}
