package com.ixnevex.fc.base.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.b0;
import okhttp3.x;

import okio.b;

import retrofit2.h_2;

/**
 * Fc自定义Converter
 */

final class SGsonRequestBodyConverter<T> implements h_2<T, b0> {
    /**
     * The charset declared here must match the UTF_8 used to encode below.
     */
    private static final x MEDIA_TYPE = x.g("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    SGsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public b0 convert(T value) throws IOException {
        b buffer = new b();
        Writer writer = new OutputStreamWriter(buffer.b0(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing the JsonWriter also closes the OutputStreamWriter, which flushes its pending
        // characters into the buffer. Reading the buffer before this could cut off the end of the
        // JSON.
        jsonWriter.close();
        return b0.create(MEDIA_TYPE, buffer.i0());
    }
}
