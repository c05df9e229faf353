package com.huawei.publishsdk;

/**
 * STAND-IN (Huawei publisher, not served): holds the publisher's state listener.
 * a = started, b = bad argument, c = stopped.
 */
public class c_2 {
    public interface a {
        void a();

        void b(IllegalArgumentException e);

        void c();
    }

    final a listener;

    public c_2(a listener) {
        this.listener = listener;
    }
}
