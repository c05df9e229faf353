/*
 * Runs the app's first screen without a device. start points AppConfig at an ApiServer through a
 * system property, run finds and launches the launcher activity, show prints the screen and draws
 * it to a file, and texts walks the view tree. The server is stopped even when the run fails.
 */
package com.ixnevex.fc

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.ixnevex.fc.base.config.AppConfig
import com.ixnevex.fc.stub.ApiServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start (README): starts the API stand-in, then the manifest's launcher activity
 * under Robolectric; prints the screen's visible texts and writes target/screen.png.
 * With -Dphone=<11 digits> it also logs in with the code the stand-in prints.
 * Not part of the test run (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        val api = ApiServer().apply { sites.add("demo"); config["yhsyxy"] = "用户使用协议"; config["yhysxy"] = "用户隐私协议" }
        // An api.url system property, when set, replaces the local server; otherwise the address
        // that start returns is used.
        System.setProperty(AppConfig.PROPERTY_API_URL, System.getProperty("api.url") ?: api.start())
        try {
            run(api)
        } finally {
            api.stop()
        }
    }

    private fun run(api: ApiServer) {
        println("API: " + AppConfig.getApiUrl(RuntimeEnvironment.getApplication()))
        val app = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // first() throws when the manifest declares no launcher activity.
        val name = app.packageManager.queryIntentActivities(launch, 0).first().activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>).setup().get()
        show(activity)

        // Without a phone property, the run ends once the screen has been shown.
        val phone = System.getProperty("phone") ?: return
        fun <T : View> v(id: String): T = activity.findViewById(activity.resources.getIdentifier(id, "id", app.packageName))
        v<EditText>("et_phone").setText(phone)
        v<CheckBox>("cb").isChecked = true
        v<TextView>("tv_get_code").performClick()
        // The login goes through the real screen's views and waits until the server has recorded a
        // code for this number before typing it in.
        waitFor("the SMS code") { api.codes[phone] != null }
        v<EditText>("et_code").setText(api.codes[phone])
        v<TextView>("btn_login").performClick()
        // Login counts as done once the activity finishes.
        waitFor("login") { activity.isFinishing }
        println("Logged in: " + com.ixnevex.fc.base.user.FcUserManger.getInstance().getUserName())
    }

    private fun show(activity: Activity) {
        val root = activity.window.decorView
        println("Screen: " + activity.javaClass.name)
        texts(root).forEach { println("  " + it) }
        // Sized from the laid-out decor view: the 360x640 dp qualifiers at xhdpi (density 2) give
        // 720x1280 px.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the write fails if the target folder
        // does not exist.
        val file = File("target/screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("PNG: " + file.absolutePath)
    }

    private fun texts(view: View): List<String> = when {
        // A hidden view is skipped together with its whole subtree.
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        // A TextView contributes its text, or its hint when the text is empty; a view with neither
        // contributes nothing.
        view is TextView -> listOfNotNull(view.text.toString().ifEmpty { view.hint?.toString() })
        else -> emptyList()
    }
}
