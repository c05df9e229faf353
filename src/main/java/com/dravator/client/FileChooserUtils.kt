/*
 * Builds the intents and target Uris for the web page's file input. openFileChooser chooses
 * between camera capture and the system content picker, then hands off to a permission request
 * whose callback launches one of the intents built here. The capture helpers first fix a
 * timestamped file location, so the camera app writes into it and the same Uri can be returned on
 * success. sendNullResult is how the handlers report denial or cancel.
 */
package com.dravator.client

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.dravator.client.ui.fragment.AbsBaseFragment
import java.io.File

/**
 * 打开文件选择，可能是系统文件选择器或者拍照uri
 * 1、开启拍摄时，按 accept 类型拉起图片拍摄或视频拍摄，其他类型直接回调空结果
 * 2、否则申请存储权限后拉起系统文件选择器
 *
 * @param fragment 发起选择的页面
 * @param callback 回调
 * @param params 拉起相册或拍摄，携带的参数
 */
fun openFileChooser(fragment: AbsBaseFragment, callback: ValueCallback<Array<Uri>>?, params: WebChromeClient.FileChooserParams?) {
  // 拉起拍摄流程
  if (null != params && params.isCaptureEnabled) {
    // Only the first accept type decides the capture kind: "image/jpeg" leads to a photo,
    // "video/mp4" to a recording, and any other type or an empty list answers null.
    params.acceptTypes.run {
      var accepts = ""
      if (isNotEmpty()) {
        accepts = this[0]
      }
      if (accepts.isNotEmpty()) {
        if (accepts.startsWith("image")) {
          // 拉起图片拍摄流程
          fragment.requestCameraPermission(ImageCapturePermissionCallback(callback, fragment))
        } else if (accepts.startsWith("video")) {
          // 拉起视频拍摄流程
          fragment.requestCameraAndMicPermission(VideoCapturePermissionCallback(callback, fragment))
        } else {
          sendNullResult(callback)
        }
      } else {
        sendNullResult(callback)
      }
    }
    // Capture requests stop here and never fall through to the picker.
    return
  }
  // 拉起上传相册流程
  val allowMultiple = null != params && params.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE
  // With null params the picker opens single-select and, through createGetContentIntent, allows
  // any type.
  val firstAcceptType: String? = params?.acceptTypes?.firstOrNull()
  fragment.requestStoragePermission(StoragePermissionCallback(callback, fragment, firstAcceptType, allowMultiple))
}

/**获取录像的 intent */
fun createVideoCaptureIntent(uri: Uri): Intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE).apply {
  // 设置系统相机录像完成后视频文件的存放地址
  putExtra(MediaStore.EXTRA_OUTPUT, uri)
  // 授予读写 uri 的权限
  flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
}

/**创建视频uri地址，7.0适配，android 10注意也要做适配 */
fun createVideoUri(context: Context): Uri {
  // 一般情况下需要判断sd卡是否可用，但是这里我们假设sd为挂载使用，自己补上此处逻辑判断
  var path: String? = ""
  // From Android 10 the file goes in the app-specific Movies directory; earlier versions use a
  // folder at the root of shared external storage.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
    path = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)?.path
  } else {
    path = Environment.getExternalStorageDirectory().toString() + File.separator + "WebViewTakeMedia" + File.separator
  }
  var rootFile: File? = null
  rootFile = if (null != path) {
    File(path)
  } else {
    null
  }
  // 创建目录
  rootFile?.mkdirs()
  // 创建视频文件
  val fileName: String = StringBuilder("video_").append(System.currentTimeMillis()).append(".mp4").toString()
  // The millisecond timestamp in the name gives each capture a new file unless two start in the
  // same millisecond.
  val file = File(rootFile, fileName)
  var videoUri: Uri
  // From Android 7 a content Uri from FileProvider is needed to share the file with the camera
  // app; getUriForFile throws unless a provider is registered under the package name plus this
  // suffix.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    //通过FileProvider创建一个content类型的Uri
    videoUri = FileProvider.getUriForFile(
      context, context.applicationContext.packageName + ".webTakeMediaProvider", file
    )
  } else {
    videoUri = Uri.fromFile(file)
  }
  return videoUri
}

/**
 * 创建选择文件的 intent
 *
 * @param acceptType 接收的文件类型，为空时允许所有类型
 * @param allowMultiple 是否允许多选
 */
fun createGetContentIntent(acceptType: String?, allowMultiple: Boolean): Intent {
  val type = if (!acceptType.isNullOrEmpty()) acceptType else "*/*"
  var intent = Intent(Intent.ACTION_GET_CONTENT)
  intent.type = type
  intent.addCategory(Intent.CATEGORY_OPENABLE)
  intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)
  return intent
}

/**
 * Passing null reports that nothing was chosen; a null callback is skipped.
 */
fun sendNullResult(callback: ValueCallback<Array<Uri>>?) {
  callback?.onReceiveValue(null)
}

/**获取拍摄照片的 intent */
fun createImageCaptureIntent(uri: Uri): Intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
  // 设置拍摄照片后的存储路径，就是图片存放的位置
  // 指定开启系统相机的Action
  //设置系统相机拍摄照片完成后图片文件的存放地址
  // 照相时需注意读写文件
  putExtra(MediaStore.EXTRA_OUTPUT, uri)
  // Assigning flags replaces any earlier ones; the grants let the camera app read and write the
  // content Uri.
  flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
}

/**创建图片uri地址，7.0适配，android 10注意也要做适配 */

fun createImageUri(context: Context): Uri {
  // 一般情况下需要判断sd卡是否可用，但是这里我们假设sd为挂载使用，自己补上此处逻辑判断
  var path: String? = ""
  // Same directory choice as for video, but with the Pictures directory from Android 10.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
    path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.path
  } else {
    path = Environment.getExternalStorageDirectory().toString() + File.separator + "WebViewTakeMedia" + File.separator
  }
  var rootFile: File? = null
  rootFile = if (null != path) {
    File(path)
  } else {
    null
  }
  // 创建目录
  rootFile?.mkdirs()
  // 创建图片文件
  val fileName: String = StringBuilder("img_").append(System.currentTimeMillis()).append(".png").toString()
  val file = File(rootFile, fileName)
  var imageUri: Uri
  // Uses the same authority as the video Uri, so one provider serves both.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    //通过FileProvider创建一个content类型的Uri
    imageUri = FileProvider.getUriForFile(
      context, context.applicationContext.packageName + ".webTakeMediaProvider", file
    )
  } else {
    imageUri = Uri.fromFile(file)
  }
  return imageUri
}
