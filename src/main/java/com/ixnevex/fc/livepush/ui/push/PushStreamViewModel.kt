package com.ixnevex.fc.livepush.ui.push

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.ixnevex.fc.base.network.Api
import com.ixnevex.fc.base.network.NetDataUtil
import com.ixnevex.fc.base.network.TResult
import com.ixnevex.fc.livepush.api.LiveApi
import com.ixnevex.fc.livepush.pojo.CommentRes
import com.ixnevex.fc.livepush.pojo.ReqOffOnRoom
import me.bravanex.android.views.b.ToastUtils

/**
 * 推流页面的数据: 直播 id, 推流地址, 直播状态 (1 直播中, 0 未在直播), 美颜参数, 评论.
 */
class PushStreamViewModel(app: Application) : AndroidViewModel(app) {
    private var liveId = 0L
    private var pushUrl: String? = null
    private val liveStatus = MutableLiveData<Int>()
    private var whiteness = 0.6f
    private var smoothness = 0.8f
    private var contrast = 0.5f

    fun setLiveId(id: Long) { liveId = id }
    fun getLiveId() = liveId
    fun setPushUrl(url: String?) { pushUrl = url }
    fun getPushUrl() = pushUrl
    fun getLiveStatus() = liveStatus
    fun setWhiteness(value: Float) { whiteness = value }
    fun getWhiteness() = whiteness
    fun setSmoothness(value: Float) { smoothness = value }
    fun getSmoothness() = smoothness
    fun setContrast(value: Float) { contrast = value }
    fun getContrast() = contrast

    private fun api() = Api.create(getApplication(), LiveApi::class.java)

    /**
     * 直播中则结束, 否则开始; 服务端成功后更新状态.
     */
    fun toggleLiveStatus() {
        val next = if (liveStatus.value == 1) 0 else 1
        val req = ReqOffOnRoom().apply { liveId = this@PushStreamViewModel.liveId; status = next }
        Api.enqueue(api().switchLiveStatus(req)) {
            when (it) {
                is TResult.Success -> liveStatus.value = next
                is TResult.Error -> ToastUtils.showWarning(getApplication(), NetDataUtil.getMessage(it))
            }
        }
    }

    fun loadComments(liveId: Long, result: (List<CommentRes>) -> Unit) {
        Api.enqueue(api().comments(liveId, 1, COMMENT_PAGE_SIZE)) {
            if (it is TResult.Success) result(it.data?.data.orEmpty())
        }
    }

    companion object {
        const val COMMENT_PAGE_SIZE = 50
    }
}
