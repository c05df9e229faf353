/*
 * Extension functions on the base fragment that ask for storage, camera, or camera plus microphone
 * permission. Each one stores a forwarder in the fragment's pmsCallBack before launching
 * pmsLauncher, so the permission result map reaches the matching callback. A later request
 * replaces the stored forwarder.
 */
package com.dravator.client

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.dravator.client.ui.fragment.AbsBaseFragment

fun AbsBaseFragment.requestStoragePermission(granted: StoragePermissionCallback) {
    pmsCallBack = StoragePermissionForwarder(granted)
    pmsLauncher.launch(StoragePermissions.permissions())
}

fun AbsBaseFragment.requestCameraPermission(granted: ImageCapturePermissionCallback) {
    pmsCallBack = CameraPermissionForwarder(granted)
    pmsLauncher.launch(arrayOf(Manifest.permission.CAMERA))
}

//录制视频时同时申请录音和相机权限，都已授予时直接回调
fun AbsBaseFragment.requestCameraAndMicPermission(granted: VideoCapturePermissionCallback) {
    // Only permissions not yet held are requested: with camera granted and microphone not, the
    // launcher receives just RECORD_AUDIO, and the result map holds only that entry.
    val denied: MutableList<String> = mutableListOf()
    if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
        denied.add(Manifest.permission.RECORD_AUDIO)
    }
    if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
        denied.add(Manifest.permission.CAMERA)
    }
    if (denied.isEmpty()) {
        // Nothing needs asking, so a single true entry makes the callback's containsValue(false)
        // check pass at once.
        granted(mapOf("" to true))
    } else {
        pmsCallBack = RecordPermissionForwarder(granted)
        pmsLauncher.launch(denied.toTypedArray())
    }
}
