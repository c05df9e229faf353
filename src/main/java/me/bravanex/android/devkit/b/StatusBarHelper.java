/*
 * Helpers for drawing under the status bar. setTransparent lets content extend beneath the bar,
 * setDarkIcons switches the bar's icons to dark, and addStatusBarPadding pushes a top bar's
 * content down by the height that getStatusBarHeight reads from the system dimension.
 */
package me.bravanex.android.devkit.b;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 状态栏工具.
 */
public class StatusBarHelper {

    /**
     * 透明状态栏, 内容延伸到状态栏下.
     */
    public static void setTransparent(Activity activity) {
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // ORing the new flags into the current ones keeps flags set earlier, so setTransparent and
        // setDarkIcons can be called in either order.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * 状态栏深色图标.
     */
    public static void setDarkIcons(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 在顶部栏上方留出状态栏的高度.
     */
    public static void addStatusBarPadding(View view) {
        int height = getStatusBarHeight(view.getContext());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only a fixed height grows, because MATCH_PARENT and WRAP_CONTENT are negative and 0 is
        // skipped. A 48 px bar under a 24 px status bar becomes 72 px tall and gets 24 px more top
        // padding.
        if (lp != null && lp.height > 0) {
            lp.height += height;
            view.setLayoutParams(lp);
        }
        // The padding is added on every call, so calling this twice shifts the content down twice.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height,
            view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * 状态栏高度(px).
     */
    public static int getStatusBarHeight(Context ctx) {
        int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the system dimension is not found, which leaves the view unchanged.
        return id > 0 ? ctx.getResources().getDimensionPixelSize(id) : 0;
    }
}
