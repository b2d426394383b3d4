/*
 * Pins the server protocol rules. The sign is built from sorted, form-encoded fields plus a key.
 * Answers are read as plain JSON or AES-decrypted. ResultCallback maps each kind of failure to an
 * ApiError and ends every non-canceled answer with onFinish.
 */
package com.valmelor.sdk.internal.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmelor.sdk.bean.BaseResponse;
import com.valmelor.sdk.util.AesCipher;
import com.valmelor.sdk.util.KYUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/** The server protocol's rules: sign, AES, reading answers, errors. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    private static final MediaType TEXT = MediaType.parse("text/plain");

    @Test
    public void theSignJoinsTheSortedFieldsAndTheKey() {
        Map<String, String> params = new HashMap<>();
        params.put("b", "x y");
        params.put("a", "1");
        // Keys come out alphabetically whatever the map's order. With true, the space is
        // form-encoded as '+'; with false, it stays raw.
        assertEquals("a=1&b=x+y", KYUtils.encodeMap(params, true));
        assertEquals("a=1&b=x y", KYUtils.encodeMap(params, false));
        // MD5 of "a=1&b=x+ykey"
        assertEquals("47abe07a461671cf3b1740c43bd42103", KYUtils.sign(params, "key", true));
    }

    @Test
    public void answersAreReadPlainOrDecryptedWithTheReleaseKey() throws Exception {
        GsonResponseBodyConverter<BaseResponse<String>> converter = new GsonResponseBodyConverter<>(new Gson(),
                new Gson().getAdapter(new TypeToken<BaseResponse<String>>() { }), true);
        assertEquals("plain", converter.convert(ResponseBody.create(TEXT, "{\"code\":0,\"data\":\"plain\"}")).getData());
        String encrypted = AesCipher.encrypt("{\"code\":0,\"data\":\"secret\"}");
        assertEquals("secret", converter.convert(ResponseBody.create(TEXT, encrypted)).getData());

        Cipher other = Cipher.getInstance("AES/ECB/PKCS5Padding");
        other.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("another-key-16ch".getBytes("UTF-8"), "AES"));
        // A valid AES-128 ciphertext (16-byte key) under a different key, Base64-encoded as
        // AesCipher's input is.
        String wrongKey = Base64.getEncoder().encodeToString(other.doFinal("{code:0}".getBytes("UTF-8")));
        // AesCipher.decrypt returns null for a wrong key instead of throwing; the converter turns
        // that null into a DecryptException carrying the message below.
        assertNull(AesCipher.decrypt(wrongKey));
        try {
            converter.convert(ResponseBody.create(TEXT, wrongKey));
            fail();
        } catch (DecryptException expected) {
            assertEquals("AES解密失败，请检查秘钥。", expected.getMessage());
        }
    }

    /**
     * Every method of the proxy answers with the flag, so isCanceled reports it; a method with a
     * non-boolean return type would fail on the cast.
     */
    @SuppressWarnings("unchecked")
    private static Call<BaseResponse<String>> call(boolean canceled) {
        return (Call<BaseResponse<String>>) Proxy.newProxyInstance(Call.class.getClassLoader(),
                new Class<?>[]{Call.class}, (proxy, method, args) -> canceled);
    }

    private static BaseResponse<String> body(String json) {
        // Parsed leniently, so the test JSON can use unquoted names and values.
        return new Gson().fromJson(json, new TypeToken<BaseResponse<String>>() { }.getType());
    }

    @Test
    public void eachFailureMapsToOneApiErrorAndEveryAnswerEndsWithOnFinish() {
        List<Object> results = new ArrayList<>();
        ResultCallback<String> callback = new ResultCallback<String>() {
            @Override
            protected void onSuccess(String data) {
                results.add(data);
            }

            @Override
            protected void onError(ApiError error) {
                results.add(error);
            }

            @Override
            protected void onFinish() {
                results.add("finish");
            }
        };
        callback.onResponse(call(false), Response.success(body("{code:0,data:ok}")));
        callback.onFailure(call(false), new SocketTimeoutException());
        callback.onFailure(call(false), new IOException());
        callback.onResponse(call(false), Response.error(500, ResponseBody.create(TEXT, "")));
        callback.onResponse(call(false), Response.success((BaseResponse<String>) null));
        callback.onResponse(call(false), Response.success(body("{code:1003,msg:登录已失效}")));
        // The two canceled calls add nothing, not even onFinish. The six other answers add two
        // entries each, giving 12.
        callback.onResponse(call(true), Response.success(body("{code:0,data:late}")));
        callback.onFailure(call(true), new IOException());

        assertEquals(12, results.size());
        // The even indices hold the outcomes: 0 ok, 2 timeout, 4 a plain IOException, 6 HTTP 500,
        // 8 a null body, 10 server code 1003 with its msg. The odd indices are all "finish".
        assertEquals("ok", results.get(0));
        assertSame(ApiError.TIMEOUT, results.get(2));
        assertSame(ApiError.REQUEST_FAILED, results.get(4));
        assertSame(ApiError.HTTP_ERROR, results.get(6));
        assertSame(ApiError.REQUEST_FAILED, results.get(8));
        assertEquals("登录已失效", ((ApiError) results.get(10)).getMessage());
        for (int i = 1; i < 12; i += 2) {
            assertEquals("finish", results.get(i));
        }
    }
}
