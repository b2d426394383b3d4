/*
 * Retrofit converter factory that turns request bodies into JSON with Gson and builds response
 * converters that carry a decrypt flag. For each endpoint type Retrofit asks about, it looks up
 * the Gson TypeAdapter for that type and wraps it in the matching request or response converter.
 */
package com.valmelor.sdk.internal.http;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class GsonConverterFactoryWrapper extends Converter.Factory {
    /**
     * Passed only to response converters; request conversion never reads it. RetrofitClient sets
     * it to true through create(true).
     */
    private boolean decrypt;
    private final Gson gson;

    /**
     * Defaults to a plain Gson and no decryption.
     */
    public static GsonConverterFactoryWrapper create() {
        return create(new Gson(), false);
    }

    public static GsonConverterFactoryWrapper create(Gson gson, boolean decrypt) {
        if (gson == null) throw new NullPointerException("gson == null");
        return new GsonConverterFactoryWrapper(gson, decrypt);
    }

    public static GsonConverterFactoryWrapper create(boolean decrypt) {
        return create(new Gson(), decrypt);
    }

    private GsonConverterFactoryWrapper(Gson gson, boolean decrypt) {
        this.gson = gson;
        this.decrypt = decrypt;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
            Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
            Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter, decrypt);
    }
}
