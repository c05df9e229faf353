package com.dravator.client;

import android.app.Application;

/**
 * 客户端库持有的 Application, 由 ClientUtilsFileProvider 在 Application.onCreate 之前设置.
 */
public class AppContext {
    public static Application application;
}
