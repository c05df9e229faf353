/*
 * Checks the QR scan screen under Robolectric: a code decoded from an album picture becomes the
 * activity result, a toast appears when nothing is decoded or storage is denied, and the flash
 * toggle, top bar and back button work. The album pictures are drawn in the test with ZXing's
 * QRCodeWriter and returned as the picker's result.
 */
package com.dravator.client

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.dravator.client.ui.activity.ScanActivity
import com.dravator.zxing.ScanBaseActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ScanTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun open(): ScanActivity {
        // READ_MEDIA_IMAGES is granted before setup, so the album button opens the picker
        // directly.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        return Robolectric.buildActivity(ScanActivity::class.java).setup().get()
    }

    /**
     * Looks views up by their id name at run time.
     */
    private fun <T : View> ScanActivity.view(name: String): T = findViewById(resources.getIdentifier(name, "id", packageName))

    private fun picture(text: String?): Uri {
        // Draws a 240 px white square that is black wherever the QR matrix is set; a null text
        // leaves it blank.
        val bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        if (text != null) {
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
            for (x in 0 until 240) for (y in 0 until 240) if (matrix[x, y]) bitmap.setPixel(x, y, Color.BLACK)
        }
        // Every call overwrites the same cache file, so only the latest picture exists.
        val file = File(app.cacheDir, "pick.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    private fun pickFromAlbum(activity: ScanActivity, uri: Uri) {
        activity.view<View>("openAlbumIv").performClick()
        // Runs the posted work before the picker intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // Answers the picker with RESULT_OK and the picture's file URI as its data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun albumPictureCodeIsTheResult() {
        val activity = open()
        pickFromAlbum(activity, picture("https://example.invalid/qr"))
        // A decoded code finishes the screen with RESULT_OK and puts the text under EXTRA_RESULT.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("https://example.invalid/qr", shadowOf(activity).resultIntent.getStringExtra(ScanBaseActivity.EXTRA_RESULT))
    }

    @Test
    fun pictureWithoutCodeGivesNoResult() {
        val activity = open()
        pickFromAlbum(activity, picture(null))
        // A picture without a code gives a toast and keeps the screen open.
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun deniedStorageOpensNoPicker() {
        // Built without the grant, so the click requests the permission first.
        val activity = Robolectric.buildActivity(ScanActivity::class.java).setup().get()
        activity.view<View>("openAlbumIv").performClick()
        val request = shadowOf(activity).lastRequestedPermission
        // The permission answer comes back as an activity result carrying the androidx permission
        // contract's extras; -1 marks the permission as denied.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("androidx.activity.result.contract.extra.PERMISSIONS", request.requestedPermissions)
                .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", intArrayOf(-1)))
        assertEquals("没有读取相册的权限", ShadowToast.getTextOfLatestToast())
        // Nothing further was started for result, so no picker was opened.
        assertEquals(null, shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun flashBackAndTopBar() {
        val activity = open()
        val flash = activity.view<ImageView>("openFlashIv")
        // Each click swaps both the icon resource and the flashOn flag, starting from the open
        // icon.
        assertEquals(R.drawable.client_open_flash_icon, shadowOf(flash.drawable).createdFromResId)
        flash.performClick()
        assertTrue(activity.flashOn)
        assertEquals(R.drawable.client_close_flash_icon, shadowOf(flash.drawable).createdFromResId)
        flash.performClick()
        assertFalse(activity.flashOn)
        assertEquals(R.drawable.client_open_flash_icon, shadowOf(flash.drawable).createdFromResId)

        // The top view's height must equal the status bar height.
        assertEquals(ScreenUtils.getStatusBarHeight(activity), activity.topView.layoutParams.height)
        activity.view<View>("backBtn").performClick()
        assertTrue(activity.isFinishing)
    }
}
