package com.qiniu.pili.droid.streaming;

import android.content.Context;

/**
 * STAND-IN of Qiniu's streaming SDK (not served): its one-time set-up.
 */
public class StreamingEnv {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static boolean isInitialized() {
        return context != null;
    }
}
