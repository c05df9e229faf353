/*
 * Shows a two-tab switch on a white rounded background, with a weibo tab on the left (position 0)
 * and a wechat tab on the right (position 1). A click only reports the tapped position through the
 * listener. The highlight changes only when the caller then calls setCurrentItem, which recolors
 * the icons and labels and records curPos. bindConfig sets visibility from the two enable flags
 * and, when just one source is on, fixes curPos to that source.
 */
package com.drabetro.cloud.wechatandweibo.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.drabetro.cloud.base.ShapeUtils
import com.drabetro.cloud.entities.TwoWeiConfigEntity
import com.wondertek.cj_yun.R

class TwoWeiTabView : RelativeLayout, View.OnClickListener {
    /**
     * Receives 0 for the left view and 1 for the right view; it stays null until
     * setOnTabChangeListener is called, and until then clicks do nothing.
     */
    private var onTabChangeListener: ((Int) -> Unit)? = null
    /**
     * Index of the highlighted tab; the show methods compare against it so they skip restyling the
     * tab that is already shown.
     */
    var curPos: Int = 0
    override fun onClick(v: View?) {
        if (v == findViewById<LinearLayout>(R.id.leftView)) {
            onTabChangeListener?.invoke(0)
        } else if (v == findViewById<LinearLayout>(R.id.rightView)) {
            onTabChangeListener?.invoke(1)
        }
    }

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    ) {
        LayoutInflater.from(context).inflate(R.layout.twowei_tab_view, this)
        findViewById<LinearLayout>(R.id.leftView).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.rightView).setOnClickListener(this)
        background = ShapeUtils.createRectangleGradientDrawable(
            resources.getDimension(com.zt.player.R.dimen.DIMEN_4DP),
            Color.WHITE
        )
    }

    // The tab bar is shown only when both weibo and wechat are enabled
    fun bindConfig(config: TwoWeiConfigEntity?) {
        // Worked cases: showwb 1 and showwx 1 sum to 2, so the bar shows; showwb 0 and showwx 1
        // sum to 1, so curPos becomes 1 and the bar hides; a null config or a sum of 0 hides the
        // bar and leaves curPos unchanged.
        if (config == null || config.showwb + config.showwx == 0) {
            visibility = View.GONE
            return
        } else if (config.showwb + config.showwx == 2) {
            visibility = View.VISIBLE
        } else {
            curPos = if (config.showwx == 1) 1 else 0
            visibility = View.GONE
        }
    }

    fun setOnTabChangeListener(listener: (Int) -> Unit) {
        this.onTabChangeListener = listener
    }

    fun setCurrentItem(pos: Int) {
        // Positions other than 0 and 1 are ignored.
        when (pos) {
            0 -> showWeiboTab()
            1 -> showWechatTab()
        }
    }

    private fun showWeiboTab() {
        // The early return stops a repeated call from redoing the icon and color work.
        if (curPos == 0) {
            return
        }
        curPos = 0
        findViewById<ImageView>(R.id.leftIconView).setImageResource(R.drawable.weibo_selected_icon)
        findViewById<TextView>(R.id.leftTextView).setTextColor(
            ContextCompat.getColor(
                context,
                R.color.color_292934
            )
        )
        findViewById<ImageView>(R.id.rightIconView).setImageResource(R.drawable.wechat_unselect_icon)
        findViewById<TextView>(R.id.rightTextView).setTextColor(
            ContextCompat.getColor(
                context,
                R.color.color_c3c3c3
            )
        )
    }

    private fun showWechatTab() {
        if (curPos == 1) {
            return
        }
        curPos = 1
        findViewById<ImageView>(R.id.leftIconView).setImageResource(R.drawable.weibo_unselect_icon)
        findViewById<TextView>(R.id.leftTextView).setTextColor(
            ContextCompat.getColor(
                context,
                R.color.color_c3c3c3
            )
        )
        findViewById<ImageView>(R.id.rightIconView).setImageResource(R.drawable.wechat_selected_icon)
        findViewById<TextView>(R.id.rightTextView).setTextColor(
            ContextCompat.getColor(
                context,
                R.color.color_292934
            )
        )
    }
}
