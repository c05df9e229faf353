/*
 * Receives HMS push callbacks. Every callback is logged under PushManager's tag. A received
 * message's data is handed to PushRouter for routing, and a refreshed token is stored through
 * PushManager.saveToken using the service's base context.
 */
package com.drabetro.cloud.push.service

import app.base.common.push.PushRouter
import app.base.common.push.channel.PushManager
import com.drabetro.cloud.utils.LogUtils
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage

class HUAWEIMessageService : HmsMessageService() {
    override fun onSendError(msgId: String?, exception: Exception?) {
        LogUtils.log(PushManager.tag(), "onSendError is called, msgId:$msgId, exception:$exception")
    }

    override fun onMessageReceived(message: RemoteMessage?) {
        LogUtils.log(PushManager.tag(), "onMessageReceived is called : $message")
        // A null message or null data stops here after the log line, so nothing is routed.
        message ?: return
        val data = message.data
        data ?: return
        PushRouter.handler.route(baseContext, data)
    }

    override fun onNewToken(token: String?) {
        LogUtils.log(PushManager.tag(), "onNewToken is called, token:$token")
        token ?: return
        PushManager.saveToken(baseContext, token)
    }

    override fun onMessageSent(msgId: String?) {
        LogUtils.log(PushManager.tag(), "onMessageSent is called, msgId:$msgId")
    }
}
