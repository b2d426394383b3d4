/*
 * Follows a pay from the page's bridge call to the result the SDK reports to the game. payFromPage
 * builds the order, signs it with MD5 over its sorted, URL-encoded fields plus a key, and sends it
 * from the portal origin. The tests then check the PayActivity intent, the latest toast, and the
 * entries the receiver adds to heard. heard holds "code desc" for a failure and "paid" for a
 * success. It is a synchronized list because the receiver's callbacks add to it while assertHeard
 * polls it.
 */
package com.h5.wdcq.valmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.valmelor.sdk.KYGameSdk;
import com.valmelor.sdk.KYSDKEventReceiver;
import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.plugin.pay.Billing;
import com.valmelor.sdk.plugin.pay.PayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

/** Pay, from the page's pay call to the billing stand-in's answer. */
public class PayTest extends AppTestBase {

    /** What the game hears from the SDK. */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());

    /**
     * Only the two pay callbacks record anything. The other callbacks are empty because these
     * tests check only pay outcomes.
     */
    private final KYSDKEventReceiver receiver = new KYSDKEventReceiver() {
        @Override
        public void onExitGame() {
        }

        @Override
        public void onLoginFailure() {
        }

        @Override
        public void onLoginSuccess(UserInfo userInfo) {
        }

        @Override
        public void onLogout() {
        }

        @Override
        public void onPayFailure(int errorCode, String desc) {
            heard.add(errorCode + " " + desc);
        }

        @Override
        public void onPaySuccess() {
            heard.add("paid");
        }
    };

    /** The page's pay call, signed with the app key as the game's server signs it. */
    private static void payFromPage(WebView page, String goods, String key) throws Exception {
        // The TreeMap sorts the field names, so the signed text lists them in order: extra,
        // goods_name, order_id, pay_price, servername.
        TreeMap<String, String> order = new TreeMap<>();
        order.put("goods_name", goods);
        order.put("pay_price", "19.99");
        order.put("servername", "s1");
        order.put("order_id", "cp-1");
        order.put("extra", "x");
        StringBuilder text = new StringBuilder();
        for (String name : order.keySet()) {
            // With goods "gems", the text is
            // "extra=x&goods_name=gems&order_id=cp-1&pay_price=19.99&servername=s1". The sign is
            // the MD5 of that text followed by the key, with no separator.
            text.append(text.length() > 0 ? "&" : "").append(name).append('=').append(URLEncoder.encode(order.get(name), "utf-8"));
        }
        // The JSON carries the same fields without URL-encoding, plus the sign.
        JSONObject data = new JSONObject(order);
        data.put("sign", md5(text + key));
        // No reply is read here; each test checks the pay's effects instead.
        shadowOf(page).getWebChromeClient().onJsPrompt(page, "https://h5.portal.example/",
                "JSBridge://bridge:7/pay?" + data, "", new JsPromptResult(result -> { }));
    }

    private void assertHeard(String event) throws Exception {
        // On failure, the message lists everything heard so far.
        assertTrue(heard.toString(), AndroidHost.waitFor(() -> heard.contains(event)));
    }

    @Test
    public void aPayFromThePageIsOrderedAndTheBillingStandInLeavesItUnpaid() throws Exception {
        MainActivity game = loggedInGame();
        installPlugins("pay");
        KYGameSdk.registerSDKEventReceiver(receiver);
        payFromPage(pageView(game), "gems", "sampleappkey1001");

        // peekNextStartedActivity reads the started intent without removing it from Robolectric's
        // queue.
        Intent pay = shadowOf(app).peekNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        PayRequest request = PayRequest.fromJson(pay.getStringExtra("PAY_REQUEST_JSON"));
        // The "19.99" price string reaches the request as 1999, which is the amount in cents.
        assertEquals(1999, request.getPrice());
        assertEquals("cp-1", request.getOrderId());
        // Unless setPaysForTest(true) was called, billing ends with a cancel, code 6001.
        assertHeard("6001 支付取消");
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyATestMakesTheBillingStandInPay() throws Exception {
        MainActivity game = loggedInGame();
        installPlugins("pay");
        KYGameSdk.registerSDKEventReceiver(receiver);
        // This switch makes billing report success, so the receiver hears "paid".
        Billing.setPaysForTest(true);
        payFromPage(pageView(game), "gems", "sampleappkey1001");
        assertHeard("paid");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPayWithABadSignPaysNothing() throws Exception {
        MainActivity game = loggedInGame();
        installPlugins("pay");
        // The order is signed with a key other than the app key, so it is refused with a toast.
        // The game stays on top and no other app is started.
        payFromPage(pageView(game), "gems", "another-key");
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.top() == game));
        assertTrue(AndroidHost.otherApps.isEmpty());
    }

    @Test
    public void aPayThatCantStartFailsWithItsCode() throws Exception {
        MainActivity game = startGame();
        KYGameSdk.registerSDKEventReceiver(receiver);
        // Not logged in yet, so the pay fails at once with 6001.
        payFromPage(pageView(game), "gems", "sampleappkey1001");
        assertHeard("6001 未登录");
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());

        // logged in, without the pay plugin
        installPlugins("base", "login");
        game.findViewById(R.id.loginButton).performClick();
        submitLogin(newAccount(), "secret");
        payFromPage(pageView(game), "gems", "sampleappkey1001");
        // Logged in but with no pay plugin, the pay fails with 6007.
        assertHeard("6007 未知错误");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // a request the SDK refuses
        installPlugins("pay");
        // An empty goods name still carries a valid sign, so the 6002 refusal comes from the
        // parameter check and not from the sign.
        payFromPage(pageView(game), "", "sampleappkey1001");
        assertHeard("6002 支付参数校验失败");
    }
}
