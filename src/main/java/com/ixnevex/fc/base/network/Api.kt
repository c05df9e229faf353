package com.ixnevex.fc.base.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.ixnevex.fc.base.config.AppConfig
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * 接口的 Retrofit 实例: 共享的 OkHttp 客户端, Fc 的 Gson 转换, 当前站点的地址.
 */
object Api {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun <T> create(ctx: Context, service: Class<T>): T = Retrofit.Builder()
        .baseUrl(AppConfig.getApiUrl(ctx))
        .client(OKWrapper.getDefaultClient())
        .addConverterFactory(SGsonConverterFactory.create())
        .build()
        .create(service)

    /**
     * Runs the call and hands its result to [result] on the main thread.
     */
    fun <T> enqueue(call: Call<TResp<T>>, result: (TResult<T?>) -> Unit) {
        call.enqueue(object : Callback<TResp<T>> {
            override fun onResponse(call: Call<TResp<T>>, response: Response<TResp<T>>) {
                val body = response.body()
                val r = if (response.isSuccessful && body != null) TResult.Success(body.data)
                else TResult.Error(retrofit2.HttpException(response))
                mainHandler.post { result(r) }
            }

            override fun onFailure(call: Call<TResp<T>>, t: Throwable) {
                val e = t as? Exception ?: Exception(t)
                mainHandler.post { result(TResult.Error(e)) }
            }
        })
    }
}
