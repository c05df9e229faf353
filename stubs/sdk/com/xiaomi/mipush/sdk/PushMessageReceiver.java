package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * STAND-IN of Xiaomi's push SDK receiver (not served): the callbacks the SDK calls.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onRequirePermissions(Context context, String[] permissions) {
    }

    /**
     * Empty: broadcasts never reach the callbacks above, unlike in the SDK.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
