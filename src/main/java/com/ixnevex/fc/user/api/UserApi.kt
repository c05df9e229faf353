/*
 * Declares the user module's Retrofit POST endpoints: send an SMS code, log in, switch site and
 * read config values. Each method returns an unstarted Call whose TResp wraps the typed payload,
 * and the caller must enqueue it.
 */
package com.ixnevex.fc.user.api

import com.ixnevex.fc.base.network.TResp
import com.ixnevex.fc.base.user.FcUser
import com.ixnevex.fc.user.pojo.ReqConfig
import com.ixnevex.fc.user.pojo.RespConfig
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 用户模块接口
 */
interface UserApi {
    /** body: phone */
    @POST("user/sms_code")
    fun sendCode(@Body body: Map<String, String>): Call<TResp<Any>>

    /** body: phone, code */
    @POST("user/login")
    fun login(@Body body: Map<String, String>): Call<TResp<FcUser>>

    /** body: site; data is the site's API URL */
    @POST("site/switch")
    fun switchSite(@Body body: Map<String, String>): Call<TResp<String>>

    /**
     * Takes a ReqConfig whose keys list names the wanted entries; the answer comes back as a
     * RespConfig.
     */
    @POST("config")
    fun config(@Body body: ReqConfig): Call<TResp<RespConfig>>
}
