/*
 * Forces a square frame whose side is the width it is given.
 */
package com.ixnevex.fc.base.upload

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * 以宽度为边长的正方形布局
 */
class MediaLayout:FrameLayout {

    constructor(context: Context)
            :super(context)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(View.getDefaultSize(0,widthMeasureSpec),View.getDefaultSize(0,heightMeasureSpec))
        val childWidthSize = measuredWidth
        // Both specs passed to FrameLayout are EXACTLY the measured width, so the layout and its
        // matching children come out width by width; a width of 300 px yields 300 by 300 whatever
        // height was offered.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(childWidthSize,View.MeasureSpec.EXACTLY),View.MeasureSpec.makeMeasureSpec(childWidthSize,View.MeasureSpec.EXACTLY))
    }

    constructor(context: Context, attrs: AttributeSet?)
            :super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            :super(context,attrs,defStyleAttr)
}
