/*
 * Subclasses the SDK's PushService and overrides three of its callbacks. Each one returns early on
 * a null context or argument, then logs the argument under PushLogTag. Only the first one forwards
 * anything to PushRouter.
 */
package com.drabetro.cloud.push.service

import android.content.Context
import app.base.common.push.PushRouter
import app.base.common.push.channel.PushLogTag
import com.drabetro.cloud.utils.LogUtils
import com.coloros.mcssdk.PushService
import com.coloros.mcssdk.h.a
import com.coloros.mcssdk.h.b
import com.coloros.mcssdk.h.d_2

class OPPOPushMessageService() : PushService() {

    override fun a(context: Context?, pushMessage: a?) {
        context ?: return
        pushMessage ?: return
        LogUtils.log(
            PushLogTag.tag(),
            "processMessage is called, appMessage:$pushMessage"
        )
        // Routing happens only when h() yields a non-empty value, and the !! below relies on this
        // check.
        if (pushMessage.h().isNullOrEmpty()) return
        PushRouter.handler.route(baseContext, pushMessage.h()!!)
    }

    override fun b(context: Context?, pushMessage: d_2?) {
        context ?: return
        pushMessage ?: return
        LogUtils.log(
            PushLogTag.tag(),
            "processMessage is called, sptDataMessage:$pushMessage"
        )
    }

    override fun c(context: Context?, pushMessage: b?) {
        // The superclass call runs before the null checks, so it sees even null arguments.
        super.c(context, pushMessage)
        context ?: return
        pushMessage ?: return
        LogUtils.log(
            PushLogTag.tag(),
            "processMessage is called, commandMessage:$pushMessage"
        )
    }
}
