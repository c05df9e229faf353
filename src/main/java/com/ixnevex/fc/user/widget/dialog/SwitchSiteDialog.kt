/*
 * Lays out its views in code inside onCreate and keeps them in fields for stopLoading to use
 * later. Because of this, stopLoading works only after the dialog has been shown once. A tap on
 * confirm locks the button until the caller ends the loading state.
 */
package com.ixnevex.fc.user.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import me.bravanex.android.devkit.b.DensityUtils

/**
 * 切换站点: 输入站点, 确定后显示加载并把输入交给回调; 回调方用 stopLoading 结束加载.
 */
class SwitchSiteDialog(context: Context, private val onSite: (String) -> Unit) : Dialog(context) {

    /**
     * These are set in onCreate; reading them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var input: EditText
    lateinit var confirm: Button
    lateinit var loading: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("切换站点")
        // 16 dp converted to pixels, for example 32 px on each side at density 2.0.
        val padding = DensityUtils.dp2px(context, 16f)
        input = EditText(context).apply { hint = "请输入站点编号" }
        loading = ProgressBar(context).apply { visibility = View.GONE }
        confirm = Button(context).apply {
            text = "确定"
            setOnClickListener {
                // The button stays disabled until stopLoading, so a second tap cannot send the
                // site again while the first request is pending.
                isEnabled = false
                loading.visibility = View.VISIBLE
                // Blank input reaches onSite as an empty string, because this line does not check
                // it.
                onSite(input.text.toString().trim())
            }
        }
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(input)
            addView(loading)
            addView(confirm)
        })
    }

    fun stopLoading() {
        loading.visibility = View.GONE
        confirm.isEnabled = true
    }
}
