/*
 * A pager tab title whose typeface turns bold once its tab is at least half entered and normal
 * once it is at least half left, so the weight flips a single time as a swipe crosses 0.5.
 */
package com.ixnevex.fc.base.view

import android.content.Context
import android.graphics.Typeface
import net.lucode.hackware.magicindicator.e.c.e.a

/**
 * 选中加粗的TextView
 */
class PagerTitleView : a {

    /**
     * 切换字体粗细的进度阈值
     */
    private val mChangePercent: Float = 0.5F

    constructor(context: Context?) : super(context)

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        if (leavePercent >= mChangePercent) typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        if (enterPercent >= mChangePercent) typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }
}
