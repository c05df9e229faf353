/*
 * Gives a frame a rounded-rectangle outline for elevation shadows and clipping, with the corner
 * radius set through setRadius. Besides a plain pixel radius, the codes -1 and -2 mean half the
 * current height and half the current width, resolved whenever the outline is requested. Until
 * setRadius is called, the frame keeps the platform's default outline.
 */
package me.bravanex.android.views.pop;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * 设置阴影(Api>=21)及四角圆角
 */
public class ShadowRadiusFrameLayout extends FrameLayout {

    private int radius;

    public ShadowRadiusFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowRadiusFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int getRealRadius() {
        int r = radius;
        // With radius -1 and a height of 48 this returns 24, which gives fully rounded left and
        // right ends.
        if (r == -1) {
            // 左右半圆形
            r = getHeight() / 2;
        } else if (r == -2) {
            // 上下半圆形
            r = getWidth() / 2;
        }
        return r;
    }

    public void setRadius(final int radius) {
        this.radius = radius;

        // The provider calls getRealRadius each time, so the radius reflects the view's size when
        // the outline is built.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void getOutline(View view, Outline outline) {
                int width = view.getWidth();
                int height = view.getHeight();

                // 如果当时无高或者无宽的话，就不要去计算轮廓了。
                if (width == 0 || height == 0) {
                    return;
                }

                int r = getRealRadius();
                // 高度至少为1
                int realHeight = Math.max(1, height);

                // 在这里更新了圆角大小
                outline.setAlpha(1);
                // A zero or negative resolved radius, including negative codes other than -1 and
                // -2, gives square corners.
                if (r <= 0) {
                    outline.setRect(0, 0, width, realHeight);
                } else {
                    outline.setRoundRect(0, 0, width, realHeight, r);
                }
            }
        });

        // 有圆角时按轮廓裁剪
        setClipToOutline(radius == -2 || radius == -1 || radius > 0);
        invalidate();
    }
}
