package me.bravanex.android.views.b;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示: c 提醒, f 结果.
 */
public class b {

    public static void c(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static void f(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }
}
