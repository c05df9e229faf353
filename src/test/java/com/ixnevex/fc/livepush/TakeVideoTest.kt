/*
 * Drives the video-taking screen through JCameraView and checks what the screen hands back. A test
 * launches the screen and finds the camera view by resource name. It then acts on the view: a
 * click for a photo, a long click for a recording, or reportError or the back view. Finally result
 * reads what came back, and result fails unless the screen finished with RESULT_OK.
 */
package com.ixnevex.fc.livepush

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.widget.TextView
import com.cjt2325.cameralibrary.JCameraView
import com.ixnevex.fc.livepush.ui.take.TakeVideoActivity
import com.ixnevex.fc.startedFromFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Native graphics make the saved photo hold real pixels, so BitmapFactory decodes it at its true
 * size.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TakeVideoTest {

    /** Starts the screen as its caller does, from a fragment. */
    private fun launch(canRecord: Boolean): ActivityController<TakeVideoActivity> {
        val intent = startedFromFragment { TakeVideoActivity.start(it, 7, canRecord) }
        return Robolectric.buildActivity(TakeVideoActivity::class.java, intent).setup()
    }

    private fun camera(activity: Activity) =
        activity.findViewById<JCameraView>(activity.resources.getIdentifier("j_camera_view", "id", activity.packageName))

    private fun result(activity: Activity): String? {
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return TakeVideoActivity.getPhotoPath(shadowOf(activity).resultIntent)
    }

    @Test
    fun photoComesBackAsJpeg() {
        val activity = launch(true).get()
        val camera = camera(activity)
        // With recording allowed the features are 259, JCameraView's BUTTON_STATE_BOTH, and videos
        // go to a Movies folder.
        assertEquals(259, camera.features)
        assertTrue(camera.saveVideoPath.endsWith("Movies"))
        // JCameraView passes a bitmap of itself to P, and the screen must save that as a JPEG in a
        // Pictures folder.
        camera.performClick()
        val path = result(activity)!!
        assertTrue(TakeVideoActivity.isJpgFile(path))
        assertEquals("Pictures", File(path).parentFile!!.name)
        val photo = File(path).inputStream().use { BitmapFactory.decodeStream(it) }
        // JCameraView's frame is as wide as the laid-out view (at least 1 px), so equal widths
        // show the photo was saved full size.
        assertEquals(camera.width, photo.width)
    }

    @Test
    fun recordingComesBackAsItsPath() {
        val activity = launch(true).get()
        // JCameraView writes its frame into a new VID_ .mp4 file and passes that path to T0, which
        // gives a non-JPEG path to a non-empty file.
        camera(activity).performLongClick()
        val path = result(activity)!!
        assertFalse(TakeVideoActivity.isJpgFile(path))
        assertTrue(File(path).length() > 0)
    }

    @Test
    fun photoOnlyScreenTakesPhotos() {
        val activity = launch(false).get()
        val camera = camera(activity)
        // Photo only gives 257, BUTTON_STATE_ONLY_CAPTURE, under which a click still captures.
        assertEquals(257, camera.features)
        camera.performClick()
        assertTrue(TakeVideoActivity.isJpgFile(result(activity)))
    }

    @Test
    fun errorAndBackCloseTheScreen() {
        val failed = launch(true).get()
        camera(failed).reportError()
        assertEquals("录制失败", ShadowToast.getTextOfLatestToast())
        assertTrue(failed.isFinishing)

        val back = launch(true).get()
        // The back view is picked from JCameraView's direct children by its text. Its click calls
        // g(), which must cancel the screen.
        val camera = camera(back)
        (0 until camera.childCount).map { camera.getChildAt(it) }.filterIsInstance<TextView>()
            .first { it.text == "返回" }.performClick()
        assertTrue(back.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).resultCode)
    }

    @Test
    fun resultRules() {
        assertFalse(TakeVideoActivity.isJpgFile(null))
        assertFalse(TakeVideoActivity.isJpgFile("a.mp4"))
        assertNull(TakeVideoActivity.getPhotoPath(null))
        assertNull(TakeVideoActivity.getPhotoPath(Intent()))
    }
}
