/*
 * Shows queued "entered the live room" notices one at a time, sliding the text view in from its
 * start edge. The first time, addUser posts mLoopTask, which then reposts itself every 2200 ms,
 * takes the head notice if there is one, and calls enter. enter moves marginStart from off-screen
 * to the resting margin over 200 ms. It then hides the view 2000 ms after the slide, so each
 * notice vanishes just as the next tick comes. The handlers bind to the looper of the thread that
 * creates the view.
 */
package com.ixnevex.fc.base.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatTextView
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Welcome view
 */
class WelcomeView : AppCompatTextView {

    // anim
    private val ENTER_ANIMATION_DURATION = 200L
    private var mEnterAnimator: ValueAnimator? = null
    /**
     * 0 means the resting margin is not captured yet, so enter reads it from the layout params
     * again.
     */
    private var mMarginStart = 0

    // dismiss
    private val DISMISS_DURATION = 2000L
    private val mDismissHandler = Handler()

    // loop
    private val LOOP_DURATION = 2200L
    /**
     * Set by the first addUser and cleared on detach. While set, addUser only appends to the queue.
     */
    private var mIsLoop = false
    private val mLoopHandler = Handler()

    internal val mQueue = CopyOnWriteArrayList<String>()

    private val mLoopTask = object : Runnable {
        override fun run() {
            var msg: String? = null
            // With nothing queued, the text and visibility are left alone, but the next tick is
            // still posted.
            if (!mQueue.isEmpty()) {
                msg = mQueue[0]
                mQueue.removeAt(0)
            }
            if (!TextUtils.isEmpty(msg)) {
                text = msg
                enter()
            }
            loop()
        }
    }

    private val mDismissTask = Runnable { visibility = INVISIBLE }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    internal fun enter() {
        visibility = VISIBLE
        // Cancels a hide scheduled for the earlier notice so it cannot cut this one short.
        mDismissHandler.removeCallbacksAndMessages(null)
        mEnterAnimator?.cancel()
        mEnterAnimator = null
        if (mMarginStart == 0) mMarginStart = (layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0
        // Example: width 200 and margin 12 animate from -212 to 12, so the slide begins with the
        // view wholly beyond its start edge.
        ValueAnimator.ofInt(-width - mMarginStart, mMarginStart).apply {
            addUpdateListener {
                this@WelcomeView.layoutParams = (this@WelcomeView.layoutParams as? ViewGroup.MarginLayoutParams)?.also { lp ->
                    lp.marginStart = it.animatedValue as Int
                }
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {}
                // The hide timer starts only when the slide ends, not when it is cancelled.
                override fun onAnimationEnd(animation: Animator?) {
                    mDismissHandler.removeCallbacksAndMessages(null)
                    mDismissHandler.postDelayed(mDismissTask, DISMISS_DURATION)
                }

                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationStart(animation: Animator?) {}

            })
            duration = ENTER_ANIMATION_DURATION
            interpolator = LinearInterpolator()
        }.run {
            mEnterAnimator = this
            start()
        }
    }

    internal fun loop() {
        mLoopHandler.postDelayed(mLoopTask, LOOP_DURATION)
    }

    fun addUser(name: String?) {
        // A null name is shown as an empty name part.
        val msg = String.format("%s进入了直播间", name ?: "")
        mQueue.add(msg)
        if (!mIsLoop) {
            mLoopHandler.removeCallbacksAndMessages(null)
            mLoopHandler.post(mLoopTask)
            mIsLoop = true
        }
    }

    override fun onDetachedFromWindow() {
        // Clears every pending callback so nothing runs on a detached view; the queue keeps its
        // notices, and the next addUser starts the loop again.
        mEnterAnimator?.cancel()
        mDismissHandler.removeCallbacksAndMessages(null)
        mLoopHandler.removeCallbacksAndMessages(null)
        mIsLoop = false
        super.onDetachedFromWindow()
    }
}
