package com.ixnevex.fc.base.network

/**
 * 泛型的响应类
 */

data class TResp<out T>(
        val code: Int? = 0,
        val msg: String? = "",
        val data: T? = null)
