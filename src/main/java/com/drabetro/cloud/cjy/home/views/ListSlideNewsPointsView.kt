/*
 * Page indicator dots for the list slider, built on CardSlideNewsPointsView. Each dot is created
 * as a small round image, and the selected and unselected styling hooks are overridden to restyle
 * it. Selected dots get a solid light-red fill and unselected dots a white one; both are 5dp
 * square with a 5dp right margin.
 */
package com.drabetro.cloud.cjy.home.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.drabetro.cloud.base.ShapeUtils
import com.drabetro.cloud.views.CardSlideNewsPointsView
import com.drabetro.cloud.views.RoundImageView
import com.zt.player.R

class ListSlideNewsPointsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : CardSlideNewsPointsView(context, attrs, defStyleAttr) {

    override fun createItemView(): View {
        val view = RoundImageView(context)
        view.setRectangle(false)
        val dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.DIMEN_5DP)
        view.layoutParams = RelativeLayout.LayoutParams(dimensionPixelSize, dimensionPixelSize)
        return view
    }

    override fun setSelectorView(view: View?) {
        // The base styling runs first, so the background and size set below replace whatever it
        // applied.
        super.setSelectorView(view)
        if (view == null) {
            return
        }
        // Passing the same color for both gradient stops makes the fill solid.
        val color = ContextCompat.getColor(context, com.wondertek.cj_yun.R.color.color_FF7878)
        view.background = ShapeUtils.createCircleGradientDrawable(
                resources.getDimensionPixelSize(R.dimen.DIMEN_5DP),
                resources.getDimensionPixelSize(R.dimen.DIMEN_5DP),
                intArrayOf(color, color),
                GradientDrawable.Orientation.LEFT_RIGHT
        )
        // The view's existing params are reused, and only the size and the right margin change.
        val params = view.layoutParams as LinearLayout.LayoutParams
        params.width = resources.getDimensionPixelOffset(R.dimen.DIMEN_5DP)
        params.height = resources.getDimensionPixelOffset(R.dimen.DIMEN_5DP)
        params.setMargins(0, 0, resources.getDimensionPixelOffset(R.dimen.DIMEN_5DP), 0)
        view.layoutParams = params
    }

    override fun setUnSelectorView(view: View?) {
        super.setUnSelectorView(view)
        if (view == null) {
            return
        }
        view.background = ShapeUtils.createCircleGradientDrawable(
                resources.getDimensionPixelSize(R.dimen.DIMEN_5DP),
                resources.getDimensionPixelSize(R.dimen.DIMEN_5DP),
                intArrayOf(Color.WHITE, Color.WHITE),
                GradientDrawable.Orientation.LEFT_RIGHT
        )
        // Unlike the selected case, new params are built here, so any other settings in the view's
        // previous params are discarded.
        val params = LinearLayout.LayoutParams(
                resources.getDimensionPixelOffset(R.dimen.DIMEN_5DP),
                resources.getDimensionPixelOffset(R.dimen.DIMEN_5DP)
        )
        params.setMargins(0, 0, resources.getDimensionPixelOffset(R.dimen.DIMEN_5DP), 0)
        view.layoutParams = params
    }

}
