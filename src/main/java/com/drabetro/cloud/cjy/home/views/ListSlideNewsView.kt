/*
 * Horizontal slider row. Init sizes a RecyclerView to the full screen width and a height derived
 * from that width. Bind shows an optional header, fills the adapter from the item's slider list,
 * wires up the indicator and starts auto-scroll using the slider's qtime. Clicks are mapped from
 * adapter positions back to list entries before they reach the listener set through
 * setOnSlideClickListenerV2.
 */
package com.drabetro.cloud.cjy.home.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.drabetro.cloud.entities.NewItem
import com.drabetro.cloud.listener.OnSlideClickListener
import com.drabetro.cloud.utils.ScreenUtils
import com.wondertek.cj_yun.R
import kotlinx.android.synthetic.main.cjy_list_slide_view.view.*

class ListSlideNewsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val adapter = SlideNewsAdapter(context)
    private var onSlideClickListener: OnSlideClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.cjy_list_slide_view, this)
        val itemWidth = ScreenUtils.getScreenWidth(context)
        // Height is a third of the width minus twice the 15dp dimension; for example, at 1080px
        // wide with 15dp equal to 45px, (1080 - 90) / 3 = 330px.
        val itemHeight = (itemWidth - resources.getDimensionPixelSize(com.zt.player.R.dimen.DIMEN_15DP) * 2) / 3

        val layoutParams = recyclerView.layoutParams ?: LayoutParams(
                itemWidth, itemHeight
        )
        layoutParams.width = itemWidth
        layoutParams.height = itemHeight
        recyclerView.layoutParams = layoutParams

        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    fun setOnSlideClickListenerV2(onSlideClickListenerV2: OnSlideClickListener) {
        this.onSlideClickListener = onSlideClickListenerV2
    }

    fun bind(newItem: NewItem) {
        if (newItem.isIs_head_show) {
            headerView.bindData(newItem)
            headerView.visibility = View.VISIBLE
        } else {
            headerView.visibility = View.GONE
        }

        val slider = newItem.slider
        val list = slider?.lists
        // With no slider or no list, the adapter, indicator and auto-scroll are all left
        // untouched.
        if (list == null) {
            return
        }
        adapter.setOnItemClickListener { itemView, position ->
            var realPosition = position
            // Once the item count reaches minLoopStartCount, adapter positions are offset by one,
            // so position 1 maps to list[0]; positions that fall outside the list after the shift
            // are ignored.
            if (recyclerView.actualItemCount >= recyclerView.minLoopStartCount) {
                realPosition--
            }
            if (realPosition in 0 until recyclerView.actualItemCount) {
                onSlideClickListener?.onSlideClick(list[realPosition])
            }
        }
        adapter.setList(context, list)

        indicator.visibility = View.VISIBLE
        indicator.setRecyclerViewPager(recyclerView)
        // This is done only when there is more than one slide.
        if (list.size > 1) {
            // Deferred to the UI thread's message queue
            post {
                recyclerView.g(1, 1)
            }
        }
        // qtime is scaled by 1000 to milliseconds, so 3.5 becomes 3500; a null qtime gives 0.
        startAutoScroll((1000 * (newItem.slider?.qtime ?: 0f)).toLong())
    }

    fun startAutoScroll(defaultDelayMillis: Long) {
        recyclerView?.h(defaultDelayMillis)
    }

}
