package com.ixnevex.fc.base.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Fc自定义Converter
 */

public final class SGsonConverterFactory extends Converter.Factory {
    /**
     * Create an instance using a default {@link Gson} instance for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static SGsonConverterFactory create() {
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static SGsonConverterFactory create(Gson gson) {
        // Fails at setup time rather than on the first request.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new SGsonConverterFactory(gson);
    }

    private final Gson gson;

    private SGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                           Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // This accepts every type and never returns null, so the factory claims every request
        // body. The annotations are ignored.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new SGsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                            Annotation[] annotations, Retrofit retrofit) {
        // The same holds for responses: every return type goes through the envelope check in
        // SGsonResponseBodyConverter.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new SGsonResponseBodyConverter<>(gson, adapter);
    }
}
