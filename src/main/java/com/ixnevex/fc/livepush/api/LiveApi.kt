package com.ixnevex.fc.livepush.api

import com.ixnevex.fc.base.network.TResp
import com.ixnevex.fc.livepush.pojo.CommentRes
import com.ixnevex.fc.livepush.pojo.Page
import com.ixnevex.fc.livepush.pojo.ReqOffOnRoom
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 直播接口
 */
interface LiveApi {
    /** 开始(1)或结束(0)直播 */
    @POST("live/status")
    fun switchLiveStatus(@Body body: ReqOffOnRoom): Call<TResp<Any>>

    /** 直播间的评论, 新的在前 */
    @GET("live/comments")
    fun comments(@Query("live_id") liveId: Long, @Query("page") page: Int, @Query("size") size: Int): Call<TResp<Page<CommentRes>>>
}
