/*
 * Turns a failed request's Throwable, or the exception inside a TResult.Error, into a numeric code
 * and a text message for display.
 */
package com.ixnevex.fc.base.network;

import com.google.gson.JsonSyntaxException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;

public class NetDataUtil {

    public static int getErrorCode(Throwable e) {
        // Stays -1 for null and for any exception that is neither an HTTP status failure nor a
        // DataException.
        int code = -1;
        if (e instanceof HttpException) {
            code = ((HttpException) e).code();
        } else if (e instanceof DataException) {
            code = ((DataException) e).getErrorCode();
        }
        return code;
    }

    public static String getMessage(Throwable e) {
        // Fallback text used for null and unmatched exceptions; a JsonSyntaxException thrown by
        // Gson while parsing a response body ends in the data-error branch below.
        String msg = "网络开小差了";
        if (e instanceof HttpException) {
            msg = "网络异常:" + ((HttpException) e).code();
        } else if (e instanceof DataException) {
            msg = ((DataException) e).getErrorMsg();
        } else if (e instanceof SocketTimeoutException) {
            msg = "连接超时";
        } else if (e instanceof ConnectException) {
            msg = "连接失败";
        } else if (e instanceof JsonSyntaxException || e instanceof UnsupportedOperationException) {
            msg = "数据异常";
        }
        return msg;
    }

    public static int getErrorCode(TResult.Error error) {
        return getErrorCode(error != null ? error.getException() : null);
    }

    public static String getMessage(TResult.Error error) {
        return getMessage(error != null ? error.getException() : null);
    }

}
