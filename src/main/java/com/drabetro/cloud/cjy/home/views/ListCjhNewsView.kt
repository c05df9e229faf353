/*
 * Row for one official account: bind shows its avatar, name and optional description, draws a
 * subscribe button from the item's is_subscribed flag, and opens the account detail screen on tap.
 * Tapping the button sends a subscribe or unsubscribe request. The callback classes clear the
 * in-flight flag, update the item and the button, then rewrite the item's saved copy on a
 * background thread. The subscribing flag is shared by the view and both callbacks, and it blocks
 * a new request until the current one finishes.
 */
package com.drabetro.cloud.cjy.home.views

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.drabetro.cloud.base.AccountUtils
import com.drabetro.cloud.base.ImageOptionsUtils
import com.drabetro.cloud.base.ShapeUtils
import com.drabetro.cloud.entities.MenuListEntity
import com.drabetro.cloud.entities.NewItem
import com.drabetro.cloud.entities.PersonalEntity
import com.drabetro.cloud.entities.PersonalNewItem
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity
import com.drabetro.cloud.officialaccount.entity.PlatformCommon
import com.drabetro.ctmediacloud.CTMediaCloudRequest
import com.drabetro.ctmediacloud.base.CmsSubscriber
import com.cmstopcloud.librarys.utils.AppUtil
import com.cmstopcloud.librarys.utils.ToastUtils
import com.nostra13.universalimageloader.core.ImageLoader
import com.wondertek.cj_yun.R
import kotlinx.android.synthetic.main.cjy_list_cjh_news_view.view.*

class ListCjhNewsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    // True while a subscribe or unsubscribe request is outstanding; only the callbacks' onSuccess
    // and onFailure clear it.
    private var subscribing = false

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.cjy_list_cjh_news_view, this)
        setBackgroundColor(Color.WHITE)
    }

    fun bind(newItem: NewItem) {
        ImageLoader.getInstance()
                .displayImage(
                        newItem.thumb,
                        platform_account_img,
                        ImageOptionsUtils.getHeadOptions()
                )
        platform_account_name.text = newItem.title
        val desc = newItem.desc
        platform_desc.text = desc
        // An empty or null description hides the line instead of leaving a blank gap.
        platform_desc.visibility = if (TextUtils.isEmpty(desc)) View.GONE else View.VISIBLE

        val is_subscribed = newItem.is_subscribed
        updateAttentionState(is_subscribed, platform_attention_state)

        // This reads newItem.is_subscribed at click time, not the value captured above, so after a
        // callback flips the flag the next tap sends the opposite request.
        platform_attention_state.setOnClickListener {
            if (newItem.is_subscribed == 0) {
                subscribe(context, newItem)
            } else {
                unsubscribe(context, newItem)
            }
        }
        account_layout.setOnClickListener {
            val intent = Intent(context, PublicPlatformDetailActivity::class.java)
            intent.putExtra("accountid", newItem.contentid)
            context.startActivity(intent)
        }
        bottomLineView.visibility = if (newItem.isBottomVisible) View.VISIBLE else View.GONE
    }

    private fun subscribe(context: Context, item: NewItem) {
        // A tap is dropped while any request, including an unsubscribe, is still pending, so rapid
        // taps send at most one request at a time.
        if (subscribing) {
            return
        }
        subscribing = true
        CTMediaCloudRequest.getInstance().subscribeOA(
                AccountUtils.getMemberId(context),
                item.contentid,
                PlatformCommon::class.java,
                SubscribeCallback(context, this, item)
        )
    }

    private fun unsubscribe(context: Context, item: NewItem) {
        if (subscribing) {
            return
        }
        subscribing = true
        CTMediaCloudRequest.getInstance().unsubscribeOA(
                AccountUtils.getMemberId(context),
                item.contentid,
                PlatformCommon::class.java,
                UnsubscribeCallback(context, this, item)
        )
    }

    // Items without a savedFileName are not saved. Otherwise a new thread loads the cached object
    // and copies item.is_subscribed into the matching entry of whichever list type it holds. It
    // then saves the object back under the same name; a null load ends the thread without saving.
    private fun loadLocalDataAsync(item: NewItem) {
        if (TextUtils.isEmpty(item.savedFileName)) {
            return
        }
        Thread {
            val any =
                    AppUtil.loadDataFromLocate(context, item.savedFileName) ?: return@Thread
            if (any is MenuListEntity) {
                updateMenuListSubscribed(item, any.list.lists)
            } else if (any is PersonalEntity) {
                updatePersonalListSubscribed(item, any.menu.personalNewItems)
            }
            AppUtil.saveDataToLocate(context, item.savedFileName, any)
        }.start()
    }

    // The loop stops at the first entry equal to item, so with duplicates only the first is
    // updated; a null list changes nothing, but the caller still saves the object.
    private fun updateMenuListSubscribed(item: NewItem, list: List<NewItem>?) {
        if (list == null) {
            return
        }
        for (item1 in list) {
            if (item == item1) {
                item1.setIs_subscribed(item.is_subscribed)
                break
            }
        }
    }

    // Same as updateMenuListSubscribed, but each PersonalNewItem is matched through its wrapped
    // newItem.
    private fun updatePersonalListSubscribed(item: NewItem, list: List<PersonalNewItem>?) {
        if (list == null) {
            return
        }
        for (item1 in list) {
            if (item == item1.newItem) {
                item1.newItem.setIs_subscribed(item.is_subscribed)
                break
            }
        }
    }

    // The background is rebuilt on every call from the 12dp and 1dp dimensions in gray and white.
    // State 1 shows the subscribed text in gray; any other value shows the subscribe prompt in
    // red. A null view is ignored.
    private fun updateAttentionState(state: Int, textView: TextView?) {
        if (textView == null) {
            return
        }
        val dimensionPixelSize = resources.getDimensionPixelSize(com.zt.player.R.dimen.DIMEN_1DP)
        textView.background = ShapeUtils.createRectangleGradientDrawableWithBorder(
                resources.getDimension(com.zt.player.R.dimen.DIMEN_12DP),
                ContextCompat.getColor(context, R.color.color_D4D4D4),
                Color.WHITE,
                dimensionPixelSize
        )
        if (state == 1) {
            textView.setText(R.string.dui_subscribed)
            textView.setTextColor(ContextCompat.getColor(context, R.color.color_D4D4D4))
        } else {
            textView.setText(R.string.add_subscribe)
            textView.setTextColor(ContextCompat.getColor(context, R.color.color_E21717))
        }
    }

    // Holds the view and the item so the response can update them; on failure it only clears the
    // guard and shows a toast, leaving is_subscribed and the button unchanged.
    private class SubscribeCallback(
        private val context: Context,
        private val view: ListCjhNewsView,
        private val item: NewItem
    ) : CmsSubscriber<PlatformCommon>(context) {

        override fun onFailure(errStr: String) {
            view.subscribing = false
            ToastUtils.show(context, context.getString(R.string.attention_fail))
        }

        override fun onSuccess(platformCommon: PlatformCommon) {
            view.subscribing = false
            ToastUtils.show(context, context.getString(R.string.attention_success))
            // The flag is set before the redraw and the save, so both the button and the cached
            // copy see 1.
            item.is_subscribed = 1
            view.updateAttentionState(1, view.platform_attention_state)
            view.loadLocalDataAsync(item)
        }

    }

    private class UnsubscribeCallback(
        private val context: Context,
        private val view: ListCjhNewsView,
        private val item: NewItem
    ) : CmsSubscriber<PlatformCommon>(context) {

        override fun onFailure(errStr: String) {
            view.subscribing = false
            ToastUtils.show(context, context.getString(R.string.attention_cancel_fail))
        }

        override fun onSuccess(platformCommon: PlatformCommon) {
            view.subscribing = false
            // Unlike subscribe, a successful response counts only when data equals 1; any other
            // value is shown as a failed cancel and the item stays subscribed.
            if (platformCommon.data == 1) {
                ToastUtils.show(context, context.getString(R.string.attention_cancel_success))
                item.is_subscribed = 0
                view.updateAttentionState(0, view.platform_attention_state)
                view.loadLocalDataAsync(item)
            } else {
                ToastUtils.show(context, context.getString(R.string.attention_cancel_fail))
            }
        }
    }
}
