package com.coloros.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * STAND-IN of OPPO's push SDK service (not served), under the names its caller uses:
 * a = app message, b = spt data message, c = command message callbacks.
 */
public class PushService extends Service {

    public void a(Context context, com.coloros.mcssdk.h.a message) {
    }

    public void b(Context context, com.coloros.mcssdk.h.d_2 message) {
    }

    public void c(Context context, com.coloros.mcssdk.h.b message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
