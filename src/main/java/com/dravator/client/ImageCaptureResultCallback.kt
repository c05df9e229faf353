/*
 * Returns the Uri the photo was written to when the camera reports RESULT_OK, without reading the
 * result intent. Any other result code sends null.
 */
package com.dravator.client

import android.app.Activity
import android.net.Uri
import androidx.activity.result.ActivityResult
import com.tencent.smtt.sdk.ValueCallback

class ImageCaptureResultCallback(private val callback: ValueCallback<Array<Uri>>?, private val uri: Uri) :
    (ActivityResult) -> Unit {
    override fun invoke(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            callback?.onReceiveValue(arrayOf(uri))
        } else {
            sendNullResult(callback)
        }
    }
}
