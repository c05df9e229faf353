/*
 * Builds a block of news rows from a NewItem's child items and picks the row layouts by the item's
 * slider type. bindData sets the block's margins, rebuilds every row through createItemView, then
 * toggles the bottom line and the header. Types -2, 2 and 3 give single-line hot rows whose title
 * scrolls when it is wider than the space left. Type 1 gives title-and-time rows, and any other
 * type gives a picture row; every row opens the news detail screen when clicked.
 */
package com.drabetro.cloud.cjy.home.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.drabetro.cloud.base.ActivityUtils
import com.drabetro.cloud.base.ShapeUtils
import com.drabetro.cloud.entities.NewItem
import com.drabetro.cloud.utils.ScreenUtils
import com.drabetro.cloud.views.CustomMarqueeTextView
import com.drabetro.cloud.views.FiveNewsItemBottomView
import com.drabetro.cloud.views.FiveNewsItemCenterView
import com.drabetro.cloud.views.FiveNewsItemTopView
import com.drabetro.cloud.views.NewsItemReadedMarkView
import com.wondertek.cj_yun.R
import kotlinx.android.synthetic.main.cjy_news_list_view.view.*

class CjyNewsListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    init {
        LayoutInflater.from(context).inflate(R.layout.cjy_news_list_view, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.color_F7F8FA))
    }

    fun bindData(newItem: NewItem) {
        // With no children, types -2 and 3 get a one-entry list holding a copy of the item; every
        // other type returns and leaves the view as it was.
        if (newItem.getContents() == null || newItem.getContents().size == 0) {
            // Only the hot-news styles show the item itself when it has no children
            if (newItem.getSlidertype() != -2 && newItem.getSlidertype() != 3) {
                return
            }
            val children = ArrayList<NewItem>()
            // A clone goes into the list, not newItem itself, so the item never holds itself as a
            // child; the item keeps this list, so a later bind skips this branch.
            children.add(newItem.clone() as NewItem)
            newItem.setContents(children)
        }
        val contents = newItem.getContents() ?: return
        val topAndBottomPadding = context.resources
            .getDimensionPixelOffset(R.dimen.DIMEN_10DP)
        val leftPadding = context.resources
            .getDimensionPixelOffset(R.dimen.DIMEN_15DP)
        val defaultPadding = context.resources
            .getDimensionPixelOffset(R.dimen.DIMEN_5DP)
        // Type 1 gets 15dp side and 10dp vertical margins on the outer block and none on the row
        // list. Other types get the reverse: no outer margins and 5dp above and below the rows.
        // The existing params are edited in place.
        if (newItem.getSlidertype() == 1) {
            val params = ll_parent.layoutParams as RelativeLayout.LayoutParams
            params.setMargins(leftPadding, topAndBottomPadding, leftPadding, topAndBottomPadding)
            val params1 = newsLayout.layoutParams as LinearLayout.LayoutParams
            params1.setMargins(0, 0, 0, 0)
        } else {
            val params = ll_parent.layoutParams as RelativeLayout.LayoutParams
            params.setMargins(0, 0, 0, 0)
            val params1 = newsLayout.layoutParams as LinearLayout.LayoutParams
            params1.setMargins(0, defaultPadding, 0, defaultPadding)
        }
        // Old rows are removed so that a reused view shows only this item's children.
        newsLayout.removeAllViews()
        for (newsItem in contents) {
            newsLayout.addView(createItemView(newsItem, newItem.getSlidertype()))
        }
        // This clears the flag on the data item itself, so it stays cleared after binding.
        newItem.setTopVisible(false)
        // Hidden first, so a reused view does not keep the line of an earlier item.
        bottom_line.visibility = View.GONE
        if (newItem.isBottomVisible()) {
            // Only types 2 and -2 can show the line; for every other type it stays hidden even
            // when the item asks for it.
            if (newItem.getSlidertype() == 2 || newItem.getSlidertype() == -2) {
                bottom_line.visibility = View.VISIBLE
            }
        }
        if (newItem.isIs_head_show()) {
            list_header.visibility = View.VISIBLE
            list_header.bindData(newItem)
        } else {
            list_header.visibility = View.GONE
        }
    }

    // Returns a detached row for one child, with sliderType selecting the layout; the child, not
    // the parent, is what a click on the row opens.
    private fun createItemView(item: NewItem, sliderType: Int): View {
        val view: View
        if (sliderType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.cjy_news_list_item_view, null)
            val tv_title = view.findViewById<TextView>(com.cj.yun.yunshangzigui.R.id.titleView)
            val dataTimeView = view.findViewById<TextView>(R.id.dataTimeView)
            tv_title.text = item.title
            dataTimeView.text = item.published
        } else if (sliderType == -2 || sliderType == 2 || sliderType == 3) {
            // Single-line hot news row; type 3 shows a badge instead of a dot
            view = LayoutInflater.from(context).inflate(R.layout.item_gongyi_hot_news, null)
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            params.height = resources.getDimensionPixelSize(R.dimen.DIMEN_30DP)
            view.layoutParams = params
            val tv_hot_title = view.findViewById<CustomMarqueeTextView>(R.id.tv_hot_title)
            val tv_top: TextView = view.findViewById<TextView>(R.id.tv_top)
            val shadeView = view.findViewById<View>(R.id.shadeView)
            val viewDot = view.findViewById<View>(com.cj.yun.yunshangzigui.R.id.viewDot)
            tv_hot_title.text = item.title
            // The full title width in pixels, measured with the title's own paint, decides below
            // whether the title must scroll.
            val textWidth = Math.abs(tv_hot_title.paint.measureText(item.title))
            if (sliderType == 3) {
                // The badge row leaves the screen width minus 53dp for the title. On a 1080 px
                // screen at density 3 that is 1080 - 159 = 921 px, and a wider title starts the
                // marquee.
                val maxWidth = ScreenUtils.getScreenWidth(context) - resources.getDimensionPixelSize(R.dimen.DIMEN_53DP)
                viewDot.visibility = View.GONE
                shadeView.visibility = View.GONE
                tv_top.visibility = View.VISIBLE
                val primaryColor = ActivityUtils.getThemeColor(context)
                tv_top.setTextColor(primaryColor)
                tv_top.background = ShapeUtils.createRectangleGradientDrawableWithBorder(resources.getDimension(R.dimen.DIMEN_3DP), primaryColor, Color.WHITE, resources.getDimensionPixelSize(R.dimen.DIMEN_1DP))
                if (textWidth > maxWidth) {
                    tv_hot_title.startMarquee()
                }
            } else {
                // Dot rows subtract only 25dp, so the same screen allows 1080 - 75 = 1005 px. An
                // overflowing title scrolls and shows the shade; a title that fits hides it.
                val maxWidth = ScreenUtils.getScreenWidth(context) - resources.getDimensionPixelSize(R.dimen.DIMEN_25DP)
                tv_top.visibility = View.GONE
                viewDot.visibility = View.VISIBLE
                viewDot.backgroundTintList = ColorStateList.valueOf(ActivityUtils.getThemeColor(context))
                if (textWidth > maxWidth) {
                    shadeView.visibility = View.VISIBLE
                    tv_hot_title.startMarquee()
                } else {
                    shadeView.visibility = View.GONE
                }
            }
            // The title has its own click handler, with the same destination as the row.
            tv_hot_title.setOnClickListener { view12 -> onTitleClick(this, item, view12) }
        } else {
            // Any other type, including 0, uses the picture row, which is filled by the top,
            // center, bottom and read-mark views.
            view = LayoutInflater.from(context).inflate(R.layout.five_news_item_sytle_right_pic, null)
            val topView =
                view.findViewById<View>(R.id.news_item_top) as FiveNewsItemTopView
            val centerView =
                view.findViewById<View>(R.id.news_item_right_pic) as FiveNewsItemCenterView
            val bottomView =
                view.findViewById<View>(R.id.news_item_bottom) as FiveNewsItemBottomView
            val newsItemReadedMarkView = view.findViewById<View>(R.id.news_item_mark) as NewsItemReadedMarkView
            topView.bindData(item)
            centerView.bindData(null, item, null)
            bottomView.bindData(null, item, null)
            newsItemReadedMarkView.bindData(item)
            val bottomViewParams = bottomView.layoutParams as RelativeLayout.LayoutParams
            // Without a thumbnail, the bottom part sits 25dp below the top part, and passing 0 as
            // the anchor clears the other two position rules.
            if (TextUtils.isEmpty(item.thumb)) {
                bottomViewParams.topMargin = bottomView.context.resources.getDimensionPixelSize(R.dimen.DIMEN_25DP)
                bottomViewParams.addRule(RelativeLayout.BELOW, R.id.news_item_top)
                bottomViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0)
                bottomViewParams.addRule(RelativeLayout.LEFT_OF, 0)
            } else {
                // With a thumbnail, the move to the picture's bottom edge is posted to run after
                // the current work, and reassigning the params gets the change laid out.
                topView.post {
                    bottomViewParams.addRule(RelativeLayout.BELOW, 0)
                    bottomViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.news_item_right_pic)
                    bottomViewParams.addRule(RelativeLayout.LEFT_OF, 0)
                    bottomViewParams.topMargin = bottomView.context.resources.getDimensionPixelSize(R.dimen.DIMEN_5DP)
                    bottomView.layoutParams = bottomViewParams
                }
            }
            // This applies the params at once in both cases; with a thumbnail, the posted block
            // later changes the same params object again.
            bottomView.layoutParams = bottomViewParams
            val itemViewTopPadding = view.resources
                .getDimensionPixelSize(R.dimen.DIMEN_15DP)
            // isPaddingTop gives the row 15dp of top padding; otherwise it has none.
            val paddingTop = if (item.isPaddingTop) itemViewTopPadding else 0
            view.setPadding(0, paddingTop, 0, 0)
        }
        view.setOnClickListener { view1 -> onItemClick(this, item, view1) }
        return view
    }

    private fun onTitleClick(cjyNewsListView: CjyNewsListView, item: NewItem, view: View) {
        ActivityUtils.startNewsDetailActivity(cjyNewsListView.context, item)
    }

    private fun onItemClick(cjyNewsListView: CjyNewsListView, item: NewItem, view: View) {
        ActivityUtils.startNewsDetailActivity(cjyNewsListView.context, item)
    }
}
