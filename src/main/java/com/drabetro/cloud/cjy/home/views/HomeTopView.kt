/*
 * Header row for a home list section: on construction it inflates its layout, tints a tag and a
 * dot with the theme color and sets its padding, and bind then fills the title and shows or hides
 * the bottom divider for one NewItem.
 */
package com.drabetro.cloud.cjy.home.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.drabetro.cloud.base.ActivityUtils
import com.drabetro.cloud.base.ShapeUtils
import com.drabetro.cloud.entities.NewItem
import com.wondertek.cj_yun.R
import kotlinx.android.synthetic.main.cjy_home_top_view.view.*

class HomeTopView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.cjy_home_top_view, this)

        // One theme color drives the tag border, the tag text and the dot tint, so all three
        // always match.
        val color = ActivityUtils.getThemeColor(context)
        tagView.background = ShapeUtils.createRectangleGradientDrawableWithBorder(
                0f, color, Color.TRANSPARENT,
                resources.getDimensionPixelSize(com.zt.player.R.dimen.DIMEN_1DP)
        )
        tagView.setTextColor(color)
        viewDot.backgroundTintList = ColorStateList.valueOf(color)
        val width = resources.getDimensionPixelSize(com.zt.player.R.dimen.DIMEN_15DP)
        val height = resources.getDimensionPixelSize(com.zt.player.R.dimen.DIMEN_5DP)
        // Top padding is twice the 5dp dimension, giving 10dp on top against 5dp at the bottom,
        // with 15dp on each side.
        layout.setPadding(width, height * 2, width, height)
        setBackgroundColor(Color.WHITE)
    }

    fun bind(newItem: NewItem) {
        titleView.text = newItem.title
        bottomLineView.visibility = if (newItem.isBottomVisible) View.VISIBLE else View.GONE
    }

}
