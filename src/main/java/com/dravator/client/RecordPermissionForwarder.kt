/*
 * Passes the permission map unchanged to the video-capture permission callback.
 */
package com.dravator.client

class RecordPermissionForwarder(private val listener: VideoCapturePermissionCallback) :
    (Map<String, Boolean>) -> Unit {
    override fun invoke(granted: Map<String, Boolean>) = listener(granted)
}
