package com.ixnevex.fc.livepush.view.live

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.ixnevex.fc.livepush.R

/**
 * 对焦框: 点击处显示对焦中, 相机回调后显示成功或失败, 随后隐藏.
 */
class FocusImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    private val hide = Runnable { visibility = View.GONE }

    init {
        visibility = View.GONE
    }

    fun startFocus(point: Point) {
        removeCallbacks(hide)
        setImageResource(R.drawable.live_focus)
        x = point.x - layoutParams.width / 2f
        y = point.y - layoutParams.height / 2f
        visibility = View.VISIBLE
        postDelayed(hide, HIDE_MILLIS * 3)
    }

    fun focusSuccess() = finish(R.drawable.live_focus_success)

    fun focusFailed() = finish(R.drawable.live_focus_failed)

    private fun finish(drawable: Int) {
        setImageResource(drawable)
        removeCallbacks(hide)
        postDelayed(hide, HIDE_MILLIS)
    }

    companion object {
        const val HIDE_MILLIS = 1000L
    }
}
