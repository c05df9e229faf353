/*
 * Builds a confirmation dialog in code with a message and two buttons. Cancel only closes it,
 * while Exit closes it and then calls the onConfirm callback that the caller passed in.
 */
package com.ixnevex.fc.livepush.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 退出直播确认: 只有点"退出"才回调 [onConfirm].
 */
class ExitConfirmDialog(context: Context, private val onConfirm: () -> Unit) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // These padding values are raw pixels, not dp, so the margins look smaller on denser
            // screens.
            setPadding(48, 48, 48, 24)
            addView(TextView(context).apply { text = "确定退出直播吗？" })
            addView(LinearLayout(context).apply {
                addView(Button(context).apply { text = "取消"; setOnClickListener { dismiss() } })
                addView(Button(context).apply {
                    text = "退出"
                    setOnClickListener {
                        // The dialog is dismissed before onConfirm runs, so the callback always
                        // finds it already closing.
                        dismiss()
                        onConfirm()
                    }
                })
            })
        })
    }
}
