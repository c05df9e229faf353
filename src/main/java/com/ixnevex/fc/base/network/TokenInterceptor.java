/*
 * Adds the token and access key held by FcUserManger as headers to every request passing through
 * the chain.
 */
package com.ixnevex.fc.base.network;

import com.ixnevex.fc.base.user.FcUserManger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder rBuilder = request.newBuilder();
        String token = FcUserManger.getInstance().getToken();
        String ak = FcUserManger.getInstance().getAK();
        // Both headers go out only when both values are non-null; otherwise the request proceeds
        // unchanged.
        if (token != null && ak != null) {
            rBuilder.addHeader("token", token);
            rBuilder.addHeader("access-key", ak);
        }

        return chain.proceed(rBuilder.build());
    }
}
