package com.cjt2325.cameralibrary.e;

import android.graphics.Bitmap;

/**
 * STAND-IN (camera view library, not served): result listener. P = a photo was captured,
 * T0 = a video was recorded (its path and first frame).
 */
public interface d_2 {
    void P(Bitmap bitmap);

    void T0(String url, Bitmap firstFrame);
}
