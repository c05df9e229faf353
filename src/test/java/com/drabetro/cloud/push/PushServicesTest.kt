/*
 * Checks under Robolectric that each push service turns a message into a started activity carrying
 * the payload, and that the manifest declares the services with the exported flags and permission
 * the tests require. Routing is read from the application's queue of started activities, one entry
 * per routed call, so a null entry proves that no earlier unread call started anything. The
 * HUAWEIMessageService test also covers token storage, and the XIAOMIPushMessageService tests read
 * private fields and log lines to check command results.
 */
package com.drabetro.cloud.push

import android.app.Application
import android.content.Context
import android.content.Intent
import app.base.common.push.PushRouter
import com.coloros.mcssdk.h.a
import com.coloros.mcssdk.h.d_2
import com.drabetro.cloud.push.service.HUAWEIMessageService
import com.drabetro.cloud.push.service.OPPOPushMessageService
import com.drabetro.cloud.push.service.VIVOPushMessageService
import com.drabetro.cloud.push.service.XIAOMIPushMessageService
import com.huawei.hms.push.RemoteMessage
import com.vivo.push.model.UPSNotificationMessage
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PushServicesTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /** the payload of the next started activity, or null when nothing was routed */
    private fun routed(): String? = shadowOf(app).nextStartedActivity?.getStringExtra(PushRouter.EXTRA_PAYLOAD)

    /** the exported state of the receivers the SDK's broadcast of [action] reaches, by class */
    private fun receivers(action: String) =
        app.packageManager.queryBroadcastReceivers(Intent(action), 0).associate { it.activityInfo.name to it.activityInfo.exported }

    @Test
    fun huaweiRoutesDataAndSavesToken() {
        val service = Robolectric.buildService(HUAWEIMessageService::class.java).create().get()
        // A message built from this JSON text must open LoginActivity with the same text as
        // EXTRA_PAYLOAD.
        service.onMessageReceived(RemoteMessage("""{"id":1}"""))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("""{"id":1}""", intent.getStringExtra(PushRouter.EXTRA_PAYLOAD))
        assertEquals("com.ixnevex.fc.user.ui.LoginActivity", intent.component!!.className)
        // A null data message and a null message must both start nothing; one null check covers
        // both, because any start would be the next entry in the queue.
        service.onMessageReceived(RemoteMessage(null))
        service.onMessageReceived(null)
        assertNull(routed())
        service.onNewToken("tok")
        // A null token must not overwrite the stored one, so key_token in sp_push still holds tok.
        service.onNewToken(null)
        assertEquals("tok", app.getSharedPreferences("sp_push", Context.MODE_PRIVATE).getString("key_token", null))
    }

    @Test
    fun oppoRoutesOnlyAppMessagesWithContent() {
        // single() fails unless exactly one service answers the MCS receive action, and that
        // service must be exported behind the send permission.
        val found = app.packageManager.queryIntentServices(Intent("com.coloros.mcs.action.RECEIVE_MCS_MESSAGE"), 0).single().serviceInfo
        assertEquals(OPPOPushMessageService::class.java.name, found.name)
        assertEquals("com.coloros.mcs.permission.SEND_MCS_MESSAGE", found.permission)
        assertTrue(found.exported)
        val service = Robolectric.buildService(OPPOPushMessageService::class.java).create().get()
        // Only this call may route; the calls below, including one with empty content and one with
        // a null context, must start nothing.
        service.a(app, a("p1"))
        assertEquals("p1", routed())
        service.a(app, a(""))
        service.a(null, a("p2"))
        service.b(app, d_2("p3"))
        service.c(app, com.coloros.mcssdk.h.b("p4"))
        assertNull(routed())
    }

    @Test
    fun vivoRoutesClickedContent() {
        // The receiver for the pushclient RECEIVE action must be exactly this class and must not
        // be exported.
        assertEquals(mapOf(VIVOPushMessageService::class.java.name to false), receivers("com.vivo.pushclient.action.RECEIVE"))
        val receiver = VIVOPushMessageService()
        receiver.onNotificationMessageClicked(app, UPSNotificationMessage().apply { content = "v1" })
        assertEquals("v1", routed())
        // A click whose message has no content starts nothing.
        receiver.onNotificationMessageClicked(app, UPSNotificationMessage())
        assertNull(routed())
    }

    /**
     * Reads a private field by reflection, so renaming a field in the service breaks these tests.
     */
    private fun field(receiver: XIAOMIPushMessageService, name: String) =
        XIAOMIPushMessageService::class.java.getDeclaredField(name).apply { isAccessible = true }.get(receiver)

    @Test
    fun xiaomiRoutesClicksAndKeepsCommandResults() {
        // Each of the three actions must reach only this receiver, and it must be exported.
        for (action in listOf("RECEIVE_MESSAGE", "MESSAGE_ARRIVED", "ERROR")) {
            assertEquals(mapOf(XIAOMIPushMessageService::class.java.name to true), receivers("com.xiaomi.mipush.$action"))
        }
        val receiver = XIAOMIPushMessageService()
        // A click routes its content and keeps the message's topic.
        receiver.onNotificationMessageClicked(app, MiPushMessage("x1", "news", "ali"))
        assertEquals("x1", routed())
        assertEquals("news", field(receiver, "topic"))
        receiver.onNotificationMessageArrived(app, MiPushMessage("x2", "", "ali"))
        // Arrival and pass-through messages route nothing, and the alias must still read ali after
        // a message whose alias is null.
        receiver.onReceivePassThroughMessage(app, MiPushMessage("x3", null, null))
        assertNull(routed())
        assertEquals("ali", field(receiver, "alias"))

        // Result code 0 counts as success, so the account and the accept-time end (the second
        // argument) are kept; the set-alias with code 1 fails and leaves the alias at ali.
        receiver.onCommandResult(app, MiPushCommandMessage("set-account", listOf("acc"), 0, null))
        receiver.onCommandResult(app, MiPushCommandMessage("accept-time", listOf("08:00", "22:00"), 0, null))
        receiver.onCommandResult(app, MiPushCommandMessage("set-alias", listOf("new"), 1, "超时"))
        receiver.onReceiveRegisterResult(app, MiPushCommandMessage("register", listOf("reg"), 0, null))
        assertEquals("acc", field(receiver, "account"))
        assertEquals("22:00", field(receiver, "endTime"))
        assertEquals("ali", field(receiver, "alias"))
        assertEquals("reg", field(receiver, "mRegId"))
        // Log lines are compared as exact strings, so any change to their wording or spacing fails
        // these checks.
        val logs = ShadowLog.getLogsForTag("Push-Xiaomi").map { it.msg }
        assertTrue(logs.contains("onCommandResult is called. log === 设置账号 acc 成功"))
        assertTrue(logs.contains("onCommandResult is called. log === 设置接收时间 08:00 - 22:00 成功"))
        assertTrue(logs.contains("onCommandResult is called. log === 设置别名失败: 超时"))
        assertTrue(logs.contains("onReceiveRegisterResult is called. log === 注册成功"))
    }

    @Test
    fun joinArgsRule() {
        val receiver = XIAOMIPushMessageService()
        // Each argument is preceded by a space and the result ends with one, for example [a, b]
        // gives " a b ", yet an empty or null array gives an empty string rather than a single
        // space.
        assertEquals(" a b ", receiver.joinArgs(arrayOf("a", "b")))
        assertEquals("", receiver.joinArgs(arrayOf()))
        assertEquals("", receiver.joinArgs(null))
    }
}
