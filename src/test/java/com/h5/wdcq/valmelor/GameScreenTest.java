/*
 * Drives the game screen, MainActivity, under Robolectric, using the shared helpers and the local
 * server that AppTestBase provides. Each test sets up plugins or a login, acts on the screen, and
 * then checks several kinds of effect: the URL and headers the WebView loaded, the SDK's logged-in
 * state, view visibility, toasts, and which activity is on top. callBridge imitates the page by
 * passing a JSBridge call to the WebChromeClient's onJsPrompt from the portal origin. It then
 * reads the bridge's reply from the last javascript: URL the WebView loaded. The plugins installed
 * before startGame decide whether the login starts and what the back key does.
 */
package com.h5.wdcq.valmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.valmelor.sdk.KYGameSdk;
import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.delegate.KYSplashDelegtor;
import com.valmelor.sdk.plugin.exit.ExitHandleAct;
import com.valmelor.sdk.plugin.login.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/** The game screen: login, the JS bridge, logout and the back key. */
public class GameScreenTest extends AppTestBase {

    /** What the page's prompt sends; the bridge answers in the page. */
    private static JSONObject callBridge(WebView page, String call) throws Exception {
        // The portal origin is passed as the page URL, because a call from another origin gets no
        // answer (see the logout test). The JsPromptResult callback is left empty, since the
        // answer is read from the loaded URL instead.
        shadowOf(page).getWebChromeClient().onJsPrompt(page, "https://h5.portal.example/", call, "",
                new JsPromptResult(result -> { }));
        String answer = shadowOf(page).getLastLoadedUrl();
        // "7" is the callback id written after "bridge:" in every call string below, so only
        // replies to id 7 match.
        String prefix = "javascript:JSBridge.onFinish('7', ";
        assertTrue(answer, answer.startsWith(prefix) && answer.endsWith(");"));
        // Cuts off the prefix and the trailing ");" to leave the JSON argument. For example,
        // "javascript:JSBridge.onFinish('7', {"result":0});" gives {"result":0}.
        return new JSONObject(answer.substring(prefix.length(), answer.length() - 2));
    }

