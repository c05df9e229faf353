package com.ixnevex.fc.base.network;

import java.io.IOException;

/**
 * 服务端返回的 code 不是成功时的异常, 带着 code 和消息.
 */
public class DataException extends IOException {

    private final int errorCode;
    private final String errorMsg;

    public DataException(int errorCode, String errorMsg, String response) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
