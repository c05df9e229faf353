/*
 * Passes the permission result map unchanged to the image-capture permission callback.
 */
package com.dravator.client

class CameraPermissionForwarder(private val listener: ImageCapturePermissionCallback) :
    (Map<String, Boolean>) -> Unit {
    override fun invoke(granted: Map<String, Boolean>) = listener(granted)
}
