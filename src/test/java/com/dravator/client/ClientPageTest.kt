/*
 * Drives the web page activity under Robolectric through a small subclass that loads the url extra
 * into a client fragment, and reads the WebView's state through its shadow. The tests cover the
 * title bar, back handling, the JavaScript share bridge, the file chooser for camera and picker,
 * and the provider that records the application. Work the activity posts to the main looper is run
 * with idle before any result is checked.
 */
package com.dravator.client

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.content.FileProvider
import com.dravator.client.provider.ClientUtilsFileProvider
import com.dravator.client.ui.activity.AbsClientActivity
import com.dravator.client.ui.fragment.AbsClientFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

/** The README's example subclass. */
class WebPageActivity : AbsClientActivity() {
    override fun addClientFragment() = add(AbsClientFragment.newInstance(url))
    /**
     * Returns null when the intent has no url extra.
     */
    override fun getUrl(): String? = intent.getStringExtra("url")
}

@RunWith(RobolectricTestRunner::class)
class ClientPageTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * setup moves the activity through create, start and resume, so the fragment and its WebView
     * exist when this returns.
     */
    private fun open(url: String): WebPageActivity =
        Robolectric.buildActivity(WebPageActivity::class.java, Intent(app, WebPageActivity::class.java).putExtra("url", url)).setup().get()

    private fun WebPageActivity.page(): WebView = fragment.webView.view as WebView
    private fun WebPageActivity.shadowPage(): ShadowWebView = shadowOf(page())
    /**
     * Runs tasks posted to the main looper; chooser, permission and share results are checked only
     * after this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun dropCachedProviderPaths() {
        // FileProvider caches each authority's roots in a static map; each test has new folders
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @Test
    fun pageLoadsAndShowsItsTitle() {
        val activity = open("https://example.invalid/news/1")
        // The page must load exactly the url it was opened with and keep the title bar visible.
        assertEquals("https://example.invalid/news/1", activity.shadowPage().lastLoadedUrl)
        assertEquals(View.VISIBLE, activity.flTitleBar.visibility)
        // The title reported through the chrome client becomes the title bar's text.
        activity.shadowPage().webChromeClient.onReceivedTitle(activity.page(), "新闻标题")
        assertEquals("新闻标题", activity.tvTitle.text.toString())
    }

    @Test
    fun titleBarHiddenForClientPages() {
        // These path parts and the empty url must all hide the title bar; the url is the assertion
        // message, so a failure names the case.
        for (url in listOf("https://example.invalid/o2o/shop", "https://example.invalid/community/1",
                "https://example.invalid/venues/2", "https://example.invalid/recruitment/3", "")) {
            assertEquals(url, View.GONE, open(url).flTitleBar.visibility)
        }
    }

    @Test
    fun backGoesBackInThePageFirst() {
        val activity = open("https://example.invalid/a")
        // Two pushed entries give the page a history, so back must call goBack once instead of
        // finishing.
        activity.shadowPage().pushEntryToHistory("https://example.invalid/b")
        activity.shadowPage().pushEntryToHistory("https://example.invalid/c")
        activity.ivBack.performClick()
        assertEquals(1, activity.shadowPage().goBackInvocations)
        assertFalse(activity.isFinishing)
        // Once the history is cleared, a back press finishes the activity.
        activity.page().clearHistory()
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun shareAsksThePageAndSharesItsLink() {
        val activity = open("https://example.invalid/a")
        // Sharing first asks the page for its parameters by evaluating getShareParams.
        activity.ivShare.performClick()
        assertEquals("javascript:getShareParams()", activity.shadowPage().lastEvaluatedJavascript)
        // A reply that is not JSON must start no activity.
        activity.shadowPage().lastEvaluatedJavascriptCallback.onReceiveValue("not json")
        idle()
        assertNull(shadowOf(activity).nextStartedActivity)
        activity.shadowPage().lastEvaluatedJavascriptCallback
            .onReceiveValue("""{"shareLink":"https://example.invalid/s","shareTitle":"标题","description":"摘要"}""")
        idle()
        // The chooser wraps a send intent whose text is the title, the description and the link on
        // separate lines, in that order.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("标题\n摘要\nhttps://example.invalid/s", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    /**
     * Chooser params built for the tests: the mode follows multiple, a null accept gives an empty
     * accept-type array, and an empty string gives one empty entry.
     */
    private class Params(val capture: Boolean, val accept: String?, val multiple: Boolean = false) : WebChromeClient.FileChooserParams() {
        override fun getMode() = if (multiple) MODE_OPEN_MULTIPLE else MODE_OPEN
        override fun getAcceptTypes() = listOfNotNull(accept).toTypedArray()
        override fun isCaptureEnabled() = capture
        override fun getTitle(): CharSequence? = null
        override fun getFilenameHint(): String? = null
        override fun createIntent() = Intent()
    }

    /** Plays the page's file input; returns what the page's callback got (a list with null for a cancel). */
    private fun choose(activity: WebPageActivity, params: Params, answer: (Intent) -> Pair<Int, Intent?>): List<Array<Uri>?> {
        val received = mutableListOf<Array<Uri>?>()
        activity.shadowPage().webChromeClient.onShowFileChooser(activity.page(), ValueCallback { received += it }, params)
        idle()
        // The chooser must have started an activity for result; its intent is answered with the
        // code and data that answer returns.
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        val (code, data) = answer(started)
        shadowOf(activity).receiveResult(started, code, data)
        idle()
        return received
    }

    @Test
    fun imageCaptureReturnsTheProviderUri() {
        // CAMERA is granted first, so no permission request comes between opening the chooser and
        // the capture intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = open("https://example.invalid/a")
        var output: Uri? = null
        val got = choose(activity, Params(true, "image/*")) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, it.action)
            // The capture intent must carry the output URI that the camera writes to.
            output = it.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
            // No data intent comes back, so the page can only get the URI that was given in
            // EXTRA_OUTPUT.
            Activity.RESULT_OK to null
        }
        // The output URI must come from the app's media file provider authority.
        assertEquals("com.ixnevex.fc.webTakeMediaProvider", output!!.authority)
        assertArrayEquals(arrayOf(output), got.single())
        // A cancelled capture gives the callback exactly one null.
        assertEquals(listOf<Array<Uri>?>(null), choose(activity, Params(true, "image/*")) { Activity.RESULT_CANCELED to null })
    }

    @Test
    fun deniedCameraAnswersNull() {
        val activity = open("https://example.invalid/a")
        val received = mutableListOf<Array<Uri>?>()
        activity.shadowPage().webChromeClient.onShowFileChooser(activity.page(), ValueCallback { received += it }, Params(true, "video/*"))
        idle()
        val request = shadowOf(activity).lastRequestedPermission
        // Without any grants, a video capture must request RECORD_AUDIO and CAMERA, in that order.
        assertArrayEquals(arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA), request.requestedPermissions)
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, so audio is granted and camera
        // denied; a single denial is enough for the callback to receive one null.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0, -1))
        idle()
        assertEquals(listOf<Array<Uri>?>(null), received)
    }

    @Test
    fun pickerReturnsSingleAndMultipleUris() {
        // The storage permissions are granted so the picker opens without a request.
        shadowOf(app).grantPermissions(*StoragePermissions.permissions())
        val activity = open("https://example.invalid/a")
        val one = Uri.parse("content://media/1")
        val single = choose(activity, Params(false, "image/*")) {
            assertEquals("image/*", it.type)
            // Because the default here is true, this passes only when the extra is explicitly set
            // to false.
            assertFalse(it.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true))
            Activity.RESULT_OK to Intent().setData(one)
        }
        assertArrayEquals(arrayOf(one), single.single())
        val two = Uri.parse("content://media/2")
        val many = choose(activity, Params(false, "", multiple = true)) {
            assertEquals("*/*", it.type)
            // Because the default here is false, the extra must be explicitly true.
            assertTrue(it.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
            // Multiple picks come back as ClipData, and both URIs must reach the page in order.
            Activity.RESULT_OK to Intent().apply { clipData = ClipData.newRawUri("", one).apply { addItem(ClipData.Item(two)) } }
        }
        assertArrayEquals(arrayOf(one, two), many.single())
        val none = choose(activity, Params(false, null)) {
            assertEquals("*/*", it.type)
            Activity.RESULT_CANCELED to null
        }
        assertEquals(listOf<Array<Uri>?>(null), none)
    }

    private fun startProvider() = Robolectric.setupContentProvider(ClientUtilsFileProvider::class.java)

    @Test
    fun providerGivesTheApplicationOnce() {
        // Starting the provider must fill an empty AppContext.application with the running
        // application.
        AppContext.application = null
        startProvider()
        assertSame(app, AppContext.application)
        val other = android.app.Application()
        // An application that is already set must survive a second provider start.
        AppContext.application = other
        startProvider()
        assertSame(other, AppContext.application)
    }
}
