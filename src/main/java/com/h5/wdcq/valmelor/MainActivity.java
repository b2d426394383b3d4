/*
 * Hosts the H5 game in an X5 WebView behind a login screen driven by KYGameSdk. On first creation
 * the login button is disabled and an automatic login is scheduled from onResume. When KYGameSdk
 * reports login success through the KYSDKEventReceiver callbacks, a signed game URL built from the
 * user id, access token and app id is loaded. The loading overlay stays until a few seconds after
 * the page finishes. JavaScript prompts from the game origin go to JsBridge, alerts and confirms
 * are dismissed, lifecycle events are forwarded to KYGameSdk, and logout resets the screen and
 * starts login again.
 */
package com.h5.wdcq.valmelor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.valmelor.sdk.KYGameSdk;
import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.KYSDKEventReceiver;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.util.KYUtils;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity implements KYSDKEventReceiver {

    private static final String TAG = "MainActivity";

    /**
     * Ends with "?" so the encoded parameters append directly as the query. Its scheme and
     * authority also define the only origin allowed to reach the bridge.
     */
    private static final String GAME_URL = "https://h5.portal.example/index/v?";

    private WebView mWebView;
    View mBackground;
    View mLoadingContainer;
    View mLoading;
    private View mLoginButton;
    /**
     * Created with the activity on the main thread, so the login task runs on the UI thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * True only from first creation until the login task actually runs; a pause removes the task
     * but leaves this flag set.
     */
    private boolean mLoginPending;
    private final Runnable loginTask = () -> {
        // The flag is cleared before logging in, so later resumes do not start a second automatic
        // login.
        mLoginPending = false;
        KYGameSdk.login();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        setupViews();
        KYGameSdk.onCreate(this, savedInstanceState);
        KYGameSdk.registerSDKEventReceiver(this);
        // After recreation from saved state no automatic login is scheduled, and the button stays
        // enabled for a manual login.
        if (savedInstanceState == null) {
            mLoginButton.setEnabled(false);
            // posted in onResume, and again after a pause that took it off
            mLoginPending = true;
        }
    }

    private void setupViews() {
        mWebView = findViewById(R.id.web_view);
        setupWebView();

        mBackground = findViewById(R.id.loginBackground);
        mLoginButton = findViewById(R.id.loginButton);
        mLoginButton.setOnClickListener(view -> {
            // Disabled to stop repeated taps; onLoginSuccess or onLoginFailure enables it again.
            mLoginButton.setEnabled(false);
            KYGameSdk.login();
        });
        mLoadingContainer = findViewById(R.id.loading_container);
        mLoading = findViewById(R.id.progress);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings settings = mWebView.getSettings();

        settings.setJavaScriptEnabled(true);//支持javascript
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        settings.setDatabaseEnabled(true);//支持数据库
        settings.setDomStorageEnabled(true);//支持DOM存储

        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        settings.setBuiltInZoomControls(false);//缩放按键
        settings.setAppCacheEnabled(true);//缓存
        settings.setAllowFileAccess(true);//设置可以访问文件
        settings.setSupportZoom(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Used only for pages that declare no encoding of their own.
        settings.setDefaultTextEncodingName("gbk");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);//媒体播放无需用户手势
        }

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsPrompt(WebView webView, String url, String message, String value, JsPromptResult jsPromptResult) {
                Log.d(TAG, "onJsPrompt: url = " + url + ",message = " + message + ",value = " + value);
                // Only the game's own origin reaches the bridge.
                Uri page = Uri.parse(url), game = Uri.parse(GAME_URL);
                if (!game.getScheme().equals(page.getScheme()) || !game.getAuthority().equals(page.getAuthority())) {
                    jsPromptResult.cancel();
                    return true;
                }
                // handleJsCall returns null, so the prompt always confirms with no value.
                jsPromptResult.confirm(JsBridge.handleJsCall(webView, message));
                return true;
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                // Returning true after cancel marks the dialog as handled, so pages get no alert
                // or confirm dialogs.
                jsResult.cancel();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
                jsResult.cancel();
                return true;
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Non-http(s) links such as custom schemes go to the system as a view intent. If
                // nothing can handle them, the exception is caught, and the WebView still does not
                // load them.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // Returning false lets the WebView load http and https pages itself.
                return false;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Keeps the overlay over the page for 3000 ms after each finished load while the
                // progress view is visible, then hides both the overlay and the login background.
                if (mLoading.getVisibility() == View.VISIBLE) {
                    new Handler().postDelayed(() -> {
                        mLoadingContainer.setVisibility(View.GONE);
                        mBackground.setVisibility(View.GONE);
                    }, 3000);
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KYGameSdk.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        KYGameSdk.onReStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        KYGameSdk.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        KYGameSdk.onResume();
        if (mLoginPending) {
            // Re-posted on each resume while the flag is set, with a 500 ms delay before login.
            mHandler.postDelayed(loginTask, 500);
        }
        if (mWebView != null) {
            // Restores the JavaScript timers that onPause stopped.
            mWebView.resumeTimers();
        }
    }

    @Override
    protected void onPause() {
        // Removed before pausing so the login never starts while the activity is in the
        // background; onResume posts it again.
        mHandler.removeCallbacks(loginTask);
        super.onPause();
        KYGameSdk.onPause();
        if (mWebView != null) {
            mWebView.pauseTimers();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KYGameSdk.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The back key does not close the activity itself; it closes only if KYGameSdk later calls
        // onExitGame.
        KYGameSdk.onExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KYGameSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        KYGameSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        Log.d(TAG, "onLoginSuccess: 登录成功");
        // Undoes the WebView pause applied in onLogout.
        mWebView.onResume();
        Pair<String, String> pair = generateGameUrl();
        Log.d(TAG, "onLoginSuccess: game url = " + pair.first);
        Log.d(TAG, "onLoginSuccess: sign = " + pair.second);
        Map<String, String> headers = new HashMap<>();
        // The sign travels as a request header named "sign", not in the query.
        headers.put("sign", pair.second);
        mWebView.loadUrl(pair.first, headers);
        mLoginButton.setVisibility(View.GONE);
        // Re-enabled so the button works again once onLogout shows it.
        mLoginButton.setEnabled(true);
        // onPageFinished hides this overlay again after the game page loads.
        mLoadingContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Needs a logged-in user, so it is only called from onLoginSuccess. Returns the game URL as
     * first and its sign as second. The sign covers exactly the three query parameters, signed
     * with the app key.
     */
    private Pair<String, String> generateGameUrl() {
        int appId = KYInnerApi.getInstance().appId();
        String appKey = KYInnerApi.getInstance().appKey();
        UserInfo userInfo = KYGameSdk.loggedUser();
        Map<String, String> params = new HashMap<>();
        params.put("userid", userInfo.getUserId());
        params.put("sessionid", userInfo.getAccessToken());
        params.put("appid", String.valueOf(appId));
        String sign = KYUtils.sign(params, appKey, true);
        String url = GAME_URL + KYUtils.encodeMap(params, true);
        return new Pair<>(url, sign);
    }

    @Override
    public void onLoginFailure() {
        // Lets the user retry by tapping the button.
        mLoginButton.setEnabled(true);
    }

    @Override
    public void onLogout() {
        Log.d(TAG, "onLogout: 退出登录");
        // Stops and pauses the game page, brings back the login screen and hides the overlay.
        mWebView.stopLoading();
        mWebView.onPause();
        mBackground.setVisibility(View.VISIBLE);
        mLoginButton.setVisibility(View.VISIBLE);
        mLoadingContainer.setVisibility(View.GONE);
        // The sync manager is created before CookieManager is used, which older WebView versions
        // require. Cookies are then cleared so the previous session's cookies are not sent with
        // the next game URL.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        // Starts a new login at once; its success reloads the game through onLoginSuccess.
        KYGameSdk.login();
    }

    @Override
    public void onPayFailure(int errorCode, String errorMsg) {

    }

    @Override
    public void onPaySuccess() {

    }

    @Override
    public void onExitGame() {
        finish();
        // Ends the whole process right after finish, so later lifecycle callbacks are not
        // guaranteed to run.
        System.exit(0);
    }
}
