package com.qiniu.pili.droid.streaming;

import android.content.Context;

/**
 * STAND-IN of Qiniu's streaming SDK (not served): its one-time set-up, which has nothing to do here.
 */
public class StreamingEnv {
    public static void init(Context ctx) {
    }
}
