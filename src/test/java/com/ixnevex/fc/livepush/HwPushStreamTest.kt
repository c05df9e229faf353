/*
 * Robolectric tests of HwPushStreamActivity, started with the Intent its start method builds and
 * pointed at a local ApiServer. Setup registers a back camera as id 0 and a front camera as id 1,
 * so the camera ids in the asserts are fixed. The publisher and the opened Camera are private
 * fields read by reflection. Touches are built as MotionEvents and sent straight to onTouchEvent
 * to drive tap-to-focus and pinch zoom.
 */
package com.ixnevex.fc.livepush

import android.graphics.Point
import android.hardware.Camera
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.huawei.publishsdk.HwCameraSurfaceView
import com.huawei.publishsdk.e_2
import com.ixnevex.fc.base.config.AppConfig
import com.ixnevex.fc.base.view.dialog.LoadingDialog
import com.ixnevex.fc.freshViewModelFactory
import com.ixnevex.fc.livepush.ui.push.HwPushStreamActivity
import com.ixnevex.fc.stub.ApiServer
import com.ixnevex.fc.startedFromFragment
import com.ixnevex.fc.waitFor
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HwPushStreamTest {
    private val api = ApiServer()

    @Before
    fun setUp() {
        freshViewModelFactory()
        // The API base URL is handed over as a system property that is set before the screen
        // starts.
        System.setProperty(AppConfig.PROPERTY_API_URL, api.start())
        ShadowCamera.clearCameraInfo()
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
    }

    @After
    fun tearDown() = api.stop()

    private fun start(url: String = "rtmp://127.0.0.1/live/9", status: Int = 1): HwPushStreamActivity {
        val intent = startedFromFragment { HwPushStreamActivity.start(it, url, "PORTRAIT", "HD", 9, status) }
        return Robolectric.buildActivity(HwPushStreamActivity::class.java, intent).setup().get()
    }

    private fun HwPushStreamActivity.publisher() = HwPushStreamActivity::class.java.getDeclaredField("mHwPublisher")
        .apply { isAccessible = true }.get(this) as e_2

    /**
     * Finds a view by the name of its id resource, looked up through getIdentifier.
     */
    private fun <T : View> HwPushStreamActivity.v(name: String): T = findViewById(resources.getIdentifier(name, "id", packageName))

    private fun HwCameraSurfaceView.camera() = HwCameraSurfaceView::class.java.getDeclaredField("camera")
        .apply { isAccessible = true }.get(this) as Camera

    private fun touch(activity: HwPushStreamActivity, action: Int, vararg points: Pair<Float, Float>) {
        val props = Array(points.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(points.size) { MotionEvent.PointerCoords().apply { x = points[it].first; y = points[it].second; pressure = 1f; size = 1f } }
        val t = SystemClock.uptimeMillis()
        activity.onTouchEvent(MotionEvent.obtain(t, t, action, points.size, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
        // Moving the clock 20 ms after every event gives the next event a later uptime, so
        // gestures are not seen as instant.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 20)
    }

    /** Two fingers on a horizontal line moving from [from] to [to] apart. */
    private fun pinch(activity: HwPushStreamActivity, from: Float, to: Float) {
        // The first finger lands, the second joins as pointer index 1, four moves step the span in
        // quarters, and the fingers lift in reverse order. For from=200 and to=300, the fingers
        // start at x=200 and x=400 and end at x=150 and x=450, around x=300 on y=400.
        touch(activity, MotionEvent.ACTION_DOWN, 300f - from / 2 to 400f)
        touch(activity, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300f - from / 2 to 400f, 300f + from / 2 to 400f)
        for (step in 1..4) {
            val span = from + (to - from) * step / 4
            touch(activity, MotionEvent.ACTION_MOVE, 300f - span / 2 to 400f, 300f + span / 2 to 400f)
        }
        touch(activity, MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300f - to / 2 to 400f, 300f + to / 2 to 400f)
        touch(activity, MotionEvent.ACTION_UP, 300f - to / 2 to 400f)
    }

    @Test
    fun publishesSwitchesCameraFocusesAndZooms() {
        val activity = start()
        val publisher = activity.publisher()
        assertEquals("rtmp://127.0.0.1/live/9", publisher.url)
        assertTrue(publisher.isPublishing)
        // Portrait HD gives a 720 by 1280 output, and the loading dialog exists but is no longer
        // showing once setup returns.
        assertArrayEquals(intArrayOf(720, 1280), publisher.outputSize)
        assertTrue(ShadowDialog.getLatestDialog() is LoadingDialog)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        val cameraView = activity.v<HwCameraSurfaceView>("hw_camera_view")
        // The screen opens on the front camera, id 1, and each switch toggles between the two
        // cameras.
        assertEquals(1, cameraView.cameraId)
        activity.v<View>("switch_camera").performClick()
        assertEquals(0, cameraView.cameraId)
        activity.v<View>("switch_camera").performClick()
        assertEquals(1, cameraView.cameraId)

        val focus = activity.v<ImageView>("focusImageView")
        touch(activity, MotionEvent.ACTION_DOWN, 100f to 200f)
        touch(activity, MotionEvent.ACTION_UP, 100f to 200f)
        assertEquals(View.VISIBLE, focus.visibility)
        // The focus ring is centred on the tap: its x plus half its width equals the touched x.
        assertEquals(100f, focus.x + focus.layoutParams.width / 2f, 0f)
        assertEquals(200f, focus.y + focus.layoutParams.height / 2f, 0f)
        val camera = cameraView.camera()
        assertTrue(shadowOf(camera).hasRequestedAutoFocus())
        shadowOf(camera).invokeAutoFocusCallback(true, camera)
        assertEquals(R.drawable.live_focus_success, shadowOf(focus.drawable).createdFromResId)
        // A new tap resets the ring to the plain drawable until focus reports, and a false result
        // shows the failed drawable.
        touch(activity, MotionEvent.ACTION_DOWN, 100f to 200f)
        touch(activity, MotionEvent.ACTION_UP, 100f to 200f)
        assertEquals(R.drawable.live_focus, shadowOf(focus.drawable).createdFromResId)
        shadowOf(camera).invokeAutoFocusCallback(false, camera)
        assertEquals(R.drawable.live_focus_failed, shadowOf(focus.drawable).createdFromResId)

        // With max-zoom capped at 2, one outward pinch lands in 1..2, three stay at 2, and one
        // inward pinch lowers it, so zoom is clamped to the camera's range.
        camera.setParameters(camera.parameters.apply { set("max-zoom", 2) })
        pinch(activity, 200f, 300f)
        val zoomedIn = cameraView.zoom
        assertTrue(zoomedIn in 1..2)
        pinch(activity, 200f, 300f)
        pinch(activity, 200f, 300f)
        assertEquals(2, cameraView.zoom)
        pinch(activity, 300f, 200f)
        assertTrue(cameraView.zoom < 2)
    }

    @Test
    fun badUrlAndLiveStatus() {
        // A URL of this form is not published, and the loading dialog still ends hidden.
        val activity = start(url = "rtmp:nowhere")
        assertFalse(activity.publisher().isPublishing)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // Tapping over sends live status 1 for id 9, and the button text changes only once the
        // server has answered.
        activity.v<View>("tv_over").performClick()
        waitFor("live") { activity.v<TextView>("tv_over").text.toString() == "结束" }
        assertEquals(1, api.liveStatus[9])
    }

    @Test
    fun cameraViewRules() {
        val activity = start()
        val view = activity.v<HwCameraSurfaceView>("hw_camera_view")
        val camera = view.camera()
        // The size list is reset first, so only these two sizes are offered.
        shadowOf(camera.parameters).apply {
            initSupportedPreviewSizes()
            addSupportedPreviewSize(1280, 720)
            addSupportedPreviewSize(640, 480)
        }
        // An offered size returns itself; 1920x1080 is not offered and resolves to 1280x720.
        assertArrayEquals(intArrayOf(640, 480), view.resetPreviewSize(640, 480))
        assertArrayEquals(intArrayOf(1280, 720), view.resetPreviewSize(1920, 1080))

        val opened = view.camera()
        shadowOf(opened.parameters).setMaxNumFocusAreas(1)
        // Focus areas use the camera's -1000..1000 space: the top-left pixel gives a box from
        // -1000 to -800, and the display's far corner gives a box ending at 1000 on both axes.
        view.setFocus(Point(0, 0))
        val area = opened.parameters.focusAreas.single().rect
        assertEquals(-1000, area.left)
        assertEquals(-800, area.right)
        val display = activity.windowManager.defaultDisplay
        view.setFocus(Point(display.width, display.height))
        val corner = opened.parameters.focusAreas.single().rect
        assertEquals(1000, corner.right)
        assertEquals(1000, corner.bottom)

        // The app goes to the background and back: the camera previews on the new surface
        view.surfaceDestroyed(view.holder)
        view.surfaceCreated(view.holder)
        assertSame(view.holder, shadowOf(view.camera()).previewDisplay)
    }
}
