/*
 * Decodes a response body only when its JSON envelope reports success; otherwise it throws
 * DataException carrying the server code, message and raw text. The body is read fully into a
 * string once, so it can be inspected as a JsonObject and then decoded by the type adapter.
 */
package com.ixnevex.fc.base.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.ixnevex.fc.base.user.FcUserManger;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Fc自定义Converter
 */

final class SGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private static final int CODE_SUCCEED = 200;
    private static final int CODE_TOKEN_INVALID = 403;

    private static final String CODE_NAME = "code";
    private static final String MSG_NAME1 = "message";
    private static final String MSG_NAME2 = "msg";

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    SGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // Consumes the body stream; the finally block below closes the body even when parsing
        // throws.
        String response = value.string();

        try {
            if (response.length() == 0) {
                throw new DataException(999, "json string is null", null);
            }
            JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
            JsonElement codeElement = jsonObject.get(CODE_NAME);

            // A missing, non-primitive or non-numeric code counts as success, so {"data":1} is
            // decoded normally.
            int code = CODE_SUCCEED;
            if (codeElement != null && codeElement.isJsonPrimitive()) {
                JsonPrimitive codePrimitive = codeElement.getAsJsonPrimitive();
                if (codePrimitive.isNumber()) {
                    code = codePrimitive.getAsInt();
                }
            }

            if (code != CODE_SUCCEED) {
                // A 403 also asks the user manager to send the user back to login before the
                // exception is thrown.
                if (code == CODE_TOKEN_INVALID) {
                    FcUserManger.getInstance().reToLogin();
                }

                String msg = "未知错误";
                // msg is checked before message; a non-string value keeps the fallback text.
                JsonElement msgElement = jsonObject.get(MSG_NAME2);
                if (msgElement == null) {
                    msgElement = jsonObject.get(MSG_NAME1);
                }

                if (msgElement != null && msgElement.isJsonPrimitive()) {
                    JsonPrimitive msgPrimitive = msgElement.getAsJsonPrimitive();
                    if (msgPrimitive.isString()) {
                        msg = msgPrimitive.getAsString();
                    }
                }

                // For {"code":500,"msg":"x"} this throws DataException(500, " x", response).
                throw new DataException(code, " " + msg, response);
            }

            return adapter.fromJson(response);
        } finally {
            value.close();
        }
    }
}
