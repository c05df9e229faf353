/*
 * Hosts a camera view that captures a photo, or also a video when the caller allows it, and
 * returns the saved path as the activity result. start() passes the recording flag, and onCreate
 * uses it to configure the view and its listeners. The view hands a bitmap to P, which writes it
 * as a JPEG, or a url to T0. Both put the path under EXTRA_VIDEO_PHOTO with RESULT_OK and then
 * leave through onBackPressed. Callers read the path with getPhotoPath and use isJpgFile to tell a
 * photo from a video.
 */
package com.ixnevex.fc.livepush.ui.take

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.cjt2325.cameralibrary.JCameraView
import com.cjt2325.cameralibrary.e.c_2
import com.cjt2325.cameralibrary.e.d_2
import com.ixnevex.fc.base.view.dialog.LoadingDialog
import com.ixnevex.fc.livepush.R
import kotlinx.android.synthetic.main.live_activity_take_video.*
import me.bravanex.android.views.b.ToastUtils
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Locale

class TakeVideoActivity : AppCompatActivity(), d_2 {
    private val loadingDialog by lazy { LoadingDialog(this) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.live_activity_take_video)
        // A missing intent or extra counts as true, so recording is allowed unless the caller
        // explicitly passes false.
        val canRecord = intent?.getBooleanExtra(EXTRA_CAN_RECORD, true) ?: true
        val cameraFeatures = if (canRecord) JCameraView.BUTTON_STATE_BOTH else JCameraView.BUTTON_STATE_ONLY_CAPTURE
        // The directory is created before the view records, so the view always gets an existing
        // absolute path.
        j_camera_view.setSaveVideoPath(getOrCreateDir(VIDEO_DIR_NAME))
        j_camera_view.setFeatures(cameraFeatures)
        j_camera_view.setMediaQuality(1600000)
        // The tip is set only when recording is allowed; otherwise null is passed.
        if (canRecord) {
            j_camera_view.setTip("轻触拍照，长按摄像")
        } else {
            j_camera_view.setTip(null)
        }
        // Both error callbacks finish without calling setResult, so the caller receives Android's
        // default canceled result.
        j_camera_view.setErrorLisenter(object : c_2 {
            override fun a() {
                ToastUtils.showWarning(this@TakeVideoActivity, "录制失败")
                finish()
            }

            override fun b() {
                ToastUtils.showWarning(this@TakeVideoActivity, "权限被拒绝")
                finish()
            }
        })
        j_camera_view.setJCameraLisenter(this)
        // The view's left-side action behaves the same as the system back key.
        j_camera_view.setLeftClickListener(object : com.cjt2325.cameralibrary.e.b {

            override fun g() {
                onBackPressed()
            }


        })
    }

    override fun onPause() {
        super.onPause()
        j_camera_view.z()
    }

    /**
     * Uses app-specific external storage when media is mounted, and internal filesDir when it is
     * not or when getExternalFilesDir returns null. For example, "Pictures" becomes a Pictures
     * folder under one of those roots. The path is returned whether the folder already existed or
     * mkdirs just created it.
     */
    private fun getOrCreateDir(name: String): String {
        val dirFile = if (TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState()))
            getExternalFilesDir(name)?.absolutePath?.let { File(it) }
                ?: File(filesDir, name)
        else File(filesDir, name)
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        return dirFile.absolutePath
    }

    @JvmName("obtainLoadingDialog")
    private fun getLoadingDialog() = loadingDialog

    override fun P(bitmap: Bitmap) {
        // The pattern has 17 digits, down to milliseconds, so each capture gets a time-ordered
        // name ending in ".jpg".
        val photoName = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINESE).format(System.currentTimeMillis())
        val photoPath = getOrCreateDir(PICTURE_DIR_NAME) + File.separator + photoName + ".jpg"
        val photoFile = File(photoPath)
        try {
            // The dialog is dismissed in finally, so it closes whether the write succeeds or
            // throws.
            getLoadingDialog().show()
            // use closes the file on failure too.
            FileOutputStream(photoFile).use { outputStream: OutputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream)
                // The bitmap is compressed as JPEG at quality 70 and flushed before use closes the
                // stream.
                outputStream.flush()
            }
            val intent = Intent()
            intent.putExtra(EXTRA_VIDEO_PHOTO, photoPath)
            // The result is set only after the file was written, so a failed save leaves no
            // result.
            setResult(Activity.RESULT_OK, intent)
        } catch (e: Exception) {
            ToastUtils.showWarning(this, "保存失败")
            e.printStackTrace()
        } finally {
            getLoadingDialog().dismiss()
        }
        // Leaves the screen whether or not saving succeeded.
        onBackPressed()
    }

    override fun T0(url: String?, firstFrame: Bitmap?) {
        try {
            val intent = Intent()
            // The url is passed on as given, including null.
            intent.putExtra(EXTRA_VIDEO_PHOTO, url)
            setResult(Activity.RESULT_OK, intent)
        } catch (e: Exception) {
            ToastUtils.showWarning(this, "保存失败")
            e.printStackTrace()
        }
        onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        j_camera_view.A()
    }

    /**
     * Holds the extra keys and the helpers that callers use to launch this screen and read its
     * result.
     */
    companion object Launcher {
        const val EXTRA_VIDEO_PHOTO = "video_photo"
        const val EXTRA_CAN_RECORD = "can_record"
        private val VIDEO_DIR_NAME = Environment.DIRECTORY_MOVIES
        private val PICTURE_DIR_NAME = Environment.DIRECTORY_PICTURES
        /**
         * A null path gives false, as does any path not ending in ".jpg".
         */
        fun isJpgFile(path: String?) = path?.endsWith(".jpg") ?: false

        /**
         * Returns null when data is null or the extra is absent.
         */
        fun getPhotoPath(data: Intent?) = data?.getStringExtra(TakeVideoActivity.EXTRA_VIDEO_PHOTO)

        /**
         * The result goes back to the fragment's onActivityResult under requestCode.
         */
        fun start(fragment: Fragment, requestCode: Int, canRecord: Boolean) {
            val intent =
                    Intent(fragment.activity, TakeVideoActivity::class.java)
            intent.putExtra(EXTRA_CAN_RECORD, canRecord)
            fragment.startActivityForResult(intent, requestCode)
        }


    }
}
