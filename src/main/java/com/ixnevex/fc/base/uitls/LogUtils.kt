/*
 * Writes error logs only while the static sEnable flag is true.
 */
package com.ixnevex.fc.base.uitls

import android.util.Log

object LogUtils {
    @JvmField var sEnable = false
    fun  e(tag:String,msg:String){

        if (sEnable){
            Log.e(tag,msg)
        }
    }
}
