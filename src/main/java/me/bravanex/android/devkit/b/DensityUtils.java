/*
 * Converts dp values to pixels.
 */
package me.bravanex.android.devkit.b;

import android.content.Context;

/**
 * 尺寸换算.
 */
public class DensityUtils {

    /**
     * dp 转 px.
     */
    public static int dp2px(Context ctx, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5 px instead of 4.
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }
}
