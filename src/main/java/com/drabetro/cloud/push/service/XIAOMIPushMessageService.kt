/*
 * Receives callbacks from the MiPush SDK's PushMessageReceiver and mostly turns them into
 * localized log lines. Command results update the instance's registration id, alias, account,
 * topic and accept-time fields from the command arguments when the result code is 0; otherwise
 * they log the failure. Arriving, clicked and pass-through messages record their topic or alias.
 * Only a clicked notification with non-empty content is routed through PushRouter.
 */
package com.drabetro.cloud.push.service

import android.content.Context
import android.text.TextUtils
import app.base.common.push.PushRouter
import app.base.common.push.channel.XiaomiLogTag
import com.drabetro.cloud.utils.LogUtils
import com.wondertek.cj_yun.R
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

class XIAOMIPushMessageService : PushMessageReceiver() {
    /**
     * Set to the first command argument only when a register command succeeds, in either
     * onCommandResult or onReceiveRegisterResult.
     */
    private var mRegId: String? = null

    /**
     * These hold the latest values seen in command results or incoming messages, and every success
     * branch except register overwrites one or two of them.
     */
    private var topic: String? = null
    private var alias: String? = null
    private var account: String? = null
    private var startTime: String? = null
    private var endTime: String? = null

    /**
     * Prefixes a space and puts a space after every item: ["A", "B"] maps to "A ", "B ", joins to
     * "A B " and becomes " A B ". A null or empty array gives an empty string.
     */
    fun joinArgs(items: Array<String>?): String = items?.takeIf { it.isNotEmpty() }?.map { "$it " }
        ?.let {
            " ".plus(
                it.joinToString("")
            )
        } ?: ""

    override fun onCommandResult(context: Context, msg: MiPushCommandMessage) {
        LogUtils.log(
            XiaomiLogTag.tag(),
            "onCommandResult is called. message === $msg"
        )
        val command = msg.command
        val arguments = msg.commandArguments
        // Missing arguments become null rather than throwing: with arguments ["x"], cmdArg1 is "x"
        // and cmdArg2 is null.
        val cmdArg1 =
            if (arguments != null && arguments.size > 0) arguments[0] else null
        val cmdArg2 =
            if (arguments != null && arguments.size > 1) arguments[1] else null
        // The command string is compared exactly, so a command matching no branch falls to else
        // and only its reason is logged.
        var log: String = when {
            "register" == command -> {
                // Result code 0 is success here and in every branch below. A register failure uses
                // a fixed string, while the other failures format msg.reason into their message.
                if (msg.resultCode == 0L) {
                    mRegId = cmdArg1
                    context.getString(R.string.register_success)
                } else {
                    context.getString(R.string.register_fail)
                }
            }

            "set-alias" == command -> {
                if (msg.resultCode == 0L) {
                    alias = cmdArg1
                    context.getString(
                        R.string.set_alias_success,
                        cmdArg1
                    )
                } else {
                    context.getString(
                        R.string.set_alias_fail,
                        msg.reason
                    )
                }
            }

            "unset-alias" == command -> {
                if (msg.resultCode == 0L) {
                    // Success stores the first argument into alias, the same way set-alias does.
                    alias = cmdArg1
                    context.getString(
                        R.string.unset_alias_success,
                        cmdArg1
                    )
                } else {
                    context.getString(
                        R.string.unset_alias_fail,
                        msg.reason
                    )
                }
            }

            "set-account" == command -> {
                if (msg.resultCode == 0L) {
                    account = cmdArg1
                    context.getString(
                        R.string.set_account_success,
                        cmdArg1
                    )
                } else {
                    context.getString(
                        R.string.set_account_fail,
                        msg.reason
                    )
                }
            }

            "unset-account" == command -> {
                if (msg.resultCode == 0L) {
                    account = cmdArg1
                    context.getString(
                        R.string.unset_account_success,
                        cmdArg1
                    )
                } else {
                    context.getString(
                        R.string.unset_account_fail,
                        msg.reason
                    )
                }
            }

            "subscribe-topic" == command -> {
                if (msg.resultCode == 0L) {
                    topic = cmdArg1
                    context.getString(
                        R.string.subscribe_topic_success,
                        cmdArg1
                    )
                } else {
                    context.getString(
                        R.string.subscribe_topic_fail,
                        msg.reason
                    )
                }
            }

            "unsubscibe-topic" == command -> {
                if (msg.resultCode == 0L) {
                    topic = cmdArg1
                    context.getString(
                        R.string.unsubscribe_topic_success,
                        cmdArg1
                    )
                } else {
                    context.getString(
                        R.string.unsubscribe_topic_fail,
                        msg.reason
                    )
                }
            }

            "accept-time" == command -> {
                // Accept-time is the only command using two arguments: the first is kept as
                // startTime and the second as endTime, and both fill the success string.
                if (msg.resultCode == 0L) {
                    startTime = cmdArg1
                    endTime = cmdArg2
                    context.getString(
                        R.string.set_accept_time_success,
                        cmdArg1,
                        cmdArg2
                    )
                } else {
                    context.getString(
                        R.string.set_accept_time_fail,
                        msg.reason
                    )
                }
            }

            else -> msg.reason
        }
        // The built string is only logged; no command result reaches PushRouter.
        LogUtils.log(
            XiaomiLogTag.tag(),
            "onCommandResult is called. log === $log"
        )
    }