    @Test
    public void loginStartsByItselfAndLoadsTheSignedGameUrl() throws Exception {
        installPlugins("base", "login");
        MainActivity game = startGame();
        View button = game.findViewById(R.id.loginButton);
        // The button stays disabled while the automatic login is pending.
        assertFalse(button.isEnabled());
        // left before the 500 ms are up, the login starts on return
        AndroidHost.leave();
        AndroidHost.comeBack();
        String account = newAccount();
        submitLogin(account, "secret");

        // The login completes off the test's call, so the test waits for the SDK to report a
        // logged user.
        assertTrue(AndroidHost.waitFor(KYGameSdk::isLogged));
        UserInfo user = KYGameSdk.loggedUser();
        // The token the SDK holds must be the session the server stored for that user id.
        assertEquals(user.getAccessToken(), server.sessions.get(user.getUserId()));
        // The query order is appid, sessionid, userid, with only the token URL-encoded. The sign
        // header below is the MD5 of this exact text followed directly by the app key
        // "sampleappkey1001".
        String query = "appid=1001&sessionid=" + URLEncoder.encode(user.getAccessToken(), "utf-8")
                + "&userid=" + user.getUserId();
        WebView page = pageView(game);
        assertEquals("https://h5.portal.example/index/v?" + query, shadowOf(page).getLastLoadedUrl());
        assertEquals(md5(query + "sampleappkey1001"), shadowOf(page).getLastAdditionalHttpHeaders().get("sign"));
        // Once logged in, the login button is hidden, the loading overlay shows, and the screen
        // shows the account name.
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.loading_container).getVisibility());
        assertTrue(AndroidHost.visibleText(game).contains("账号：" + account));

        // the X5 WebView reports the page loaded: the loading screen goes 3 s later
        com.tencent.smtt.sdk.WebView x5 = views(game.getWindow().getDecorView(), com.tencent.smtt.sdk.WebView.class).get(0);
        // No page really loads under the test, so the page-finished callback is raised directly on
        // the X5 client.
        x5.getWebViewClient().onPageFinished(x5, shadowOf(page).getLastLoadedUrl());
        assertTrue(AndroidHost.waitFor(() -> game.findViewById(R.id.loading_container).getVisibility() == View.GONE));
        // The login background is hidden together with the loading overlay.
        assertEquals(View.GONE, game.findViewById(R.id.loginBackground).getVisibility());
    }

    @Test
    public void aFailedLoginEnablesTheLoginButtonAgain() throws Exception {
        // without the login plugin
        MainActivity game = startGame();
        View button = game.findViewById(R.id.loginButton);
        // With no login plugin installed, no automatic login runs, and the button becomes usable.
        assertTrue(AndroidHost.waitFor(button::isEnabled));

        // a wrong password
        installPlugins("base", "login");
        String account = newAccount();
        button.performClick();
        submitLogin(account, "secret");
        // The first login succeeds. Logging out lets the next click start a new login, and that
        // login fails on the wrong password.
        KYGameSdk.logout();
        button.performClick();
        submitLogin(account, "wrong");
        // A failed login re-enables the button and leaves the SDK logged out.
        assertTrue(AndroidHost.waitFor(button::isEnabled));
        assertFalse(KYGameSdk.isLogged());
    }

    @Test
    public void anIllegalChannelEndsTheApp() throws Exception {
        installPlugins("base", "login");
        startGame();
        // A release_id that differs from the manifest's 2001 makes the login path end the app and
        // show the toast checked below.
        server.data.getAsJsonObject("game").addProperty("release_id", 9999);
        assertExits(() -> {
            submitLogin(newAccount(), "secret");
            // A condition that is never true keeps the test waiting, so the background login can
            // reach the exit inside assertExits.
            AndroidHost.waitFor(() -> false);
        });
        assertEquals("非法渠道", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecreatedGameScreenRestartsTheSplash() {
        // Creating the screen with a saved-state Bundle, as after the system recreated it, makes
        // it start KYSplashDelegtor and finish itself.
        Activity game = Robolectric.buildActivity(MainActivity.class).create(new Bundle()).get();
        assertEquals(KYSplashDelegtor.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    @Test
    public void theBridgeAnswersEachCallInThePage() throws Exception {
        WebView page = pageView(startGame());
        // Before any login, the user call reports success but carries no data field.
        JSONObject answer = callBridge(page, "JSBridge://bridge:7/user?{}");
        assertEquals(0, answer.getInt("result"));
        assertEquals("success", answer.getString("error"));
        assertFalse(answer.has("data"));

        assertEquals("{\"install\":\"0\",\"version\":\"0\"}",
                callBridge(page, "JSBridge://bridge:7/game?{}").getJSONObject("data").toString());
        callBridge(page, "JSBridge://bridge:7/toast?{\"msg\":\"hello\"}");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        callBridge(page, "JSBridge://bridge:7/refresh?{}");
        assertEquals(1, shadowOf(page).getReloadInvocations());
        // The paysuccess call answers with a data object whose "key" field is "value".
        assertEquals("value", callBridge(page, "JSBridge://bridge:7/paysuccess?{\"price\":\"6.0\"}")
                .getJSONObject("data").getString("key"));
    }

    @Test
    public void theBridgeGivesTheLoggedUserAndLogsOut() throws Exception {
        MainActivity game = loggedInGame();
        UserInfo user = KYGameSdk.loggedUser();
        // The uid and sid fields are the logged user's id and access token.
        JSONObject data = callBridge(pageView(game), "JSBridge://bridge:7/user?{}").getJSONObject("data");
        assertEquals(user.getUserId(), data.getString("uid"));
        assertEquals(user.getAccessToken(), data.getString("sid"));
        // a page from another origin gets no answer: its logout is not done
        shadowOf(pageView(game)).getWebChromeClient().onJsPrompt(pageView(game), "https://other.example/",
                "JSBridge://bridge:7/logout?{}", "", new JsPromptResult(result -> { }));
        assertTrue(KYGameSdk.isLogged());

        // The same logout call made from the portal origin logs out and removes the account line
        // from the screen.
        callBridge(pageView(game), "JSBridge://bridge:7/logout?{}");
        assertFalse(KYGameSdk.isLogged());
        assertFalse(AndroidHost.visibleText(game).toString().contains("账号："));
    }

    @Test
    public void aLogoutFromThePluginResetsTheScreenAndLogsInAgain() throws Exception {
        MainActivity game = loggedInGame();
        // A cookie is set so the test can see that the plugin-facing logout clears every cookie.
        android.webkit.CookieManager.getInstance().setCookie("https://h5.portal.example/", "session=1");

        // Logging out through KYInnerApi resets the screen to its login state and opens
        // LoginActivity again.
        KYInnerApi.getInstance().logout();

        assertFalse(KYGameSdk.isLogged());
        assertFalse(android.webkit.CookieManager.getInstance().hasCookies());
        assertEquals(View.VISIBLE, game.findViewById(R.id.loginBackground).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.loginButton).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.loading_container).getVisibility());
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.top() instanceof LoginActivity));
    }

    @Test
    public void backOpensTheExitScreenWhichEndsTheGame() throws Exception {
        installPlugins("base", "center");
        MainActivity game = startGame();
        // With the center plugin installed, back opens ExitHandleAct instead of finishing.
        game.onBackPressed();
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.top() instanceof ExitHandleAct));
        waitForText("确定退出游戏吗？");
        // In the dialog's button order, index 1 returns to the game and index 0 ends it.
        views(AndroidHost.top().getWindow().getDecorView(), android.widget.Button.class).get(1).performClick();
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.top() == game));

        game.onBackPressed();
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.top() instanceof ExitHandleAct));
        assertExits(() -> views(AndroidHost.top().getWindow().getDecorView(), android.widget.Button.class)
                .get(0).performClick());
        assertTrue(game.isFinishing());
    }

    @Test
    public void withoutTheCenterPluginBackFinishesTheGame() throws Exception {
        // With no center plugin installed, back finishes the game screen directly.
        MainActivity game = startGame();
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }
}
