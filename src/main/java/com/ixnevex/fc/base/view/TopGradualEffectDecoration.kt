/*
 * Fades RecyclerView content near the top. onDraw runs before the items are drawn and opens an
 * offscreen layer over the whole parent; onDrawOver runs after them and masks that layer. The
 * DST_IN rectangle keeps item pixels only as far as the gradient's alpha, which is transparent at
 * y 0 and opaque from y 100, so content fades in over the top 100 px. CLAMP keeps the rest of the
 * 200 px rectangle opaque, leaving that content unchanged.
 */
package com.ixnevex.fc.base.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import androidx.recyclerview.widget.RecyclerView

class TopGradualEffectDecoration : RecyclerView.ItemDecoration() {

    private val mPaint = Paint()

    private val mLinearGradient = LinearGradient(0F, 0F, 0F, 100F, intArrayOf(
            Color.TRANSPARENT,
            Color.BLACK
    ), null, Shader.TileMode.CLAMP)

    private val mXFermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

    /**
     * Save count returned by saveLayer; restoreToCount composites the masked layer back onto the
     * canvas.
     */
    private var mLayerId: Int? = null

    init {
        mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SCREEN)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        mLayerId = c.saveLayer(0F, 0F, parent.width.toFloat(), parent.height.toFloat(), mPaint)
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        if (mLayerId != null) {
            mPaint.xfermode = mXFermode
            mPaint.shader = mLinearGradient
            canvas.drawRect(0F, 0F, parent.right.toFloat(), 200F, mPaint)
            mPaint.xfermode = null
            canvas.restoreToCount(mLayerId!!)
        }
    }
}
