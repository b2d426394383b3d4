/*
 * Rewrites each form-encoded POST before it is sent: it collects the non-empty encoded fields,
 * adds a signature and rebuilds the body. Every other request passes through untouched. The host
 * is checked first and then the path, and the result picks one of three signature and body shapes.
 */
package com.valmelor.sdk.internal.http;

import android.text.TextUtils;

import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.util.AesCipher;
import com.valmelor.sdk.util.EncryptUtils;
import com.valmelor.sdk.util.KYUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

class SignInterceptor implements Interceptor {
    private static final String TAG = "KYEncryptInterceptor";

    private static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded");

    static SignInterceptor create() {
        return new SignInterceptor();
    }

    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String host = request.url().host();
        String path = request.url().encodedPath();
        RequestBody body = request.body();
        //判断请求URL并且对数据加密
        if (request.method().equalsIgnoreCase("POST") && FORM_MEDIA_TYPE.equals(body.contentType())) {
            Map<String, String> params = new HashMap<>();
            FormBody formBody = (FormBody) body;
            for (int i = 0; i < formBody.size(); i++) {
                String name = formBody.encodedName(i);
                String value = formBody.encodedValue(i);
                // Empty names or values are dropped here, so they are neither signed nor sent; a
                // repeated name keeps only its last value.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                    params.put(name, value);
                }
            }

            FormBody.Builder builder;
            // Requests to the base API host are signed with the release key, then the whole
            // encoded parameter string is AES-encrypted and sent as a single data field. This
            // check comes before the path test, so a crash report sent to this host also takes
            // this branch.
            if (host.equals("api.sdk.example")) {
                params.put("sign", KYUtils.sign(params, KYInnerApi.getInstance().releaseKey(), false));
                params.put("sign_type", "MD5");

                String data = KYUtils.encodeMap(params, false);
                data = AesCipher.encrypt(data);
                builder = new FormBody.Builder().add("data", data);
            } else if (path.endsWith("crash")) {
                // Crash reports to other hosts use a lower-cased MD5 of a fixed prefix plus the
                // decoded appid, crash_log, mobile_model and version joined by &, with no
                // sign_type. The fields are re-added with addEncoded so their existing encoding is
                // not applied twice.
                params.put("sign", EncryptUtils.encryptMD5ToString("new.sdk.example"
                        + decode(params.get("appid"))
                        + "&" + decode(params.get("crash_log"))
                        + "&" + decode(params.get("mobile_model"))
                        + "&" + decode(params.get("version"))).toLowerCase());
                builder = new FormBody.Builder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.addEncoded(entry.getKey(), entry.getValue());
                }
            } else {
                // Any other host is signed with the app key and keeps its fields unencrypted.
                params.put("sign", KYUtils.sign(params, KYInnerApi.getInstance().appKey(), false));
                params.put("sign_type", "MD5");
                builder = new FormBody.Builder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.addEncoded(entry.getKey(), entry.getValue());
                }
            }
            return chain.proceed(request.newBuilder().method(request.method(), builder.build()).build());
        }
        return chain.proceed(request);
    }

    /** A field dropped above for being empty signs as empty. */
    private static String decode(String value) throws IOException {
        return value == null ? "" : URLDecoder.decode(value, "utf-8");
    }
}
