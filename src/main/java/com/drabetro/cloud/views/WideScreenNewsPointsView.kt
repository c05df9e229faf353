/*
 * Draws the page-indicator dots for a wide-screen slider by overriding the parent's dot factory
 * and its selected and unselected styling hooks. The parent calls createIndicatorView for each
 * dot, then setSelectorView or setUnSelectorView to restyle a dot when the position changes.
 * Selected dots become a wider rounded bar and unselected ones a small circle, and both get the
 * same right margin.
 */
package com.drabetro.cloud.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.drabetro.cloud.base.ShapeUtils
import com.zt.player.R

class WideScreenNewsPointsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardSlideNewsPointsView(context, attrs, defStyleAttr) {
    override fun createIndicatorView(): View {
        val imageView =
            ImageView(this.context)
        // The starting size is a DIMEN_4DP square; both selector hooks later replace these params
        // with sizes based on pointSize.
        val size = this.resources.getDimensionPixelSize(R.dimen.DIMEN_4DP)
        imageView.layoutParams = RelativeLayout.LayoutParams(size, size)
        return imageView
    }

    override fun setSelectorView(view: View?) {
        super.setSelectorView(view)
        if (view == null) {
            return
        }
        // Both gradient colors are the same, so the selected bar has a flat fill.
        val color = ContextCompat.getColor(context, com.wondertek.cj_yun.R.color.color_fafafa)
        view.background = ShapeUtils.createRectangleGradientDrawable(
            this.resources.getDimension(R.dimen.DIMEN_3DP), this.resources.getDimensionPixelSize(
                R.dimen.DIMEN_12DP
            ), this.resources.getDimensionPixelSize(R.dimen.DIMEN_5DP),
            intArrayOf(color, color)
        )
        // The cast needs the view's params to already be LinearLayout.LayoutParams, as
        // setUnSelectorView installs them; the params are edited in place and then reassigned so
        // the view requests a new layout.
        val layoutParams = view.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = this.selectedPointWidth
        layoutParams.height = this.pointSize
        layoutParams.setMargins(0, 0, this.resources.getDimensionPixelOffset(R.dimen.DIMEN_6D5P), 0)
        view.layoutParams = layoutParams
    }

    override fun setUnSelectorView(view: View?) {
        super.setUnSelectorView(view)
        if (view == null) {
            return
        }
        val color = ContextCompat.getColor(context, com.wondertek.cj_yun.R.color.color_d8d8d8)
        view.background = ShapeUtils.createCircleGradientDrawable(
            this.resources.getDimensionPixelSize(
                R.dimen.DIMEN_5DP
            ), this.resources.getDimensionPixelSize(R.dimen.DIMEN_5DP), intArrayOf(
                color,
                color
            ),
            GradientDrawable.Orientation.LEFT_RIGHT
        )
        // New params are built here rather than edited, so a dot leaving the wide selected state
        // shrinks back to a pointSize square.
        val layoutParams =
            LinearLayout.LayoutParams(this.pointSize, this.pointSize)
        layoutParams.setMargins(0, 0, this.resources.getDimensionPixelOffset(R.dimen.DIMEN_6D5P), 0)
        view.layoutParams = layoutParams
    }
}
