/*
 * Shows a scrolling hot list: after inflating its layout, it steps flowView with scrollStep every
 * 50 ms while the view is attached to a window. A Handler created with the view posts a Runnable
 * that reschedules itself, and detaching removes the pending post, which ends the loop.
 */
package com.drabetro.cloud.cjy.home.views

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.wondertek.cj_yun.R
import kotlinx.android.synthetic.main.cjy_cjh_hot_view.view.*

class CjhHotsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    init {
        LayoutInflater.from(context).inflate(R.layout.cjy_cjh_hot_view, this)
    }

    private val handler = Handler()
    private val scrollRunnable = Runnable {
        // Advance the flow list one step, then schedule the next step
        flowView.scrollStep()
        scheduleScroll()
    }

    private fun scheduleScroll() {
        // Clearing first keeps at most one post queued, so a repeated attach does not start a
        // second loop.
        handler.removeCallbacks(scrollRunnable)
        handler.postDelayed(scrollRunnable, 50)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scheduleScroll()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacks(scrollRunnable)
    }
}
