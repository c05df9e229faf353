package com.cjt2325.cameralibrary.e;

/**
 * STAND-IN (camera view library, not served): error listener. a = camera/recording error,
 * b = permission denied.
 */
public interface c_2 {
    void a();

    void b();
}