    /**
     * A notification that arrives is logged and its topic or alias recorded, but it is not routed.
     */
    override fun onNotificationMessageArrived(context: Context, msg: MiPushMessage) {
        LogUtils.log(
            XiaomiLogTag.tag(),
            "onNotificationMessageArrived is called. message === $msg"
        )
        val content = context.getString(
            R.string.arrive_notification_message,
            msg.content
        )
        // Topic wins over alias: alias is updated only when the topic is empty or null.
        if (!TextUtils.isEmpty(msg.topic)) {
            topic = msg.topic
        } else if (!TextUtils.isEmpty(msg.alias)) {
            alias = msg.alias
        }
        LogUtils.log(
            XiaomiLogTag.tag(),
            "onNotificationMessageArrived is called. log === $content"
        )
    }

    /**
     * Unlike the arrival callback, a click also routes the message content to PushRouter.
     */
    override fun onNotificationMessageClicked(context: Context, msg: MiPushMessage) {
        LogUtils.log(
            XiaomiLogTag.tag(),
            "onNotificationMessageClicked is called. message ===$msg"
        )
        val content = context.getString(
            R.string.click_notification_message,
            msg.content
        )
        if (!TextUtils.isEmpty(msg.topic)) {
            topic = msg.topic
        } else if (!TextUtils.isEmpty(msg.alias)) {
            alias = msg.alias
        }
        // Empty or null content is not routed, though the log line is still written.
        if (!msg.content.isNullOrEmpty()) {
            PushRouter.handler.route(context, msg.content)
        }
        LogUtils.log(
            XiaomiLogTag.tag(),
            "onNotificationMessageArrived is called. log === $content"
        )
    }

    /**
     * Pass-through messages are formatted and logged and update topic or alias the same way,
     * without routing.
     */
    override fun onReceivePassThroughMessage(context: Context, msg: MiPushMessage) {
        LogUtils.log(
            XiaomiLogTag.tag(),
            "onReceivePassThroughMessage is called. message ===  $msg"
        )
        val log = context.getString(
            R.string.recv_passthrough_message,
            msg.content
        )
        if (!TextUtils.isEmpty(msg.topic)) {
            topic = msg.topic
        } else if (!TextUtils.isEmpty(msg.alias)) {
            alias = msg.alias
        }
        LogUtils.log(
            XiaomiLogTag.tag(),
            "onReceivePassThroughMessage is called. log === $log"
        )
    }

    /**
     * Handles only the register command, with the same success rule and mRegId update as
     * onCommandResult; any other command logs its reason.
     */
    override fun onReceiveRegisterResult(context: Context, msg: MiPushCommandMessage) {
        LogUtils.log(
            XiaomiLogTag.tag(),
            "onReceiveRegisterResult is called. message === $msg"
        )
        val command = msg.command
        val arguments = msg.commandArguments
        val cmdArg1 =
            if (arguments != null && arguments.size > 0) arguments[0] else null
        val log = when {
            "register" == command -> {
                if (msg.resultCode == 0L) {
                    mRegId = cmdArg1
                    context.getString(R.string.register_success)
                } else {
                    context.getString(R.string.register_fail)
                }
            }

            else -> msg.reason
        }
        LogUtils.log(
            XiaomiLogTag.tag(),
            "onReceiveRegisterResult is called. log === $log"
        )
    }

    override fun onRequirePermissions(context: Context, permissions: Array<String>?) {
        // The superclass handler runs first, then the missing permissions are logged. For ["p"]
        // the text ends "need permission p ", and for null just "need permission".
        super.onRequirePermissions(context, permissions)
        LogUtils.log(
            XiaomiLogTag.tag(),
            "onRequirePermissions is called. need permission${joinArgs(permissions)}"
        )
    }
}
