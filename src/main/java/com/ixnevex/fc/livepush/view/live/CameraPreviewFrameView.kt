package com.ixnevex.fc.livepush.view.live

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.FrameLayout

/**
 * 相机预览区: 单击与双指缩放交给 [TouchListener].
 */
class CameraPreviewFrameView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface TouchListener {
        fun onSingleTapUp(event: MotionEvent): Boolean
        fun onScaleChanged(factor: Float): Boolean
    }

    private var listener: TouchListener? = null

    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean = listener?.onSingleTapUp(e) ?: false
    })

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean = listener?.onScaleChanged(detector.scaleFactor) ?: false
    })

    fun setListener(listener: TouchListener) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        if (!scaleDetector.isInProgress) tapDetector.onTouchEvent(event)
        return true
    }
}
