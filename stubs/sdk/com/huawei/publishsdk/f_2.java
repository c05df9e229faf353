package com.huawei.publishsdk;

import java.io.IOException;

/**
 * STAND-IN (Huawei publisher, not served): the publisher's error listener; no error is reported.
 * a = error message, c = I/O error, e = bad argument, b/d = encoder errors, f = warning.
 */
public class f_2 {
    public interface a {
        void d();

        void b();

        void e(IllegalArgumentException e);

        void c(IOException e);

        void a(String msg);

        void f(String msg);
    }

    public f_2(a listener) {
    }
}
