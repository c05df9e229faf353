/*
 * Builds and caches one shared OkHttpClient and offers a Builder that forwards to OkHttp's own
 * builder but always disables proxies. getDefaultClient creates the client lazily from the static
 * debug flag and timeouts, so debugDefault, setConnectTimeout and setReadTimeout only take effect
 * if called before the first getDefaultClient call; later changes leave the cached client as it
 * is. The default client attaches TokenInterceptor to every request and, in debug mode, a
 * body-level logger.
 */
package com.ixnevex.fc.base.network;

import java.net.Proxy;
import java.net.ProxySelector;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Authenticator;
import okhttp3.Cache;
import okhttp3.CertificatePinner;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.CookieJar;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.logging.HttpLoggingInterceptor;

public class OKWrapper {
    /**
     * Written once under the class lock and read without it; volatile makes the fully built client
     * visible to threads that skip the lock.
     */
    private static volatile OkHttpClient sDefaultOKHttpClient;

    private static boolean sDebugEnable;

    /**
     * Timeouts in seconds, 8 each unless changed before the default client is built.
     */
    private static int CONNECT_TIMEOUT = 8;
    private static int READ_TIMEOUT = 8;

    public static void debugDefault(boolean enable) {
        sDebugEnable = enable;
    }

    /**
     * Reads the current flag and timeouts at call time; called only from getDefaultClient, so it
     * runs at most once.
     */
    private static OkHttpClient defaultClient() {
        Builder builder = new Builder()
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        // Added before the logger, so the logger, running after it in OkHttp's interceptor order,
        // records the token headers as well.
        builder.addInterceptor(new TokenInterceptor());

        if (sDebugEnable) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // BODY level logs request and response lines, headers and full bodies.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);
        }

        return builder.build();
    }

    public static OkHttpClient getDefaultClient() {
        // Double-checked locking: the unlocked check avoids synchronizing on every call, and the
        // second check inside the lock stops two threads that both saw null from building two
        // clients.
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

    /**
     * Only affects clients built after the call; the default client keeps whatever value it was
     * created with.
     */
    public static void setConnectTimeout(int CONNECT_TIMEOUT) {
        OKWrapper.CONNECT_TIMEOUT = CONNECT_TIMEOUT;
    }

    public static void setReadTimeout(int READ_TIMEOUT) {
        OKWrapper.READ_TIMEOUT = READ_TIMEOUT;
    }

    /**
     * Mirrors the setters of OkHttpClient.Builder, each forwarding to the wrapped builder and
     * returning this for chaining; only build adds behavior of its own.
     */
    public static final class Builder {

        private OkHttpClient.Builder mBuilder;

        public Builder() {
            mBuilder = new OkHttpClient.Builder();
        }

        /**
         * Application interceptors run in the order they are added, once per call.
         */
        public Builder addInterceptor(Interceptor interceptor) {
            mBuilder.addInterceptor(interceptor);
            return this;
        }

        /**
         * Network interceptors run for each network request, so they also see redirects and
         * retries.
         */
        public Builder addNetworkInterceptor(Interceptor interceptor) {
            mBuilder.addNetworkInterceptor(interceptor);
            return this;
        }

        public Builder authenticator(Authenticator authenticator) {
            mBuilder.authenticator(authenticator);
            return this;
        }

        public OkHttpClient build() {
            // Overwrites any proxy set through proxy(), so every client built here connects
            // directly, and with an explicit proxy set OkHttp does not consult proxySelector.
            mBuilder.proxy(Proxy.NO_PROXY);
            return mBuilder.build();
        }

        public Builder cache(Cache cache) {
            mBuilder.cache(cache);
            return this;
        }

        public Builder callTimeout(long timeout, TimeUnit unit) {
            mBuilder.callTimeout(timeout, unit);
            return this;
        }

        public Builder certificatePinner(CertificatePinner certificatePinner) {
            mBuilder.certificatePinner(certificatePinner);
            return this;
        }

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            mBuilder.connectTimeout(timeout, unit);
            return this;
        }

        public Builder connectionPool(ConnectionPool connectionPool) {
            mBuilder.connectionPool(connectionPool);
            return this;
        }

        public Builder connectionSpecs(List<ConnectionSpec> connectionSpecs) {
            mBuilder.connectionSpecs(connectionSpecs);
            return this;
        }

        public Builder cookieJar(CookieJar cookieJar) {
            mBuilder.cookieJar(cookieJar);
            return this;
        }

        public Builder dispatcher(Dispatcher dispatcher) {
            mBuilder.dispatcher(dispatcher);
            return this;
        }

        public Builder dns(Dns dns) {
            mBuilder.dns(dns);
            return this;
        }

        public Builder eventListener(EventListener eventListener) {
            mBuilder.eventListener(eventListener);
            return this;
        }

        public Builder eventListenerFactory(EventListener.Factory eventListenerFactory) {
            mBuilder.eventListenerFactory(eventListenerFactory);
            return this;
        }

        public Builder followRedirects(boolean followRedirects) {
            mBuilder.followRedirects(followRedirects);
            return this;
        }

        public Builder followSslRedirects(boolean followProtocolRedirects) {
            mBuilder.followSslRedirects(followProtocolRedirects);
            return this;
        }

        public Builder hostnameVerifier(HostnameVerifier hostnameVerifier) {
            mBuilder.hostnameVerifier(hostnameVerifier);
            return this;
        }

        /**
         * Returns OkHttp's own mutable interceptor list, so adding to it has the same effect as
         * addInterceptor.
         */
        public List<Interceptor> interceptors() {
            return mBuilder.interceptors();
        }

        public List<Interceptor> networkInterceptors() {
            return mBuilder.networkInterceptors();
        }

        public Builder pingInterval(long interval, TimeUnit unit) {
            mBuilder.pingInterval(interval, unit);
            return this;
        }

        public Builder protocols(List<Protocol> protocols) {
            mBuilder.protocols(protocols);
            return this;
        }

        public Builder proxy(Proxy proxy) {
            mBuilder.proxy(proxy);
            return this;
        }

        public Builder proxyAuthenticator(Authenticator proxyAuthenticator) {
            mBuilder.proxyAuthenticator(proxyAuthenticator);
            return this;
        }

        public Builder proxySelector(ProxySelector proxySelector) {
            mBuilder.proxySelector(proxySelector);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            mBuilder.readTimeout(timeout, unit);
            return this;
        }

        public Builder retryOnConnectionFailure(boolean retryOnConnectionFailure) {
            mBuilder.retryOnConnectionFailure(retryOnConnectionFailure);
            return this;
        }

        public Builder socketFactory(SocketFactory socketFactory) {
            mBuilder.socketFactory(socketFactory);
            return this;
        }

        public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory) {
            mBuilder.sslSocketFactory(sslSocketFactory);
            return this;
        }

        public Builder writeTimeout(long timeout, TimeUnit unit) {
            mBuilder.writeTimeout(timeout, unit);
            return this;
        }

        public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
            mBuilder.sslSocketFactory(sslSocketFactory, trustManager);
            return this;
        }
    }
}
