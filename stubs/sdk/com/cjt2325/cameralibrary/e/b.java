package com.cjt2325.cameralibrary.e;

/**
 * STAND-IN (camera view library, not served): the left (back) button's listener.
 */
public interface b {
    void g();
}
