/*
 * Runs a live camera stream to a push URL. onCreate reads the URL, live id, orientation, quality
 * and live status from the launching intent, then locks the screen orientation and wires the
 * controls. It then builds a StreamingProfile and a CameraStreamingSetting, which a
 * MediaStreamingManager prepares and starts. The activity is the manager's state and session
 * listener, so state changes drive a loading dialog, and streaming starts again on READY. The view
 * model holds the URL, live id, live status and three face beauty values, which the public
 * properties write and resend to the manager. Lifecycle callbacks pause, resume and destroy the
 * manager.
 */
package com.ixnevex.fc.livepush.ui.push

import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.hardware.Camera
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.qiniu.pili.droid.streaming.AVCodecType
import com.qiniu.pili.droid.streaming.CameraStreamingSetting
import com.qiniu.pili.droid.streaming.MediaStreamingManager
import com.qiniu.pili.droid.streaming.StreamingEnv
import com.qiniu.pili.droid.streaming.StreamingProfile
import com.qiniu.pili.droid.streaming.StreamingSessionListener
import com.qiniu.pili.droid.streaming.StreamingState
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener
import com.ixnevex.fc.livepush.R
import com.ixnevex.fc.livepush.pojo.STREAM_ORIENTATION_LANDSCAPE
import com.ixnevex.fc.livepush.pojo.STREAM_ORIENTATION_PORTRAIT
import com.ixnevex.fc.livepush.pojo.STREAM_QUALITY_FHD
import com.ixnevex.fc.livepush.pojo.STREAM_QUALITY_HD
import com.ixnevex.fc.livepush.pojo.STREAM_QUALITY_SD
import com.ixnevex.fc.livepush.widget.dialog.ExitConfirmDialog
import com.ixnevex.fc.livepush.view.live.CameraPreviewFrameView
import com.ixnevex.fc.livepush.view.live.FocusIndicatorRotateLayout
import me.bravanex.android.devkit.b.StatusBarHelper
import me.bravanex.android.views.b.ToastUtils

/**
 * Passed to the streaming manager as both the state listener and the session listener in
 * initStreaming, so onStateChanged and the session callbacks below are invoked by it.
 */
class PushStreamActivity() : BasePushStreamActivity(), StreamingStateChangedListener, StreamingSessionListener {
    private val tag = PushStreamActivity::class.java.name

    /**
     * Resolved on first use, in onCreate, which stores the live id and push URL before
     * initStreaming reads getPushUrl.
     */
    private val viewModel by lazy { ViewModelProvider(this)[PushStreamViewModel::class.java] }

    /**
     * All three are assigned only inside the try in initStreaming. If an exception comes before
     * the manager is built, streamingManager stays unset, so onDestroy checks isInitialized and
     * onPause and onResume catch exceptions.
     */
    private lateinit var streamingProfile: StreamingProfile
    private lateinit var cameraSetting: CameraStreamingSetting
    private lateinit var streamingManager: MediaStreamingManager

    /**
     * Becomes true only on the READY state and is not reset in this class; until then preview taps
     * do not focus.
     */
    private var streamReady = false
    /**
     * Keeps the last dialog built by showExitDialog so that onBackPressed can test whether it is
     * showing.
     */
    private var exitDialog: Dialog? = null

    /**
     * Stays null when the live id is 0, so release in onDestroy is skipped through the safe call.
     */
    private var liveController: CommentController? = null

