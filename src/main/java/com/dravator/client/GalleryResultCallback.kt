/*
 * Turns the content picker's activity result into the Uri array for the web callback. A single
 * data Uri takes precedence over clipData, which carries multiple picks. With no result data it
 * sends null; if reading the intent throws, the empty array is delivered.
 */
package com.dravator.client

import android.content.ClipData
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResult
import com.tencent.smtt.sdk.ValueCallback

class GalleryResultCallback(private val callback: ValueCallback<Array<Uri>>?) : (ActivityResult) -> Unit {
  override fun invoke(result: ActivityResult) {
    if (null != result.data) {
      callback?.apply {
        var results: Array<Uri> = arrayOf()
        try {
          val intent: Intent = result.data!!
          val dataString: String? = intent.dataString
          val clipData: ClipData? = intent.clipData
          if (null != dataString) {
            results = arrayOf(Uri.parse(dataString))
          } else if (null != clipData) {
            val itemCount: Int = clipData.itemCount
            results = Array(itemCount) { i -> clipData.getItemAt(i).uri }
          }
        } catch (e: Exception) {
        }
        onReceiveValue(results)
      }
    } else {
      sendNullResult(callback)
    }
  }
}
