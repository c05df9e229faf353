/*
 * End-to-end upload tests against ApiServer, which here serves the credential path and an object
 * store and records users, stored objects and each request. Every test starts it, points an
 * OssConfig at it and saves a user whose token it knows. BaseUploadFile then resolves the Uri,
 * gets credentials, uploads, and reports progress plus the URL or the failure to its bound
 * MediaProgressView. Results are read from the server's maps and from the file's state fields once
 * waitFor sees the upload end.
 */
package com.ixnevex.fc.base.upload

import android.net.Uri
import androidx.core.content.FileProvider
import com.alibaba.sdk.android.oss.ClientException
import com.google.gson.JsonObject
import com.ixnevex.fc.base.oss.FcOSSAuthCredentialsProvider
import com.ixnevex.fc.base.oss.OnUploadListener
import com.ixnevex.fc.base.oss.OssConfig
import com.ixnevex.fc.base.oss.Uploader
import com.ixnevex.fc.base.provider.FcFileProvider
import com.ixnevex.fc.base.uitls.FileUtils
import com.ixnevex.fc.base.user.FcUser
import com.ixnevex.fc.base.user.FcUserManger
import com.ixnevex.fc.stub.ApiServer
import com.ixnevex.fc.waitFor
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UploadTest {
    private val app = RuntimeEnvironment.getApplication()
    private val api = ApiServer()
    private lateinit var config: OssConfig

    @Before
    fun setUp() {
        api.start()
        // Credentials come from the sts path of the same server, and the bucket name is the first
        // segment of every key and URL checked below.
        config = OssConfig().apply { endPoint = api.ossEndpoint(); bucket = "fc-media"; stsUrl = api.url() + "sts" }
        logIn("tok", "ak")
    }

    @After
    fun tearDown() = api.stop()

    private fun logIn(token: String, ak: String) {
        // The server and the client get the same token and key, so credential requests for this
        // user succeed until the server entry is removed.
        api.users[token] = JsonObject().apply { addProperty("access_key", ak) }
        FcUserManger.getInstance().save(FcUser().apply { this.token = token; accessKey = ak })
    }

    /**
     * Every call rewrites photo.jpg; the default 300,000 bytes cycle through 0..250, so the same
     * content gives the same MD5-based key.
     */
    private fun picture(bytes: ByteArray = ByteArray(300_000) { (it % 251).toByte() }): Uri =
        Uri.fromFile(File(app.cacheDir, "photo.jpg").apply { writeBytes(bytes) })

    private fun progressOf(view: MediaProgressView) =
        MediaProgressView::class.java.getDeclaredField("mProgress").apply { isAccessible = true }.getInt(view)

    private fun upload(uri: Uri, view: MediaProgressView = MediaProgressView(app)): BaseUploadFile {
        val file = BaseUploadFile(BaseUploadFile.MEDIA_PHOTO, uri)
        file.bindView(view)
        file.upload(app, config)
        // The upload counts as done once the state has left uploading and either a URL is set or
        // the view shows failure.
        waitFor("the upload to end") { file.mStats != BaseUploadFile.STATE_UPLOADING && (file.mPath != null || view.isFail()) }
        return file
    }

    @Test
    fun pickedPictureUploadsWithProgressAndUrl() {
        Robolectric.setupContentProvider(FcFileProvider::class.java)
        val picked = File(picture().path!!)
        // A content Uri from the registered provider makes the upload resolve the file through the
        // resolver rather than a plain path.
        val uri = FileProvider.getUriForFile(app, "com.ixnevex.fc.fileprovider", picked)
        val view = MediaProgressView(app)
        val file = upload(uri, view)
        val key = FileUtils.getFileMD5(picked) + ".jpg"
        assertArrayEquals(picked.readBytes(), api.objects["fc-media/$key"])
        assertEquals(api.ossEndpoint() + "/fc-media/" + key, file.mPath)
        assertEquals(100, progressOf(view))
        assertFalse(view.isFail())

        // A second upload of the same file gives the same URL and exactly one more request to that
        // key's path, so a repeat is sent again rather than skipped.
        val puts = api.seen.count { it["path"] == "/fc-media/$key" }
        val again = upload(uri)
        assertEquals(file.mPath, again.mPath)
        assertEquals(puts + 1, api.seen.count { it["path"] == "/fc-media/$key" })
    }

    @Test
    fun concurrentUploadsEachTellTheirOwnListener() {
        val uploader = Uploader(app, config)
        val secondStarted = CountDownLatch(1)
        val urls = ConcurrentHashMap<String, String>()
        fun listener(name: String) = object : OnUploadListener {
            // The first upload stays in progress until the second has started
            override fun updateProgress(progress: Int) { if (name == "a") secondStarted.await(5, TimeUnit.SECONDS) }
            override fun uploadComplete(url: String) { urls[name] = url }
            override fun uploadFail(errorMessage: String) { urls[name] = "failed" }
        }
        // Both files go through one Uploader; a's progress callback blocks until both are
        // submitted, so the two overlap and each URL must reach its own listener.
        for (name in listOf("a", "b")) {
            val file = File(app.cacheDir, "$name.jpg").apply { writeBytes(ByteArray(300_000) { name[0].code.toByte() }) }
            uploader.upload("$name.jpg", file.path, listener(name))
        }
        secondStarted.countDown()
        waitFor("both uploads") { urls.size == 2 }
        assertEquals(api.ossEndpoint() + "/fc-media/a.jpg", urls["a"])
        assertEquals(api.ossEndpoint() + "/fc-media/b.jpg", urls["b"])
    }

    @Test
    fun customDomainUrlEncodesTheKey() {
        config.ossCustomDomain = "https://cdn.example.invalid"
        val file = upload(picture(byteArrayOf(1, 2, 3)))
        // A custom domain replaces the endpoint and bucket in the URL, and the key is 32 lowercase
        // hex characters plus .jpg.
        assertTrue(file.mPath!!.matches(Regex("https://cdn\\.example\\.invalid/[0-9a-f]{32}\\.jpg")))
    }

    @Test
    fun refusedCredentialsAndServerErrorsFailTheView() {
        // The user is saved locally but unknown to the server, so the credential request is
        // refused.
        logIn("gone", "x")
        api.users.remove("gone")
        val refused = MediaProgressView(app)
        assertEquals(BaseUploadFile.STATE_UPLOAD_FAIL, upload(picture(), refused).mStats)
        assertTrue(refused.isFail())

        logIn("tok", "ak")
        // Credentials work now but the store fails; both cases end in the fail state with the view
        // marked, and nothing is stored.
        api.ossDown = true
        val down = MediaProgressView(app)
        assertEquals(BaseUploadFile.STATE_UPLOAD_FAIL, upload(picture(), down).mStats)
        assertTrue(down.isFail())
        assertTrue(api.objects.isEmpty())
    }

    @Test
    fun credentialProviderErrors() {
        val token = FcOSSAuthCredentialsProvider(api.url() + "sts").federationToken
        assertEquals(api.stsKeys[token.tempAK], token.securityToken)

        try {
            // An unreachable address ends as a ClientException whose cause is an IOException.
            FcOSSAuthCredentialsProvider("http://localhost:1/sts").federationToken
            fail()
        } catch (e: ClientException) {
            assertTrue(e.cause is java.io.IOException)
        }
    }

    @Test
    fun missingOrUnresolvableFileFailsWithoutUpload() {
        // A missing file and a content Uri that no provider answers both fail before any upload; a
        // view bound after the failure still shows it, so bindView applies the current state.
        for (uri in listOf(Uri.fromFile(File(app.cacheDir, "gone.jpg")), Uri.parse("content://nothing/here"))) {
            val file = BaseUploadFile(BaseUploadFile.MEDIA_PHOTO, uri)
            file.upload(app, config)
            waitFor("failure") { file.mStats == BaseUploadFile.STATE_UPLOAD_FAIL }
            val view = MediaProgressView(app)
            file.bindView(view)
            assertTrue(view.isFail())
        }
        assertTrue(api.objects.isEmpty())
    }
}
