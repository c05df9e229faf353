/*
 * Renders one wechat card: the account's avatar, name and time, followed by article rows built
 * from the entry's list. bindData fills the views and sets up the clicks, and it can be called
 * again on the same view. Tapping the header opens the account page, and tapping a row opens that
 * row's article.
 */
package com.drabetro.cloud.wechatandweibo.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.drabetro.cloud.base.AppData
import com.drabetro.cloud.base.ImageOptionsUtils
import com.drabetro.cloud.base.ShapeUtils
import com.drabetro.cloud.entities.TwoWeiCommonEntity
import com.drabetro.cloud.entities.TwoWeiEntity
import com.drabetro.cloud.views.RoundImageView
import com.drabetro.cloud.wechatandweibo.activity.WeChatActivity
import com.drabetro.cloud.wechatandweibo.activity.WeiboPublicIDActivity
import com.nostra13.universalimageloader.core.ImageLoader
import com.wondertek.cj_yun.R

class WeChatView : RelativeLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.twowei_wechat_item_view, this)
        findViewById<LinearLayout>(R.id.cardLayout).background =
            ShapeUtils.createRectangleGradientDrawable(
                resources.getDimension(com.zt.player.R.dimen.DIMEN_6DP),
                Color.WHITE
            )
    }

    fun bindData(metaData: TwoWeiEntity.MetaData) {
        ImageLoader.getInstance().displayImage(
            metaData.icon, findViewById<RoundImageView>(R.id.avatarView),
            ImageOptionsUtils.getOptions(R.drawable.person)
        )
        findViewById<TextView>(R.id.nickNameView).text = metaData.name
        findViewById<TextView>(R.id.timeView).text = metaData.time

        // Rows are cleared first, so rebinding a reused view replaces the old rows instead of
        // adding to them.
        findViewById<LinearLayout>(R.id.listLayout).removeAllViews()
        if (!metaData.list.isNullOrEmpty()) {
            // The index is counted by hand so the last row can be found; for a list of 3 items,
            // only the row where i equals 2 loses its divider.
            var i = 0
            metaData.list.forEach {
                // The row is inflated without a parent, so its layout params come from
                // listLayout's defaults when addView attaches it.
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.twowei_wechat_item_view_item_view, null)
                val thumbView = view.findViewById<ImageView>(com.cj.yun.yunshangzigui.R.id.thumbView)
                val titleView = view.findViewById<TextView>(com.cj.yun.yunshangzigui.R.id.titleView)
                val bottomLineView = view.findViewById<View>(com.cj.yun.yunshangzigui.R.id.bottomLineView)
                ImageLoader.getInstance().displayImage(
                    it.thumb,
                    thumbView,
                    ImageOptionsUtils.getOptions(AppData.getInstance().getDefaultId_1_1())
                )
                titleView.text = it.title
                // Each row's listener captures its own item, so a click opens that row's article
                // and not the last one bound.
                view.setOnClickListener { v ->
                    openArticle(it)
                }
                if (i == metaData.list.size - 1) {
                    bottomLineView.visibility = GONE
                }
                findViewById<LinearLayout>(R.id.listLayout).addView(view)
                i++
            }
        }

        // This listener is set on every bind and replaces any earlier one, so the header always
        // opens the current entry's account.
        findViewById<LinearLayout>(R.id.topView).setOnClickListener {
            openPublicAccount(metaData)
        }
    }

    private fun openPublicAccount(metaData: TwoWeiEntity.MetaData) {
        val intent = Intent()
        intent.setClass(context, WeiboPublicIDActivity::class.java)
        // Passes the wechat id with type 1; WeiBoView opens the same activity with the weibo id
        // and type 0.
        intent.putExtra("id", metaData.wechatid)
        intent.putExtra("type", 1)
        intent.putExtra("title", metaData.name)
        context.startActivity(intent)
    }

    private fun openArticle(it: TwoWeiCommonEntity) {
        val intent = Intent()
        intent.setClass(context, WeChatActivity::class.java)
        // Only the article's contentid is passed to WeChatActivity.
        intent.putExtra("contentid", it.contentid)
        context.startActivity(intent)
    }
}
