/*
 * Routes the content of clicked notifications from the push SDK to PushRouter; the other
 * overridden callback does no work.
 */
package com.drabetro.cloud.push.service

import android.content.Context
import app.base.common.push.PushRouter
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver

class VIVOPushMessageService : OpenClientPushMessageReceiver() {

    // The registration id is not used.
    override fun onReceiveRegId(context: Context, regId: String) {
    }

    override fun onNotificationMessageClicked(context: Context, msg: UPSNotificationMessage) {
        // Null or empty content is dropped without routing.
        if (!msg.content.isNullOrEmpty())
            PushRouter.handler.route(context, msg.content)
    }
}
