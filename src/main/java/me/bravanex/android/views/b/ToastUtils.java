/*
 * Shows short toasts; showWarning and showResult behave exactly the same and differ only in name
 * for callers.
 */
package me.bravanex.android.views.b;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示: 提醒与结果.
 */
public class ToastUtils {

    public static void showWarning(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showResult(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }
}
