/*
 * Runs a camera live-push screen that reads push settings from the launching intent, drives a
 * publisher from the imported publish SDK on the camera view, and shows live-status controls.
 * onCreate stores the live id and push url in PushStreamViewModel, lays out controls for the
 * chosen orientation, then builds the publisher, which reads the push url back from that
 * ViewModel. Touch events drive tap-to-focus and pinch steps on the publisher, and pause, resume
 * and destroy are forwarded to it. Publisher callbacks show or hide the loading dialog on the UI
 * thread, and the live-status LiveData sets the status label and the action button text.
 */
package com.ixnevex.fc.livepush.ui.push

import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Point
import android.hardware.Camera
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.huawei.publishsdk.c_2
import com.huawei.publishsdk.e_2
import com.huawei.publishsdk.f_2
import com.ixnevex.fc.livepush.R
import com.ixnevex.fc.livepush.pojo.STREAM_ORIENTATION_LANDSCAPE
import com.ixnevex.fc.livepush.pojo.STREAM_ORIENTATION_PORTRAIT
import com.ixnevex.fc.livepush.pojo.STREAM_QUALITY_FHD
import com.ixnevex.fc.livepush.pojo.STREAM_QUALITY_HD
import com.ixnevex.fc.livepush.pojo.STREAM_QUALITY_SD
import com.ixnevex.fc.livepush.widget.dialog.ExitConfirmDialog
import e.g.a.a.a
import kotlinx.android.synthetic.main.live_activity_hw_push_stream.*
import me.bravanex.android.devkit.b.StatusBarHelper
import java.io.IOException
import java.net.SocketException

class HwPushStreamActivity : BasePushStreamActivity() {
    /**
     * Lazily obtained through ViewModelProvider, so it is first created on first access in
     * onCreate and is shared with CommentController.
     */
    private val mViewModel by lazy {
        ViewModelProvider(this).get(PushStreamViewModel::class.java)
    }

    /**
     * Holds the dialog most recently created by showExitDialog; onBackPressed checks it to decide
     * whether to open a new one.
     */
    private var exitDialog: Dialog? = null

    /**
     * Set on the first finger down and cleared when a second finger lands, so a pinch does not end
     * in a focus request.
     */
    private var isClick: Boolean = false
    /**
     * Assigned only in setupPublisher, which onCreate calls, so the lifecycle and touch overrides
     * that follow onCreate find it set.
     */
    private lateinit var mHwPublisher: e_2
    private lateinit var mScaleGestureDetector: ScaleGestureDetector
    /**
     * Stays null when the live id is 0, so onDestroy releases a controller only if one was made.
     */
    private var commentController:CommentController?=null


    companion object {
        /**
         * The extra keys here must match the ones onCreate reads; a null orientation or quality
         * falls back there to portrait and SD.
         */
        fun start(fragment: Fragment, pushUrl: String, orientation: String?, quality: String?, liveId: Long, liveStatus: Int) {
            val intent = Intent(fragment.activity, HwPushStreamActivity::class.java)
            intent.putExtra("orientation", orientation)
            intent.putExtra("push_url", pushUrl)
            intent.putExtra("liveId", liveId)
            intent.putExtra("quality", quality)
            intent.putExtra("liveStatus", liveStatus)
            fragment.startActivity(intent)
        }
    }

    private fun setupPublisher(orientation: String, quality: String) {
        mHwPublisher = e_2(this, hw_camera_view, null, false)
        mHwPublisher.z(c_2(PublisherStateListener()), "video/avc")
        mHwPublisher.E(a(PublisherCallback()), "video/avc")
        mHwPublisher.D(f_2(PublisherErrorListener()))

        // Any orientation other than the landscape constant, including an unknown string, maps to
        // portrait.
        val mScreenOrientation = if (TextUtils.equals(orientation, STREAM_ORIENTATION_LANDSCAPE)) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        mHwPublisher.C(1440, 1080)
        // Only the FHD and HD constants get their own sizes; SD and any other string share the
        // last branch, for example a null quality becomes SD in onCreate and passes 480 and 720.
        when (quality) {
            STREAM_QUALITY_FHD -> {
                mHwPublisher.B(1080, 1440)
            }
            STREAM_QUALITY_HD -> {
                mHwPublisher.B(720, 1280)

            }
            else -> {
                mHwPublisher.B(480, 720)
            }
        }
        mHwPublisher.I()
        mHwPublisher.H(15)
        mHwPublisher.L()
        mHwPublisher.K()
        mHwPublisher.G(true)
        // Reports the result of a focus started by a tap in onTouchEvent back to the focus
        // indicator view.
        hw_camera_view.setAutoFocusCallback(object : Camera.AutoFocusCallback {
            override fun onAutoFocus(success: Boolean, camera: Camera?) {
                if (success) {
                    focusImageView.focusSuccess()
                } else {
                    focusImageView.focusFailed()
                }
            }
        })

        // Created here, after the publisher, so every event onTouchEvent feeds it can reach a
        // publisher that is already set.
        mScaleGestureDetector = ScaleGestureDetector(this, ScaleListener())
        mHwPublisher.F(mScreenOrientation)
        // Reads the url stored by onCreate before this method was called; calling setupPublisher
        // earlier would read a missing value.
        mHwPublisher.M(mViewModel.getPushUrl())
    }

