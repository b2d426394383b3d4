/*
 * Reads a response body as text. If it already looks like a JSON object it is parsed directly;
 * otherwise it is AES-decrypted first. The body is closed on every path.
 */
package com.valmelor.sdk.internal.http;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.valmelor.sdk.util.AesCipher;
import com.valmelor.sdk.util.Logger;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private static final String TAG = "GsonResponseBodyConvert";

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    private boolean decrypt = false;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, boolean decrypt) {
        this(gson, adapter);
        this.decrypt = decrypt;
    }

    @Override public T convert(ResponseBody value) throws IOException {
        try {
            String json = value.string();
            Logger.d(TAG, "convert: 解密前的数据===" + json);
            //可能并没有加密
            if (json.charAt(0) == '{') {
                return adapter.fromJson(json);
            }
            //加密了
            json = AesCipher.decrypt(json);
            // A null result means the text could not be decrypted. Throwing here ends the call,
            // and for an enqueued call it reaches ResultCallback.onFailure as REQUEST_FAILED.
            if (json == null) {
                throw new DecryptException("AES解密失败，请检查秘钥。");
            }

            Logger.d(TAG, "解密后的数据 === " + json);
            return adapter.fromJson(json);
        } finally {
            // Runs even when parsing or decryption throws, so the connection is always released.
            value.close();
        }
    }
}
