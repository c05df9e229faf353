package com.ixnevex.fc.livepush.ui.push

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ixnevex.fc.livepush.R
import com.ixnevex.fc.livepush.pojo.STREAM_ORIENTATION_LANDSCAPE

/**
 * 直播间评论: 评论开关显示或隐藏预览上的评论列表, 显示期间每 [REFRESH_MILLIS] 毫秒刷新.
 */
class CommentController(
    private val liveId: Long,
    orientation: String,
    private val activity: AppCompatActivity,
    private val viewModel: PushStreamViewModel
) {
    private val list: LinearLayout = activity.findViewById(R.id.comment_list)
    private val handler = Handler(Looper.getMainLooper())
    private val refresh = object : Runnable {
        override fun run() {
            load()
            handler.postDelayed(this, REFRESH_MILLIS)
        }
    }
    private var released = false

    init {
        val toggle = activity.findViewById<View>(
            if (TextUtils.equals(orientation, STREAM_ORIENTATION_LANDSCAPE)) R.id.switch_comment_landscape else R.id.switch_comment
        )
        toggle.setOnClickListener {
            if (list.visibility == View.VISIBLE) hide() else show()
        }
    }

    private fun show() {
        list.visibility = View.VISIBLE
        handler.removeCallbacks(refresh)
        refresh.run()
    }

    private fun hide() {
        list.visibility = View.GONE
        handler.removeCallbacks(refresh)
    }

    private fun load() {
        viewModel.loadComments(liveId) { comments ->
            if (released) return@loadComments
            list.removeAllViews()
            for (comment in comments) {
                list.addView(TextView(activity).apply {
                    text = "${comment.userName.orEmpty()}：${comment.content.orEmpty()}"
                    setTextColor(if (comment.isAdmin == 1) Color.YELLOW else Color.WHITE)
                })
            }
        }
    }

    fun release() {
        released = true
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        const val REFRESH_MILLIS = 5000L
    }
}