    private fun setupControls(orientation: String) {
        // Landscape shows the floating camera and comment toggles and hides the bottom bar;
        // portrait does the reverse and wires the bottom bar's switch button instead.
        if (TextUtils.equals(orientation, STREAM_ORIENTATION_LANDSCAPE)) {
            switch_camera_landscape.setVisibility(View.VISIBLE)
            switch_comment_landscape.setVisibility(View.VISIBLE)
            bottom_control.setVisibility(View.GONE)

            switch_camera_landscape.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Adds one to the publisher's t() value and wraps by the device camera count,
                    // so with two cameras 0 becomes 1 and 1 becomes 0.
                    mHwPublisher.R((mHwPublisher.t() + 1) % Camera.getNumberOfCameras())
                }
            })

        } else {
            switch_camera_landscape.setVisibility(View.GONE)
            switch_comment_landscape.setVisibility(View.GONE)
            bottom_control.setVisibility(View.VISIBLE)
            switch_camera.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mHwPublisher.R((mHwPublisher.t() + 1) % Camera.getNumberOfCameras())
                }
            })
        }
        tv_over.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mViewModel.toggleLiveStatus()
            }
        })
        iv_back.setOnClickListener { showExitDialog() }
    }

    private fun showExitDialog() {
        // Each call builds a new dialog and replaces the field; confirming it finishes the
        // activity.
        exitDialog = ExitConfirmDialog(this) {
            finish()
        }
        exitDialog?.show()
    }

    override fun onBackPressed() {
        // The activity's own back handling runs only when the stored dialog is showing; otherwise
        // a back press opens the exit dialog.
        if (exitDialog != null && exitDialog!!.isShowing) {
            super.onBackPressed()
        } else {
            showExitDialog()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The publisher takes a screen orientation, as in setupPublisher, not a configuration one.
        mHwPublisher.F(if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing liveId extra gives 0, which later decides that no comment controller is made.
        mViewModel.setLiveId(intent?.getLongExtra("liveId",0)?:0)
        mViewModel.setPushUrl(intent?.getStringExtra("push_url"))
        val orientation = intent?.getStringExtra("orientation") ?: STREAM_ORIENTATION_PORTRAIT
        val quality = intent?.getStringExtra("quality") ?: STREAM_QUALITY_SD
        val liveStatus = intent?.getIntExtra("liveStatus",-1)?:-1
        requestedOrientation = if (TextUtils.equals(orientation, STREAM_ORIENTATION_LANDSCAPE)) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The layout must be set before setupControls and setupPublisher, since both use views
        // from it.
        setContentView(R.layout.live_activity_hw_push_stream)
        StatusBarHelper.setTransparent(this)
        StatusBarHelper.addStatusBarPadding(top_control);
        setupControls(orientation)
        setupPublisher(orientation, quality)
        // Only statuses 0 and 1 change the labels; any other value leaves them as set below.
        mViewModel.getLiveStatus().observe(
                this,
                Observer { status ->
                    when (status) {
                        0 -> {
                            type.setText("回放")
                            tv_over.setText("开始")
                        }
                        1 -> {
                            type.setText("直播中")
                            tv_over.setText("结束")
                        }
                    }
                }
        )
        // The intent status uses its own numbering: 2 becomes LiveData value 1, which the observer
        // above renders once the activity is started, and the labels are also set at once; -1,
        // meaning the extra was absent, hides both views.
        when(liveStatus){
            2->{//直播中
               mViewModel.getLiveStatus().setValue(1)
                type.setText("直播中")
                tv_over.setText("结束")

            }
            1->{//待直播
                type.setText("待直播")
                tv_over.setText("开始")

            }
            -1 -> {
                type.setVisibility(View.GONE)
                tv_over.setVisibility(View.GONE)

            }
            else->{//回放

                type.setText("回放")
                tv_over.setText("开始")
            }
        }
        // Comments need a real live id; with 0 both comment toggles are hidden in either
        // orientation.
        if (mViewModel.getLiveId()!=0L) {
             commentController = CommentController(
                     mViewModel.getLiveId(),
                    orientation,
                    this,
                    mViewModel
            )
        } else {
            switch_comment_landscape.setVisibility(View.GONE)
            switch_comment.setVisibility(View.GONE)
        }

    }

    override fun onDestroy() {
        // The comment controller is released before the publisher calls, and super.onDestroy runs
        // last so the publisher is torn down while the activity still exists.
        commentController?.release()
        mHwPublisher.P()
        mHwPublisher.Q()
        mHwPublisher.N()
        mHwPublisher.O()
        mHwPublisher.x()
        super.onDestroy()
    }

    override fun onPause() {
        // Pause and resume each send a fixed pair of calls to the publisher; resume repeats the
        // L() call also made during setup.
        mHwPublisher.w()
        mHwPublisher.O()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        mHwPublisher.y()
        mHwPublisher.L()
    }

    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        // Every event goes to the scale detector first, then the action decides whether a
        // tap-to-focus happens.
        mScaleGestureDetector.onTouchEvent(motionEvent)
        when (motionEvent.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_POINTER_DOWN -> isClick = false
            MotionEvent.ACTION_DOWN -> isClick = true
            // A single-finger press and release focuses at the release point, even after the
            // finger has moved.
            MotionEvent.ACTION_UP -> if (isClick) {
                val point = Point(motionEvent.x.toInt(), motionEvent.y.toInt())
                focusImageView.startFocus(point)
                mHwPublisher.A(point)
            }
        }
        return super.onTouchEvent(motionEvent)
    }

     /**
      * Steps the publisher's v() value by at most one per scale event, kept between 0 and u(), and
      * writes it back with J; for example v() 3 with u() 10 while spreading writes 4.
      */
     private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // 1 when spreading (zoom in), 0 when pinching (zoom out)
            val scale: Int = detector.scaleFactor.toInt()
            // Guards access to the lateinit publisher before it is read.
            if (this@HwPushStreamActivity::mHwPublisher.isInitialized) {
                var value = mHwPublisher.v()
                // A factor of 2 or more truncates to 2 and matches neither branch, so the value is
                // written back unchanged.
                if (scale == 1) {
                    if (value < mHwPublisher.u()) {
                        value++
                    }
                } else if (scale == 0) {
                    if (value > 0) {
                        value--
                    }
                }
                mHwPublisher.J(value)
            }
            // Returning true marks the event handled, so the next scale factor is measured from
            // this event and stays near 1 per step.
            return true
        }
    }

    /**
     * Empty nested class with no reference to the activity, passed to the publisher through c_2.
     */
    private class PublisherStateListener : c_2.a {
        override fun a() {

        }

        override fun b(e: IllegalArgumentException?) {
        }

        override fun c() {
        }
    }
    /**
     * Inner so that its callbacks can reach runOnUiThread and the activity's loading dialog; g and
     * a show it, while d and c dismiss it.
     */
    private inner class PublisherCallback : a.a_2 {
        override fun b(e: SocketException?) {
        }

        override fun h(e: IOException?) {
        }

        override fun k(i: Double) {
        }

        override fun j(i: Double) {
        }

        override fun i(i: Double) {
        }

        override fun g(msg: String?) {
            // The finishing/destroyed check runs on the UI thread when the block runs, so no dialog
            // is shown on a window that went away after posting. runOnUiThread lets these
            // callbacks come from any thread.
            runOnUiThread {
                if (isFinishing || isDestroyed) {
                    return@runOnUiThread
                }
                loadingDialog.show()
            }
        }

        override fun e(e: IllegalStateException?) {
        }

        override fun l() {
        }

        override fun d() {
            // Uses the same finishing/destroyed guard as the show callbacks before dismissing.
            runOnUiThread {
                if (isFinishing || isDestroyed) {
                    return@runOnUiThread
                }
                loadingDialog.dismiss()
            }
        }

        override fun m(e: IllegalArgumentException?) {
        }

        override fun a() {
            runOnUiThread {
                if (isFinishing || isDestroyed) {
                    return@runOnUiThread
                }
                loadingDialog.show()
            }
        }

        override fun f() {
        }

        override fun c(msg: String?) {
            runOnUiThread {
                if (isFinishing || isDestroyed) {
                    return@runOnUiThread
                }
                loadingDialog.dismiss()
            }
        }
    }

    /**
     * Empty nested class handed to the publisher through f_2; none of its methods act on the
     * screen.
     */
    private class PublisherErrorListener : f_2.a {
        override fun d() {
        }

        override fun b() {
        }

        override fun e(e: IllegalArgumentException?) {
        }

        override fun c(e: IOException?) {
        }

        override fun a(msg: String?) {
        }

        override fun f(msg: String?) {
        }


    }
}
