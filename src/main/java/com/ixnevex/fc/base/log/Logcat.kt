/*
 * Forwards error, info and debug messages to Android's log, but only while the shared sEnable flag
 * is set, which starts false.
 */
package com.ixnevex.fc.base.log

import android.text.TextUtils
import android.util.Log

 object Logcat {

    var sEnable = false

    fun e(tag:String,message:String){
        if (sEnable){
            // Empty messages are dropped.
            if (TextUtils.isEmpty(message)) return
            Log.e(tag,message)
        }
    }

    fun i(tag: String, message: String){
        if (sEnable){
            if (TextUtils.isEmpty(message)) return
            Log.i(tag,message)
        }
    }

    fun d(tag: String, message: String){
        if (sEnable){
            if (TextUtils.isEmpty(message)) return
            Log.d(tag,message)
        }
    }

}
