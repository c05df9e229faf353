package com.drabetro.cloud.utils

import android.util.Log

object LogUtils {
    fun log(tag: String, msg: String?) {
        Log.d(tag, msg.toString())
    }
}
