/*
 * Runs after the storage permission request. A denial sends null; otherwise it registers a
 * GalleryResultCallback in takePictureBack and opens the content picker with the accept type and
 * multi-select flag given at construction.
 */
package com.dravator.client

import android.net.Uri
import com.tencent.smtt.sdk.ValueCallback
import com.dravator.client.ui.fragment.AbsBaseFragment

class StoragePermissionCallback(private val callback: ValueCallback<Array<Uri>>?, private val fragment: AbsBaseFragment, private val acceptType: String?, private val allowMultiple: Boolean) :
    (Map<String, Boolean>) -> Unit {
    override fun invoke(granted: Map<String, Boolean>) {
        if (granted.containsValue(false)) {
            sendNullResult(callback)
        } else {
            val intent = createGetContentIntent(acceptType, allowMultiple)
            fragment.takePictureBack = GalleryResultCallback(callback)
            fragment.takePictureLauncher.launch(intent)
        }
    }
}
