/*
 * A home page slider that builds its slides through HomeSlideAdapter and sizes each slide to the
 * screen width. setupPoints shows the points view, sets its interval from the item's qtime and
 * hands it the pager.
 */
package com.drabetro.cloud.cjy.home.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import app.common.recycler.base.RecyclerBaseAdapter
import app.common.recycler.home.slide.HomeSlideAdapter
import com.drabetro.cloud.entities.NewItem
import com.drabetro.cloud.views.FiveSlideNewsPointsView
import com.drabetro.cloud.views.FiveSlideNewsView
import com.drabetro.ctmediacloud.util.DeviceUtils
import com.wondertek.cj_yun.R
import kotlinx.android.synthetic.main.cjy_home_slide_view.view.*

class HomeSlideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FiveSlideNewsView(context, attrs, defStyle) {
    // This is read only when getSlideAdapter builds an adapter, so it must be set before that call
    // to take effect.
    var showAccount: Boolean = false

    override fun getSlideAdapter(): RecyclerBaseAdapter<NewItem> {
        val baseSlideAdapter = HomeSlideAdapter()
        baseSlideAdapter.setShowAccount(showAccount)
        return baseSlideAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.cjy_home_slide_view
    }

    override fun setupPoints(count: Int) {
        super.setupPoints(count)
        five_points_slide_view.visibility = View.VISIBLE
        (five_points_slide_view as FiveSlideNewsPointsView).setInterval(newItem.qtime * 1000)
        five_points_slide_view.setRecyclerViewPager(recyclerViewPager)
    }

    override fun addSlideView(view: View?) {
        // A null slide is ignored; the others get the full screen width and a wrapped height.
        if (view == null) return
        val screenWidth = DeviceUtils.getScreenWidth(context)
        val params = RelativeLayout.LayoutParams(screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT)
        view.layoutParams = params
        addView(view)
    }
}