    private fun initStreaming(orientation: String, quality: String) {
        StreamingEnv.init(applicationContext)
        // Picks the quality levels by string. For example, STREAM_QUALITY_HD gives video 12 and
        // audio 11, while any other value, including the SD default set in onCreate, gives 10 and
        // 10.
        val (videoQuality, audioQuality) = when (quality) {
            STREAM_QUALITY_FHD -> Pair(22, 21)
            STREAM_QUALITY_HD -> Pair(12, 11)
            else -> Pair(10, 10)
        }
        // TextUtils.equals tolerates null. Any value other than the landscape constant encodes in
        // portrait, matching the screen orientation chosen in onCreate.
        val isLandscape = TextUtils.equals(orientation, STREAM_ORIENTATION_LANDSCAPE)
        val encodingOrientation = if (isLandscape) {
            StreamingProfile.ENCODING_ORIENTATION.LAND
        } else {
            StreamingProfile.ENCODING_ORIENTATION.PORT
        }
        // Exceptions are printed and not rethrown; the screen then tells the user and closes, since
        // there is no stream to push.
        try {
            streamingProfile = StreamingProfile().apply {
                // Reads the URL that onCreate stored from the "push_url" extra just before this
                // method runs.
                setPublishUrl(viewModel.getPushUrl())
                setVideoQuality(videoQuality)
                setAudioQuality(audioQuality)
                setEncodingSizeLevel(3)
                setEncodingOrientation(encodingOrientation)
                setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
            }

            cameraSetting = CameraStreamingSetting().apply {
                // Always starts on the front camera; the switch buttons from setupViews change it
                // later through the manager.
                setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)
                setContinuousFocusModeEnabled(true)
                setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                // 设置 camera 聚焦模式
                // CameraStreamingSetting.FOCUS_MODE_AUTO 或 FOCUS_MODE_CONTINUOUS_PICTURE/FOCUS_MODE_CONTINUOUS_VIDEO
                setFocusMode("continuous-video")
                setBuiltInFaceBeautyEnabled(true)
                // Initial beauty values come from the view model in the same contrast, smoothness,
                // whiteness order that updateFaceBeauty uses.
                setFaceBeautySetting(CameraStreamingSetting.FaceBeautySetting(viewModel.getContrast(), viewModel.getSmoothness(), viewModel.getWhiteness()))
                // 设置聚焦模式 CameraStreamingSetting.FOCUS_MODE_AUTO/FOCUS_MODE_CONTINUOUS_PICTURE/FOCUS_MODE_CONTINUOUS_VIDEO。
                setFocusMode("auto")
                setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY)
            }
            // Looks up the preview view, so it needs setContentView to have run first, which
            // onCreate ensures.
            streamingManager =
                MediaStreamingManager(this, findViewById<CameraPreviewFrameView>(R.id.camera_preview_frameView), AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC)
            streamingManager.run {
                // prepare takes both settings built above. The listeners are attached before
                // startStreaming, so state changes raised from that call reach onStateChanged.
                prepare(cameraSetting, streamingProfile)
                setStreamingStateListener(this@PushStreamActivity)
                setStreamingSessionListener(this@PushStreamActivity)
                notifyActivityOrientationChanged()
                startStreaming()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showWarning(this, "推流初始化失败")
            // The activity closes after a failed setup, and onDestroy then runs with whatever
            // fields were assigned.
            finish()
        }
    }

    /**
     * 界面初始化
     */
    private fun setupViews(orientation: String) {
        // Runs before initStreaming. The click lambdas touch streamingManager only when tapped, so
        // building them first is fine.
        findViewById<CameraPreviewFrameView>(R.id.camera_preview_frameView).setListener(previewTouchListener)

        // Landscape shows the side buttons and hides the bottom bar; portrait does the reverse.
        // onCreate may still hide the comment buttons afterwards when the live id is 0.
        if (TextUtils.equals(orientation, STREAM_ORIENTATION_LANDSCAPE)) {
            findViewById<ImageView>(R.id.switch_camera_landscape).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.switch_face_landscape).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.switch_comment_landscape).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.bottom_control).visibility = View.GONE

            findViewById<ImageView>(R.id.switch_camera_landscape).setOnClickListener {
                streamingManager.switchCamera()
            }
            findViewById<ImageView>(R.id.switch_face_landscape).setOnClickListener {
                showFaceBeautyFragment()
            }
        } else {
            findViewById<ImageView>(R.id.switch_camera_landscape).visibility = View.GONE
            findViewById<ImageView>(R.id.switch_face_landscape).visibility = View.GONE
            findViewById<ImageView>(R.id.switch_comment_landscape).visibility = View.GONE
            findViewById<FrameLayout>(R.id.bottom_control).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.switch_camera).setOnClickListener {
                streamingManager.switchCamera()
            }

            findViewById<ImageView>(R.id.switch_face).setOnClickListener {
                showFaceBeautyFragment()
            }
        }
        // Only changes the view model's status; the label text follows from the LiveData observer
        // set up in onCreate.
        findViewById<TextView>(R.id.tv_over).setOnClickListener {
            viewModel.toggleLiveStatus()
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            showExitDialog()
        }
    }

    /**
     * A new fragment replaces whatever is in the container each time. It is tagged with its class
     * name so that onBackPressed can find and remove it by that tag.
     */
    private fun showFaceBeautyFragment() {
        supportFragmentManager.beginTransaction().apply {
            val faceBeautyFragment = FaceBeautyFragment()
            replace(R.id.container, faceBeautyFragment, FaceBeautyFragment::class.java.name)
        }.commit()
    }

    private fun showExitDialog() {
        // Each call builds a new dialog and overwrites the reference; the passed block ends the
        // activity.
        exitDialog = ExitConfirmDialog(this) {
            finish()
        }
        exitDialog?.show()
    }

    /**
     * The getter reads the view model. The setter stores the value and then resends the whole
     * setting, so changing one value also sends the current other two.
     */
    var whiteness: Float
        get() {
            return viewModel.getWhiteness()
        }
        set(value) {
            viewModel.setWhiteness(value)
            updateFaceBeauty()
        }

    var smoothness: Float
        get() {
            return viewModel.getSmoothness()
        }
        set(value) {
            viewModel.setSmoothness(value)
            updateFaceBeauty()
        }

    var contrast: Float
        get() {
            return viewModel.getContrast()
        }
        set(value) {
            viewModel.setContrast(value)
            updateFaceBeauty()
        }

    /**
     * Builds a fresh setting from all three view model values; it needs streamingManager to be
     * initialized.
     */
    private fun updateFaceBeauty() {
        streamingManager.updateFaceBeautySetting(
            CameraStreamingSetting.FaceBeautySetting(
                viewModel.getContrast(), viewModel.getSmoothness(), viewModel.getWhiteness()
            )
        )
    }

    companion object Launcher {
        /**
         * The extra keys must match those read in onCreate. liveType is stored under "liveStatus",
         * and a null orientation or quality falls back to portrait and SD there.
         */
        fun launch(fragment: Fragment, pushUrl: String, orientation: String?, quality: String?, liveId: Long, liveType: Int) {
            val intent = Intent(fragment.activity, PushStreamActivity::class.java).apply {
                putExtra("orientation", orientation)
                putExtra("push_url", pushUrl)
                putExtra("liveId", liveId)
                putExtra("quality", quality)
                putExtra("liveStatus", liveType)
            }
            fragment.startActivity(intent)
        }
    }


    /**
     * A back press first closes the beauty fragment if present. Otherwise it shows the exit
     * dialog, or defers to the default behaviour when the dialog is already showing.
     */
    override fun onBackPressed() {
        val fragmentByTag = supportFragmentManager.findFragmentByTag(FaceBeautyFragment::class.java.name)
        if (fragmentByTag != null) {
            supportFragmentManager.beginTransaction().apply {
                remove(fragmentByTag)
            }.commit()
        } else {
            if (exitDialog?.isShowing == true) {
                super.onBackPressed()
            } else {
                showExitDialog()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives 0, which later hides the comment buttons and creates no
        // CommentController.
        viewModel.setLiveId(intent?.getLongExtra("liveId", 0) ?: 0)
        viewModel.setPushUrl(intent?.getStringExtra("push_url"))
        val orientation = intent?.getStringExtra("orientation") ?: STREAM_ORIENTATION_PORTRAIT
        val quality = intent?.getStringExtra("quality") ?: STREAM_QUALITY_SD
        // -1 marks a missing status; the branch below then hides the status and toggle labels.
        val liveStatus = intent?.getIntExtra("liveStatus", -1) ?: -1

        // The orientation is fixed before the layout is inflated, so the views are built for the
        // streaming orientation.
        requestedOrientation = if (TextUtils.equals(orientation, STREAM_ORIENTATION_LANDSCAPE)) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.live_activity_push_stream)
        StatusBarHelper.setTransparent(this)
        StatusBarHelper.addStatusBarPadding(findViewById<LinearLayout>(R.id.top_control))
        setupViews(orientation)
        initStreaming(orientation, quality)
        // 0 and 1 set the label pair; any other value leaves the text as it is.
        viewModel.getLiveStatus().observe(this, Observer {
            when (it) {
                0 -> {
                    findViewById<TextView>(R.id.type).text = "回放"
                    findViewById<TextView>(R.id.tv_over).text = "开始"
                }

                1 -> {
                    findViewById<TextView>(R.id.type).text = "直播中"
                    findViewById<TextView>(R.id.tv_over).text = "结束"
                }
            }
        })
        // Status 2 is mapped to LiveData value 1, so a later toggle starts from the live state.
        // Status 1 and any value other than 2 or -1 (for example 0) show only text and leave the
        // LiveData unset.
        if (liveStatus == 2) {
            viewModel.getLiveStatus().setValue(1)
            findViewById<TextView>(R.id.type).text = "直播中"
            findViewById<TextView>(R.id.tv_over).text = "结束"
        } else if (liveStatus == 1) {
            findViewById<TextView>(R.id.type).text = "待直播"
            findViewById<TextView>(R.id.tv_over).text = "开始"
        } else if (liveStatus == -1) {
            findViewById<TextView>(R.id.type).visibility = View.GONE
            findViewById<TextView>(R.id.tv_over).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.type).text = "回放"
            findViewById<TextView>(R.id.tv_over).text = "开始"
        }

        // Comments need a live id; with 0, both comment buttons are hidden whatever setupViews
        // chose.
        if (viewModel.getLiveId() != 0L) {
            liveController = CommentController(viewModel.getLiveId(), orientation, this, viewModel)
        } else {
            findViewById<ImageView>(R.id.switch_comment_landscape).visibility = View.GONE
            findViewById<ImageView>(R.id.switch_comment).visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        liveController?.release()
        // Not set when streaming setup failed in onCreate.
        if (::streamingManager.isInitialized) {
            streamingManager.destroy()
        }
    }

    override fun onPause() {
        super.onPause()
        // Any exception is caught and printed, including the one from reading streamingManager
        // when setup never assigned it.
        try {
            streamingManager.pause()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            streamingManager.resume()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStateChanged(streamingState: StreamingState, extra: Any?) {
        // Logs at error level for every state, including ordinary ones.
        Log.e(tag, "发生事件 -> $streamingState")
        when (streamingState) {
            StreamingState.PREPARING -> {
                // Listener callbacks can arrive off the main thread, so dialog work is posted to
                // the UI thread. When the block runs, it is skipped if the activity is finishing or
                // destroyed, because showing a dialog then fails.
                runOnUiThread {
                    if (!isFinishing && !isDestroyed) {
                        loadingDialog.show()
                    }
                }
            }

            StreamingState.READY -> {
                // The try covers only creating and starting the thread. An exception thrown by
                // startStreaming happens on the new thread and is not caught here.
                streamReady = true
                try {
                    Thread {
                        streamingManager.startStreaming()
                    }.start()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            StreamingState.CONNECTING -> {
                runOnUiThread {
                    if (!isFinishing && !isDestroyed) {
                        loadingDialog.show()
                    }
                }
            }

            StreamingState.STREAMING -> {
                runOnUiThread {
                    if (!isFinishing && !isDestroyed) {
                        loadingDialog.dismiss()
                    }
                }
            }

            StreamingState.SHUTDOWN -> {
                // SHUTDOWN, DISCONNECTED and AUDIO_RECORDING_FAIL are only logged; the loading
                // dialog and UI are left as they are.
                Log.e(tag, "推流结束")
            }

            StreamingState.IOERROR -> {
                Log.e(tag, "IO异常,网络连接失败")
                // The connection failed: the spinner shown at CONNECTING goes, and the user is told.
                runOnUiThread {
                    if (!isFinishing && !isDestroyed) {
                        loadingDialog.dismiss()
                        ToastUtils.showWarning(this, "网络连接失败")
                    }
                }
            }

            StreamingState.DISCONNECTED -> {
                Log.e(tag, "失去连接")
            }

            StreamingState.AUDIO_RECORDING_FAIL -> {
                Log.e(tag, "录制失败")
            }

            else -> {
            }
        }
    }

    override fun onRestartStreamingHandled(code: Int): Boolean {
        // Calls startStreaming again on the callback's thread and returns false.
        streamingManager.startStreaming()
        return false
    }

    override fun onRecordAudioFailedHandled(code: Int): Boolean {
        // Returns false without any other action.
        return false
    }

    /**
     * Focus taps work only after READY; earlier taps return false.
     */
    private val previewTouchListener: CameraPreviewFrameView.TouchListener = object : CameraPreviewFrameView.TouchListener {
        override fun onSingleTapUp(event: MotionEvent): Boolean {
            if (streamReady) {
                // The indicator views are passed again on every tap before the tap position,
                // truncated to whole pixels, is handed to the manager.
                streamingManager.setFocusAreaIndicator(findViewById<FocusIndicatorRotateLayout>(R.id.focus_indicator_rotate_layout), findViewById<View>(R.id.focus_indicator))
                streamingManager.doSingleTapUp(event.x.toInt(), event.y.toInt())
                return true
            } else {
                return false
            }
        }

        override fun onScaleChanged(factor: Float): Boolean {
            // Pinch scaling is not handled and always returns false.
            return false
        }
    }

    /**
     * Returns null without choosing from the offered sizes.
     */
    override fun onPreviewSizeSelected(sizes: MutableList<Camera.Size>?): Camera.Size? {
        return null
    }

    override fun onPreviewFpsSelected(fps: MutableList<IntArray>?): Int {
        // Returns 0 without choosing from the offered ranges.
        return 0
    }

}
