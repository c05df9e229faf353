/*
 * Robolectric tests of PushStreamActivity, launched with the Intent its own launch method builds
 * and pointed at a local ApiServer. The private streaming manager is read by reflection. Most
 * checks poll with waitFor because connecting and server answers finish off the main thread. Tests
 * cover the live-status toggle against the server, landscape with a failing URL, the beauty panel,
 * comment polling, the exit dialog and the branches picked by the status and live id extras.
 */
package com.ixnevex.fc.livepush

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.ixnevex.fc.base.config.AppConfig
import com.ixnevex.fc.base.view.dialog.LoadingDialog
import com.ixnevex.fc.freshViewModelFactory
import com.ixnevex.fc.livepush.ui.push.FaceBeautyFragment
import com.ixnevex.fc.livepush.ui.push.PushStreamActivity
import com.ixnevex.fc.livepush.widget.dialog.ExitConfirmDialog
import com.ixnevex.fc.stub.ApiServer
import com.ixnevex.fc.startedFromFragment
import com.ixnevex.fc.waitFor
import com.qiniu.pili.droid.streaming.MediaStreamingManager
import com.qiniu.pili.droid.streaming.StreamingProfile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PushStreamTest {
    private val api = ApiServer()

    @Before
    fun setUp() {
        freshViewModelFactory()
        System.setProperty(AppConfig.PROPERTY_API_URL, api.start())
    }

    @After
    fun tearDown() = api.stop()

    /** Starts the screen as its caller does. */
    private fun launch(url: String = "rtmp://127.0.0.1/live/7", orientation: String? = "PORTRAIT", quality: String? = "HD",
                       liveId: Long = 7, status: Int = 1): ActivityController<PushStreamActivity> {
        val intent = startedFromFragment { PushStreamActivity.launch(it, url, orientation, quality, liveId, status) }
        // setup() takes the activity through resume, and the controller is returned so a test can
        // drive later steps such as pause.
        return Robolectric.buildActivity(PushStreamActivity::class.java, intent).setup()
    }

    private fun PushStreamActivity.manager() = PushStreamActivity::class.java.getDeclaredField("streamingManager")
        .apply { isAccessible = true }.get(this) as MediaStreamingManager

    private fun <T : View> PushStreamActivity.v(name: String): T = findViewById(resources.getIdentifier(name, "id", packageName))
    private fun PushStreamActivity.text(name: String) = v<TextView>(name).text.toString()

    @Test
    fun pushesAndTogglesLiveStatusOnTheServer() {
        val activity = launch().get()
        waitFor("streaming") { activity.manager().isStreaming }
        waitFor("the loading dialog to go") { !ShadowDialog.getLatestDialog().isShowing }
        assertTrue(ShadowDialog.getLatestDialog() is LoadingDialog)
        assertEquals(View.VISIBLE, activity.v<View>("bottom_control").visibility)
        assertEquals(View.GONE, activity.v<View>("switch_camera_landscape").visibility)
        // HD maps to video quality 12, and FHD in the landscape test gives 22.
        assertEquals(12, activity.manager().profile.videoQuality)

        // Status 1 starts as 待直播; each tap on tv_over sends the next status, 1 to go live and 0 to
        // end, and the labels change only after the server answers.
        assertEquals("待直播", activity.text("type"))
        activity.v<View>("tv_over").performClick()
        waitFor("live") { activity.text("tv_over") == "结束" }
        assertEquals(1, api.liveStatus[7])
        assertEquals("直播中", activity.text("type"))
        activity.v<View>("tv_over").performClick()
        waitFor("ended") { activity.text("type") == "回放" }
        assertEquals(0, api.liveStatus[7])

        val camera = activity.manager().cameraId
        activity.v<View>("switch_camera").performClick()
        // The switch flips the id between 0 and 1, so 1 - camera is the other camera.
        assertEquals(1 - camera, activity.manager().cameraId)
    }

    @Test
    fun landscapeAndBadUrl() {
        // This URL fails to connect; the test waits for the activity's log line before checking
        // that the spinner closes and streaming never began.
        val activity = launch(url = "http://nowhere", orientation = "LANDSCAPE", quality = "FHD").get()
        waitFor("the connect attempt") {
            ShadowLog.getLogsForTag(PushStreamActivity::class.java.name).any { it.msg == "IO异常,网络连接失败" }
        }
        val loading = ShadowDialog.getLatestDialog() as LoadingDialog
        waitFor("the spinner to go") { !loading.isShowing }
        assertFalse(activity.manager().isStreaming)
        // Landscape hides the bottom bar, shows the landscape-side buttons and sets the encoder to
        // landscape orientation.
        assertEquals(View.GONE, activity.v<View>("bottom_control").visibility)
        assertEquals(View.VISIBLE, activity.v<View>("switch_face_landscape").visibility)
        assertEquals(StreamingProfile.ENCODING_ORIENTATION.LAND, activity.manager().profile.encodingOrientation)
        assertEquals(22, activity.manager().profile.videoQuality)
    }

    @Test
    fun faceBeautyReachesTheStream() {
        val activity = launch().get()
        activity.v<View>("switch_face").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val panel = activity.supportFragmentManager.findFragmentByTag(FaceBeautyFragment::class.java.name)!!.requireView()
        // Sliders are found by their tags; progress values of 30, 40 and 90 reach the stream as
        // 0.3, 0.4 and 0.9, which is progress divided by 100.
        panel.findViewWithTag<SeekBar>("美白").progress = 30
        panel.findViewWithTag<SeekBar>("磨皮").progress = 40
        panel.findViewWithTag<SeekBar>("对比度").progress = 90
        val beauty = activity.manager().faceBeautySetting
        assertEquals(0.3f, beauty.whiteness, 0.001f)
        assertEquals(0.4f, beauty.smoothness, 0.001f)
        assertEquals(0.9f, beauty.contrast, 0.001f)
        // Back with the panel open only removes the panel, and the activity keeps running.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag(FaceBeautyFragment::class.java.name))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun commentsFromTheServerShowAndRefresh() {
        // The comment exists before launch, so the first fetch after the list is shown already
        // returns it.
        api.addComment(7, "观众", "你好")
        val activity = launch().get()
        val list = activity.v<LinearLayout>("comment_list")
        activity.v<View>("switch_comment").performClick()
        waitFor("comments") { list.childCount == 1 }
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals("观众：你好", (list.getChildAt(0) as TextView).text.toString())
        api.addComment(7, "主播", "欢迎", admin = true)
        // Five seconds on the clock lets the next poll run, and the admin comment added since then
        // appears at the top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        waitFor("refresh") { list.childCount == 2 }
        assertEquals("主播：欢迎", (list.getChildAt(0) as TextView).text.toString())
        activity.v<View>("switch_comment").performClick()
        assertEquals(View.GONE, list.visibility)
    }

    @Test
    fun backAsksAndOnlyConfirmLeaves() {
        val controller = launch()
        val activity = controller.get()
        waitFor("streaming") { activity.manager().isStreaming }
        activity.onBackPressed()
        // Back while streaming opens the confirm dialog, and dismissing it keeps the screen open.
        val dialog = ShadowDialog.getLatestDialog() as ExitConfirmDialog
        assertTrue(dialog.isShowing)
        dialog.dismiss()
        assertFalse(activity.isFinishing)
        activity.v<View>("iv_back").performClick()
        val again = ShadowDialog.getLatestDialog() as ExitConfirmDialog
        // The exit button is found by its text 退出 and must be the only Button carrying it;
        // clicking it finishes the activity, and pausing then stops streaming.
        again.findViewById<View>(android.R.id.content).let { root ->
            val buttons = ArrayList<View>().also { root.findViewsWithText(it, "退出", View.FIND_VIEWS_WITH_TEXT) }
            buttons.single { it is android.widget.Button }.performClick()
        }
        assertTrue(activity.isFinishing)
        controller.pause()
        assertFalse(activity.manager().isStreaming)
    }

    @Test
    fun statusExtraAndLiveIdBranches() {
        // Status -1 hides the status label and the toggle; 2 shows 直播中 with the toggle at 结束; 0
        // shows 回放; live id 0 hides both comment switches.
        launch(status = -1).get().let {
            assertEquals(View.GONE, it.v<View>("type").visibility)
            assertEquals(View.GONE, it.v<View>("tv_over").visibility)
        }
        launch(status = 2).get().let { assertEquals("直播中", it.text("type")); assertEquals("结束", it.text("tv_over")) }
        launch(status = 0).get().let { assertEquals("回放", it.text("type")) }
        launch(liveId = 0).get().let {
            assertEquals(View.GONE, it.v<View>("switch_comment").visibility)
            assertEquals(View.GONE, it.v<View>("switch_comment_landscape").visibility)
        }
    }
}
