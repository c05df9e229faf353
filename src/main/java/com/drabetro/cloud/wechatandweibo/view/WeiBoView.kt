/*
 * Renders one weibo card: avatar, name, time, a collapsible text body, an optional thumbnail grid
 * and an optional video tile. bindData fills each part from the entry, links the header to the
 * account page and links the video tile to playVideo. Playing a video takes two steps: the view
 * first asks the media cloud request for the stream URL by contentid, and only a success reply
 * starts the player activity, while any other outcome shows a toast. The body's expanded state is
 * written back to the entry, so it survives rebinding.
 */
package com.drabetro.cloud.wechatandweibo.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.drabetro.cloud.activities.LiveVideoPalyActivity
import com.drabetro.cloud.base.AppData
import com.drabetro.cloud.base.ImageOptionsUtils
import com.drabetro.cloud.base.ShapeUtils
import com.drabetro.cloud.cjy.live.view.CollapsedTextView
import com.drabetro.cloud.cjy.live.view.LiveThumbView
import com.drabetro.cloud.entities.TwoWeiEntity
import com.drabetro.cloud.entities.WeiboVideoEntity
import com.drabetro.cloud.views.RoundImageView
import com.drabetro.cloud.wechatandweibo.activity.WeiboPublicIDActivity
import com.drabetro.ctmediacloud.CTMediaCloudRequest
import com.drabetro.ctmediacloud.base.CmsSubscriber
import com.nostra13.universalimageloader.core.ImageLoader
import com.wondertek.cj_yun.R

class WeiBoView : RelativeLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.twowei_weibo_item_view, this)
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
        //内容
        findViewById<CollapsedTextView>(R.id.contentTextView).text = ""
        // The body is cleared right away so a reused view does not show the previous entry's text,
        // then it is filled after a 10 ms post; the expanded flag is set before the text is
        // assigned.
        postDelayed({
            findViewById<CollapsedTextView>(R.id.contentTextView).setmIsExpanded(metaData.isExpand)
            findViewById<CollapsedTextView>(R.id.contentTextView).text = metaData.content
            findViewById<CollapsedTextView>(R.id.contentTextView).setOnExpandClickListener {
                // Each expand or collapse is stored on the entry, so the next bindData for the
                // same entry restores it.
                metaData.isExpand = it
            }
        }, 10)

        //图片
        if (metaData.images.isNullOrEmpty()) {
            findViewById<LiveThumbView>(R.id.thumbView).visibility = GONE
        } else {
            // Only each image's thumb URL is passed to the grid.
            val list = ArrayList<String>()
            metaData.images.forEach {
                list.add(it.thumb)
            }
            findViewById<LiveThumbView>(R.id.thumbView).bindImages(list)
        }

        //视频
        findViewById<RelativeLayout>(R.id.videoLayout).visibility =
            if (TextUtils.isEmpty(metaData.videourl)) GONE else VISIBLE
        // The cover image is requested even when videourl is empty and the tile is hidden.
        ImageLoader.getInstance().displayImage(
            metaData.videothumb, findViewById<ImageView>(R.id.videoThumbView),
            ImageOptionsUtils.getOptions(AppData.getInstance().getDefaultId_16_9())
        )
        findViewById<RelativeLayout>(R.id.videoLayout).setOnClickListener {
            playVideo(metaData)
        }

        findViewById<LinearLayout>(R.id.topView).setOnClickListener { openPublicId(metaData) }
    }

    private fun openPublicId(metaData: TwoWeiEntity.MetaData) {
        val intent = Intent()
        intent.setClass(context, WeiboPublicIDActivity::class.java)
        intent.putExtra("id", metaData.weiboid)
        intent.putExtra("type", 0)
        intent.putExtra("title", metaData.name)
        context.startActivity(intent)
    }

    private fun playVideo(metaData: TwoWeiEntity.MetaData) {
        // The request is made with contentid, not videourl, and the URL to play comes from the
        // reply.
        CTMediaCloudRequest.getInstance()
            .requestWeiBoVideoUrl(
                metaData.contentid, WeiboVideoEntity::class.java,
                object : CmsSubscriber<WeiboVideoEntity>(context) {
                    override fun onSuccess(entity: WeiboVideoEntity) {
                        // A reply counts as success only when msg equals "success" exactly; any
                        // other msg, including null, shows the URL-failure toast.
                        if ("success" == entity.msg) {
                            val intent = Intent(this@WeiBoView.context, LiveVideoPalyActivity::class.java)
                            intent.putExtra("url", entity.url)
                            intent.putExtra("title", "")
                            this@WeiBoView.context.startActivity(intent)
                        } else {
                            Toast.makeText(
                                this@WeiBoView.context,
                                R.string.weibo_video_url_fail,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    // Runs when the request itself fails, and shows a different message from the
                    // bad-reply case.
                    override fun onFailure(errStr: String) {
                        Toast.makeText(
                            this@WeiBoView.context,
                            R.string.weibo_video_request_fail,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })
    }
}
