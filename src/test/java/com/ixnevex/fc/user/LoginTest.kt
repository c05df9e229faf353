/*
 * Runs the login and agreement text screens against a local ApiServer. The tests both fill and
 * read the server's sent codes, users, sites, config, revoked tokens and seen requests. setUp
 * gives the app the server's URL, resets the saved user and builds the screen, in that order.
 * logIn walks the whole code-then-login path that later tests build on, and results that depend on
 * the server are awaited with waitFor.
 */
package com.ixnevex.fc.user

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.ixnevex.fc.base.config.AppConfig
import com.ixnevex.fc.base.user.FcUser
import com.ixnevex.fc.base.user.FcUserManger
import com.ixnevex.fc.stub.ApiServer
import com.ixnevex.fc.user.ui.LoginActivity
import com.ixnevex.fc.user.ui.TxtActivity
import com.ixnevex.fc.freshViewModelFactory
import com.ixnevex.fc.waitFor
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val api = ApiServer()
    private lateinit var login: LoginActivity
    private val phone = "13800000000"

    @Before
    fun setUp() {
        // Set before the activity is built, so the URL is already in place while the screen sets
        // up.
        System.setProperty(AppConfig.PROPERTY_API_URL, api.start())
        freshViewModelFactory()
        // Overwrites whatever user an earlier test left in the shared FcUserManger instance.
        FcUserManger.getInstance().save(FcUser())
        login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = api.stop()

    /**
     * The type is unchecked, so asking for the wrong widget class fails with ClassCastException
     * where the result is used.
     */
    private fun <T : android.view.View> view(name: String): T =
        login.findViewById(login.resources.getIdentifier(name, "id", login.packageName))

    private fun type(phone: String, code: String, agree: Boolean) {
        view<EditText>("et_phone").setText(phone)
        view<EditText>("et_code").setText(code)
        view<CheckBox>("cb").isChecked = agree
    }

    private fun logIn() {
        type(phone, "", true)
        view<TextView>("tv_get_code").performClick()
        waitFor("the code") { api.codes[phone] != null }
        view<EditText>("et_code").setText(api.codes[phone])
        view<Button>("btn_login").performClick()
        waitFor("login") { login.isFinishing }
    }

    @Test
    fun logsInWithTheSentCode() {
        assertNull(login.supportActionBar)
        type(phone, "", true)
        view<TextView>("tv_get_code").performClick()
        waitFor("countdown") { !view<TextView>("tv_get_code").isEnabled }
        assertEquals("重新获取(60)", view<TextView>("tv_get_code").text.toString())
        // Robolectric's main looper is paused, so the countdown ticks only as idleFor moves the
        // clock. Sixty-one seconds passes the 60 shown and lets the last tick restore the label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(view<TextView>("tv_get_code").isEnabled)
        assertEquals("获取验证码", view<TextView>("tv_get_code").text.toString())

        view<EditText>("et_code").setText(api.codes[phone])
        assertTrue(view<Button>("btn_login").isEnabled)
        view<Button>("btn_login").performClick()
        assertFalse(view<Button>("btn_login").isEnabled)
        waitFor("login") { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        val token = FcUserManger.getInstance().getToken()!!
        // The server's record for the saved token must hold this phone, and its access_key must
        // equal the AK the app kept.
        assertEquals(phone, api.users[token]!!.get("phone").asString)
        assertEquals(api.users[token]!!.get("access_key").asString, FcUserManger.getInstance().getAK())
    }

    @Test
    fun refusesBadInputAndShowsServerMessage() {
        // Seven digits fail the phone check before any request, so the get-code click sends
        // nothing either.
        type("1380000", "1", true)
        view<Button>("btn_login").performClick()
        assertEquals("手机号码输入错误", view<EditText>("et_phone").error)
        view<TextView>("tv_get_code").performClick()
        assertTrue(api.codes.isEmpty())

        type(phone, "", true)
        view<Button>("btn_login").performClick()
        assertEquals("验证码为空", view<EditText>("et_code").error)

        type(phone, "123", false)
        // performClick runs the listener even on a disabled button, so the toast shows that the
        // screen's own check refuses an unticked agreement.
        assertFalse(view<Button>("btn_login").isEnabled)
        view<Button>("btn_login").performClick()
        assertEquals("未同意协议", ShadowToast.getTextOfLatestToast())

        type(phone, "123", true)
        view<Button>("btn_login").performClick()
        // The button coming back on marks the server's answer. The code 123 was never sent, so the
        // server's message, leading space included, is toasted and the screen stays open.
        waitFor("error") { view<Button>("btn_login").isEnabled }
        assertEquals(" 验证码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(login.isFinishing)
    }

    @Test
    fun switchesSiteAndBack() {
        // demo is registered with the server and nope is not, so the first switch must fail with a
        // toast and keep the dialog open.
        api.sites.add("demo")
        view<TextView>("tv_switch").performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val input = findEdit(dialog.window!!.decorView)
        input.setText("nope")
        findButton(dialog.window!!.decorView).performClick()
        waitFor("failure") { ShadowToast.getTextOfLatestToast() == "切换失败" }
        assertTrue(dialog.isShowing)

        input.setText("demo")
        findButton(dialog.window!!.decorView).performClick()
        waitFor("switch") { !dialog.isShowing }
        assertEquals(login.getString(com.ixnevex.fc.R.string.user_welcome2), view<TextView>("tv_hello2").text.toString())
        assertEquals(api.siteUrl("demo"), AppConfig.getApiUrl(login))
        // requests now go through the site
        logIn()
        // After the switch, the login request must reach the server under the site's path.
        assertEquals("/s/demo/user/login", api.seen.last()["path"])

        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // On a fresh screen with a site active, one click on the switch view returns at once, with
        // no wait, to site mode 1 and the server's base URL.
        again.findViewById<TextView>(login.resources.getIdentifier("tv_switch", "id", login.packageName)).performClick()
        assertEquals(1, AppConfig.getSiteMode(again))
        assertEquals(api.url(), AppConfig.getApiUrl(again))
    }

    private fun findEdit(root: android.view.View): EditText = find(root, EditText::class.java)
    private fun findButton(root: android.view.View): Button = find(root, Button::class.java)
    /**
     * Searches depth-first in pre-order and returns the first view of the type. A subtree without
     * one throws NoSuchElementException, which the loop catches to try the next child, so the
     * throw reaches the caller only when the whole tree lacks a match.
     */
    private fun <T> find(root: android.view.View, type: Class<T>): T {
        if (type.isInstance(root)) return type.cast(root)
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) {
            try { return find(root.getChildAt(i), type) } catch (e: NoSuchElementException) { }
        }
        throw NoSuchElementException()
    }

    @Test
    fun agreementShowsConfigTextOfItsKey() {
        // Both keys get distinct text, so showing the other key's text would fail the wait below.
        api.config["yhsyxy"] = "使用协议正文"
        api.config["yhysxy"] = "隐私协议正文"
        view<TextView>("syxy").performClick()
        val intent = shadowOf(login).nextStartedActivity
        assertEquals("yhsyxy", intent.getStringExtra("key"))
        val txt = Robolectric.buildActivity(TxtActivity::class.java, intent).setup().get()
        val tv = txt.findViewById<TextView>(txt.resources.getIdentifier("tv", "id", txt.packageName))
        waitFor("text") { tv.text.toString() == "使用协议正文" }
        assertEquals("用户使用协议", txt.findViewById<TextView>(txt.resources.getIdentifier("tv_title", "id", txt.packageName)).text.toString())
        assertNull(txt.supportActionBar)
    }

    @Test
    fun revokedTokenSendsBackToLogin() {
        logIn()
        val token = FcUserManger.getInstance().getToken()!!
        // Revoking the token makes the next request that carries it fail.
        api.revoked.add(token)
        val txt = Robolectric.buildActivity(TxtActivity::class.java,
            Intent(login, TxtActivity::class.java).putExtra("key", "gywm")).setup().get()
        waitFor("re-login") { txt.isFinishing }
        // A refused token must end in a new LoginActivity and a cleared token, and the last
        // request the server saw must have carried the revoked one.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, started.component!!.className)
        assertNull(FcUserManger.getInstance().getToken())
        assertEquals(token, api.seen.last()["token"])
    }
}
