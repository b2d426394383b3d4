/*
 * Turns JavaScript prompt messages into native actions and answers each one by running a callback
 * in the page. A message starting with "JSBridge" is parsed as a URI: the port is the callback id,
 * the path names the action and the query holds a JSON object of arguments. The chosen handler's
 * JSON result is wrapped with result 0 and error "success", then sent back through a javascript:
 * URL that calls JSBridge.onFinish. The pay action first compares a signature over the other
 * fields with one computed from the app key, and only then hands a PayRequest to KYGameSdk.
 */
package com.h5.wdcq.valmelor;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebView;
import com.valmelor.sdk.KYGameSdk;
import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.internal.stats.KYSDKStatsDispatcher;
import com.valmelor.sdk.util.KYUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {

    private static final String TAG = "JsBridge";

    /**
     * The first %s is the callback id, quoted as a string; the second is the callback JSON,
     * inserted raw as an object literal.
     */
    private static final String CALLBACK_JS_FORMAT = "javascript:JSBridge.onFinish('%s', %s);";

    /**
     * Always returns null, and MainActivity passes that to the prompt's confirm; real replies go
     * only through the callback URL. Empty messages and messages not starting with "JSBridge" get
     * no callback.
     */
    public static String handleJsCall(WebView webView, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (msg.startsWith("JSBridge")) {
                try {
                    Uri uri = Uri.parse(msg);
                    // The query must be a complete JSON object. If it is not, the JSONException is
                    // caught and no callback is sent.
                    JSONObject data = new JSONObject(uri.getQuery());
                    // With no port in the message, getPort gives -1, so the id is "-1". For
                    // example, port 7 and path "/toast" give id "7" and action "toast".
                    String id = String.valueOf(uri.getPort());
                    // Every slash is removed, so "/to/ast" also selects "toast".
                    String action = uri.getPath().replace("/", "");
                    JSONObject result = null;
                    JSONObject callback = new JSONObject();
                    callback.put("result", 0);
                    callback.put("error", "success");
                    // An unknown action, or pay, leaves result null. JSONObject.put with a null
                    // value removes the key, so that callback has no data field.
                    switch (action) {
                        case "user":
                            result = user();
                            break;
                        case "toast":
                            result = toast(data);
                            break;
                        case "game":
                            result = game(webView, data);
                            break;
                        case "logout":
                            result = logout();
                            break;
                        case "refresh":
                            result = refresh(webView);
                            break;
                        case "pay":
                            // handlePay returns nothing, so the pay callback carries only result
                            // and error.
                            handlePay(data);
                            break;
                        case "paysuccess":
                            result = paySuccess(data);
                            break;
                    }
                    callback.put("data", result);
                    webView.loadUrl(String.format(CALLBACK_JS_FORMAT, id, callback.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }
        return null;
    }

    /**
     * 提示接口
     *
     * @param data json格式数据
     */
    private static JSONObject toast(JSONObject data) {
        // A missing msg gives an empty string, so an empty toast is shown.
        String msg = data.optString("msg");
        Toast.makeText(KYInnerApi.getInstance().appContext(), msg, Toast.LENGTH_SHORT).show();
        return createDefJson();
    }

    /**
     * 用户信息接口
     *
     * @return json格式数据对象，未登录或失败时返回null
     */
    private static JSONObject user() {
        // Returns null when no user is logged in. Otherwise it returns uid and sid, taken from the
        // user id and access token.
        try {
            if (KYGameSdk.isLogged()) {
                UserInfo userInfo = KYGameSdk.loggedUser();
                JSONObject json = new JSONObject();
                json.put("uid", userInfo.getUserId());
                json.put("sid", userInfo.getAccessToken());
                return json;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 注销接口
     */
    private static JSONObject logout() {
        KYGameSdk.logout();
        return createDefJson();
    }

    /**
     * 游戏信息接口
     */
    private static JSONObject game(WebView webView, JSONObject data) {
        // Both values are fixed strings "0", whatever the page sends.
        JSONObject result = new JSONObject();
        try {
            result.put("install", "0");//是否下载
            result.put("version", "0");//app版本
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 刷新接口
     */
    private static JSONObject refresh(WebView webView) {
        webView.reload();
        return createDefJson();
    }

    /**
     * 请求支付接口
     */
    private static void handlePay(JSONObject data) {
        Log.d(TAG, "handlePay: " + data.toString());

        if (!validateSign(data)) {
            return;
        }

        PayRequest request = new PayRequest();
        request.setProductId("0");
        request.setProductName(data.optString("goods_name"));        //充值商品名
        request.setProductDesc(data.optString("goods_name"));        //充值商品描述
        // Converts pay_price to whole cents, rounding to absorb float error: 6.5 gives 650, and
        // 0.1 gives 10.000000000000002, which rounds to 10. A missing pay_price gives NaN, and
        // Math.round(NaN) is 0.
        request.setPrice((int) Math.round(data.optDouble("pay_price") * 100)); //充值金额（单位：分）
        request.setServerName(data.optString("servername"));        //区服名称
        request.setServerId("0");                                    //区服id
        request.setOrderId(data.optString("order_id"));              //订单号
        request.setRoleId("0");                                      //角色id
        request.setRoleLevel(1);                //角色等级
        request.setRoleName("abcd");                      //角色名称
        request.setExtension(data.optString("extra"));        //透传字段
        request.setVip(0);                  //玩家vip等级
        KYGameSdk.pay(request);
    }

    /**
     * 支付完成接口
     */
    private static JSONObject paySuccess(JSONObject data) {
        // Parses the price as a float and truncates it, so "6.9" counts as 6.
        int price = (int) Float.parseFloat(data.optString("price"));
        KYSDKStatsDispatcher.get().onPay(price);
        return createDefJson();
    }

    /**
     * 创建json格式对象
     *
     * @return json格式数据对象
     */
    private static JSONObject createDefJson() {
        // Returns a fixed two-key object, used as data by actions that have nothing else to
        // report.
        JSONObject result = new JSONObject();
        try {
            result.put("key", "value");
            result.put("key1", "value1");
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies every field except sign into a map, each as its optString text (nested objects become
     * their JSON text). It signs that map with the app key using the same KYUtils.sign call
     * MainActivity uses for the game URL, then compares the result with the given sign as an
     * exact, case-sensitive string.
     */
    private static boolean validateSign(JSONObject data) {
        String givenSign = data.optString("sign");

        Log.d(TAG, "validateSign: givenSign = " + givenSign);

        Map<String, String> map = new HashMap<>();
        Iterator<String> iterator = data.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key.equals("sign")) {
                continue;
            }
            map.put(key, data.optString(key));
        }
        String expectedSign = KYUtils.sign(map, KYInnerApi.getInstance().appKey(), true);

        Log.d(TAG, "validateSign: expectedSign = " + expectedSign);

        // On a mismatch the user sees a toast and the payment is dropped.
        if (!expectedSign.equals(givenSign)) {
            Toast.makeText(App.getContext(), "签名错误", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

}
