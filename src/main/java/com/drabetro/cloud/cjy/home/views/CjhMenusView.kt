/*
 * Renders a grid of menu entries from a NewItem, with an optional header and bottom line. bindData
 * shows or hides the whole view and styles the grid by icon_type. It then loads the items into its
 * one adapter and sets a click handler that opens either a link page or a news detail screen.
 */
package com.drabetro.cloud.cjy.home.views

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.drabetro.cloud.activities.LinkActivity
import com.drabetro.cloud.base.ActivityUtils
import com.drabetro.cloud.entities.NewItem
import com.wondertek.cj_yun.R
import kotlinx.android.synthetic.main.cjy_cjh_menus_view.view.*

class CjhMenusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    private var adapter = MenuItemAdapter()

    init {
        LayoutInflater.from(context).inflate(R.layout.cjy_cjh_menus_view, this)
        gridView.setAdapter(adapter)
    }

    fun bindData(newItem: NewItem) {
        val items = newItem.items
        // A null or empty item list hides the whole view and leaves the previous grid contents in
        // the adapter.
        if (items == null || items.isEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        if (newItem.isIs_head_show) {
            headerView.visibility = View.VISIBLE
            headerView.bindData(newItem)
            headerView.setOnClickListener(null)
        } else {
            headerView.visibility = View.GONE
        }
        adapter.setIconType(newItem.icon_type)
        // Icon type "2" removes grid spacing and margins and always hides the bottom line; other
        // types follow isBottomVisible.
        if ("2" == newItem.icon_type) {
            gridView.setHorizontalSpacing(0)
            gridView.setVerticalSpacing(0)
            val params = gridView.layoutParams as LinearLayout.LayoutParams
            params.setMargins(0, 0, 0, 0)
            bottom_line.visibility = View.GONE
        } else {
            bottom_line.visibility = if (newItem.isBottomVisible) View.VISIBLE else View.GONE
        }
        adapter.setList(context, items)
        // The entry is looked up in the adapter when the click happens. A direct_style of "url"
        // opens LinkActivity with the url and name as extras; anything else opens the news detail
        // screen.
        gridView.setOnItemClickListener { _, _, position, _ ->
            val menuItem = adapter.getItem(position)
            if (menuItem.direct_style == "url") {
                val intent = Intent(context, LinkActivity::class.java)
                intent.putExtra("url", menuItem.direct_style_data.url_data)
                intent.putExtra("title", menuItem.name)
                context.startActivity(intent)
            } else {
                ActivityUtils.startNewsDetailActivity(context, menuItem)
            }
        }
        // The margins were edited on the existing params in place, so a layout pass is requested
        // to apply them.
        gridView.requestLayout()
    }
}
