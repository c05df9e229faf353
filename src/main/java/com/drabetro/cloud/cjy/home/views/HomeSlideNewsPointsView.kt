/*
 * A slide position indicator for the home slider that colors its points and fixes its own width at
 * 150dp.
 */
package com.drabetro.cloud.cjy.home.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.drabetro.cloud.base.ActivityUtils
import com.drabetro.cloud.views.FiveSlideNewsPointsView
import com.drabetro.cloud.views.SlidePointProgressBar
import com.wondertek.cj_yun.R

class HomeSlideNewsPointsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FiveSlideNewsPointsView(context, attrs, defStyle) {

    override fun createPointView(): View {
        val progressBar = super.createPointView()
        // Only SlidePointProgressBar points are recolored, grey when unselected and in the theme
        // color when selected; any other point view is returned as the base created it.
        if (progressBar is SlidePointProgressBar) {
            progressBar.setUnSelectedColor(ContextCompat.getColor(context, R.color.color_d8d8d8))
            progressBar.setSelectedColor(ActivityUtils.getThemeColor(context))
        }
        return progressBar
    }

    override fun getViewWidth(): Int {
        return resources.getDimensionPixelSize(R.dimen.DIMEN_150DP)
    }
}
