package com.dravator.client;

import android.content.Context;

import me.bravanex.android.devkit.b.StatusBarHelper;

public class ScreenUtils {

    /**
     * 状态栏高度(px).
     */
    public static int getStatusBarHeight(Context context) {
        return StatusBarHelper.getStatusBarHeight(context);
    }
}
