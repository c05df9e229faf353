/*
 * A button that remembers its normal text while a request runs and puts that text back when the
 * request ends.
 */
package com.ixnevex.fc.user.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * 带请求状态的按钮: 1 请求中(不可点, 显示加载文字), 2 请求结束(恢复).
 */
class LoadingButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {
    private var idleText: CharSequence? = null

    fun setStatus(status: Int) {
        if (status == 1) {
            // The text is saved only once, so a repeated status 1 does not record the waiting text
            // as the normal one.
            if (idleText == null) idleText = text
            isEnabled = false
            text = "请稍候…"
        } else if (status == 2) {
            isEnabled = true
            idleText?.let { text = it }
        }
    }
}
