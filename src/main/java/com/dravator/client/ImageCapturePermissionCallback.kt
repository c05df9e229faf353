/*
 * Runs after the camera permission request. Any denial sends null. Otherwise it creates the target
 * image Uri, stores a result handler holding that Uri in takePictureBack, and only then launches
 * the capture intent, so the result comes back to that handler.
 */
package com.dravator.client

import android.net.Uri
import com.tencent.smtt.sdk.ValueCallback
import com.dravator.client.ui.fragment.AbsBaseFragment

class ImageCapturePermissionCallback(private val callback: ValueCallback<Array<Uri>>?, private val fragment: AbsBaseFragment) :
    (Map<String, Boolean>) -> Unit {
    override fun invoke(granted: Map<String, Boolean>) {
        if (granted.containsValue(false)) {
            sendNullResult(callback)
        } else {
            val context = fragment.requireContext()
            val uri = createImageUri(context)
            val intent = createImageCaptureIntent(uri)
            fragment.takePictureBack = ImageCaptureResultCallback(callback, uri)
            fragment.takePictureLauncher.launch(intent)
        }
    }
}
