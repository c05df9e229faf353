/*
 * A FileProvider that, when created, stores the application in AppContext.application if nothing
 * has set it yet, and logs an error if the application context is null.
 */
package com.dravator.client.provider;

import android.app.Application;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.dravator.client.AppContext;

public class ClientUtilsFileProvider extends FileProvider {
    @Override
    public final boolean onCreate() {
        Application app = (Application) getContext().getApplicationContext();
        if (app == null) {
            Log.e("Utils", "app is null.");
        } else{
            if (AppContext.application == null) {
                AppContext.application = app;
            }
        }
        return true;
    }
}
