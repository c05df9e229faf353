package com.dravator.client.log;

import android.util.Log;

import androidx.annotation.Keep;

/**
 * @explain 日志管理，开启关闭,Info,Debug,Error分级别打印
 */
@Keep
public class Logger {

    private static final String TAG = "O2O_CLIENT";

    /**
     * Off by default, so info, debug and error print nothing until setDebug(true).
     */
    private static boolean DEBUG = false;

    /**
     * 设置是否开启log
     *
     * @param flag 为true时开启，为false时关闭
     */
    public static void setDebug(boolean flag) {
        Logger.DEBUG = flag;
    }

    /**
     * info message
     *
     * @param msg 日志内容
     */
    public static void info(String msg) {
        if (DEBUG) {
            printByLevel(LogLevel.INFO, msg);
        }
    }

    /**
     * debug message
     *
     * @param msg 日志内容
     */
    public static void debug(String msg) {
        if (DEBUG) {
            printByLevel(LogLevel.DEBUG, msg);
        }
    }

    /**
     * error message
     *
     * @param msg 日志内容
     */
    public static void error(String msg) {
        if (DEBUG) {
            printByLevel(LogLevel.ERROR, msg);
        }
    }

    /**
     * 打印
     *
     * @param mLevel  打印级别
     * @param message 日志内容
     */
    private static void printByLevel(LogLevel mLevel, String message) {
        // DEBUG has no case of its own and falls through to Log.d.
        switch (mLevel) {
            case INFO:
                Log.i(TAG, message);
                break;
            case ERROR:
                Log.e(TAG, message);
                break;
            default:
                Log.d(TAG, message);
                break;
        }
    }

    /**
     * 日志打印级别
     */
    public enum LogLevel {
        /**
         * 同I
         */
        INFO,
        /**
         * 同D
         */
        DEBUG,
        /**
         * 同E
         */
        ERROR
    }
}
