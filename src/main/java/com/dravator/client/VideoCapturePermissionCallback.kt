/*
 * Video counterpart of the image flow, run after the camera and microphone request. It sends null
 * if any requested permission was denied. Otherwise it creates the video Uri, registers a handler
 * holding it, then launches the recorder.
 */
package com.dravator.client

import android.net.Uri
import com.tencent.smtt.sdk.ValueCallback
import com.dravator.client.ui.fragment.AbsBaseFragment

class VideoCapturePermissionCallback(private val callback: ValueCallback<Array<Uri>>?, private val fragment: AbsBaseFragment) :
    (Map<String, Boolean>) -> Unit {
    override fun invoke(granted: Map<String, Boolean>) {
        if (granted.containsValue(false)) {
            sendNullResult(callback)
        } else {
            val context = fragment.requireContext()
            val uri = createVideoUri(context)
            val intent = createVideoCaptureIntent(uri)
            fragment.takePictureBack = VideoCaptureResultCallback(callback, uri)
            fragment.takePictureLauncher.launch(intent)
        }
    }
}
