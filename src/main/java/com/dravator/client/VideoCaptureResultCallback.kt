/*
 * On RESULT_OK the recording is reported at the Uri that was handed to the recorder; any other
 * result code sends null.
 */
package com.dravator.client

import android.app.Activity
import android.net.Uri
import androidx.activity.result.ActivityResult
import com.tencent.smtt.sdk.ValueCallback

class VideoCaptureResultCallback(private val callback: ValueCallback<Array<Uri>>?, private val uri: Uri?) :
    (ActivityResult) -> Unit {
    override fun invoke(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            callback?.onReceiveValue(arrayOf(uri!!))
        } else {
            sendNullResult(callback)
        }
    }
}
