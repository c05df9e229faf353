package com.ixnevex.fc.base.network;

import com.ixnevex.fc.base.user.FcUserManger;

import java.io.IOException;

import okhttp3.a0;
import okhttp3.c0;
import okhttp3.w;

public class TokenInterceptor implements w {

    @Override
    public c0 intercept(w.a chain) throws IOException {
        a0 request = chain.D();
        a0.a rBuilder = request.h();
        // Read on every request, so a new login applies to the next call.
        String token = FcUserManger.getInstance().getToken();
        String ak = FcUserManger.getInstance().getAK();
        // Both values are attached only when both are non-null. Otherwise the request goes on
        // without either.
        if (token != null && ak != null) {
            rBuilder.a("token", token);
            rBuilder.a("access-key", ak);
        }

        return chain.a(rBuilder.b());
    }
}
