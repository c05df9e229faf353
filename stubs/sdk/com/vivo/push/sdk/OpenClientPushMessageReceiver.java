package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

/**
 * STAND-IN of vivo's push SDK receiver (not served): the SDK calls these two callbacks.
 */
public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    public abstract void onReceiveRegId(Context context, String regId);

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage msg);

    /**
     * Empty: broadcasts never reach the callbacks here, unlike the SDK.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
