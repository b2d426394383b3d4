package com.h5.wdcq.valmelor;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stub.SdkServer;

/**
 * Each test is a run of the app's process under the Android host, against the server stand-in.
 * System.exit is refused (as a SecurityException "exit N") so that it can't end the test JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static, so account names stay unique across all tests in the JVM: player1, player2 and so
     * on.
     */
    private static final AtomicInteger accounts = new AtomicInteger();
    private static JsonObject serverData;
    private static Thread.UncaughtExceptionHandler jvmHandler;

    protected SdkServer server;
    protected Application app;

    @Before
    public void startProcess() throws Exception {
        server = AndroidHost.server();
        // Taken by the first test only, so later tests restore the server data and handler that
        // the first test saw.
        if (serverData == null) {
            serverData = server.data.deepCopy();
            jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        app = RuntimeEnvironment.getApplication();
        // the host takes the new process before the test's first step, so its storage stays put
        AndroidHost.top();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // Every other permission check passes, so tests can still use reflection and later
            // remove this manager.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
    }

    /** The process ends: the app's static state starts over with the next test's application. */
    @After
    public void endProcess() throws Exception {
        System.setSecurityManager(null);
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
        // Only keys in the snapshot are put back, so a key a test added stays in the server data.
        for (String key : serverData.keySet()) {
            server.data.add(key, serverData.get(key).deepCopy());
        }
        Constructor<?> proxy = Class.forName("com.valmelor.sdk.internal.SdkProxy").getDeclaredConstructor();
        proxy.setAccessible(true);
        // New instances replace the SDK singletons, so the next test's application builds its
        // state afresh.
        setStatic("com.valmelor.sdk.internal.SdkProxyHolder", "instance", proxy.newInstance());
        setStatic("com.valmelor.sdk.internal.SdkProxy", "mode", 1);
        setStatic("com.valmelor.sdk.internal.SdkEventDispatcher", "instance", newInstance("com.valmelor.sdk.internal.SdkEventDispatcher"));
        // Null drops the manager bound to this test's application.
        setStatic("com.didi.virtualapk.PluginManager", "sInstance", null);
        setStatic("com.valmelor.sdk.internal.stats.GameDurationStats", "resumeTimeMillis", 0L);
        setStatic("com.valmelor.sdk.internal.stats.GameDurationStats", "accumulatedDurationMs", 0L);
        com.valmelor.sdk.plugin.pay.Billing.setPaysForTest(false);
        // FileProvider caches path data per authority in sCache; clearing it makes the next
        // application's paths be read again.
        Field fileProviderPaths = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        fileProviderPaths.setAccessible(true);
        ((java.util.Map<?, ?>) fileProviderPaths.get(null)).clear();
    }

    protected static Object newInstance(String className) throws Exception {
        Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /**
     * Works on private fields, and a primitive field is unboxed from the given wrapper.
     */
    protected static void setStatic(String className, String name, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Puts the plugin stand-ins' APKs where the SDK keeps its plugins, as a loaded game had them. */
    protected void installPlugins(String... names) throws Exception {
        File dir = app.getDir("plugins", Context.MODE_PRIVATE);
        for (String name : names) {
            // Paths are relative to the working directory, and existing copies are overwritten.
            Files.copy(new File("target/plugins", name + ".apk").toPath(), new File(dir, name + ".apk").toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** The game screen, as the splash starts it. */
    protected MainActivity startGame() throws Exception {
        return (MainActivity) AndroidHost.start(new Intent(app, MainActivity.class));
    }

    /** The game screen with a new account logged in through the login plugin. */
    protected MainActivity loggedInGame() throws Exception {
        installPlugins("base", "login");
        MainActivity game = startGame();
        submitLogin(newAccount(), "secret");
        // Fails the test if the SDK never reports a login within the wait.
        assertTrue(AndroidHost.waitFor(com.valmelor.sdk.KYGameSdk::isLogged));
        return game;
    }

    /** The page's WebView: the system one inside the X5 WebView. */
    protected static android.webkit.WebView pageView(Activity game) {
        // Takes the first X5 WebView found in the window.
        return (android.webkit.WebView) views(game.getWindow().getDecorView(), com.tencent.smtt.sdk.WebView.class)
                .get(0).getView();
    }

    /** MD5 as lowercase hex, as the game's server signs. */
    protected static String md5(String text) throws Exception {
        // Signum 1 keeps the number non-negative, and %032x restores leading zeros that BigInteger
        // drops.
        return String.format("%032x", new java.math.BigInteger(1,
                java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
    }

    /** A new account every call. */
    protected static String newAccount() {
        return "player" + accounts.incrementAndGet();
    }

    /** Fills the login form on top and sends it, then waits for it to close. */
    protected void submitLogin(String account, String password) throws Exception {
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.top() instanceof com.valmelor.sdk.plugin.login.LoginActivity));
        Activity form = AndroidHost.top();
        // Relies on view order: the first field is the account, the second the password, and the
        // first button submits.
        List<EditText> fields = views(form.getWindow().getDecorView(), EditText.class);
        fields.get(0).setText(account);
        fields.get(1).setText(password);
        views(form.getWindow().getDecorView(), Button.class).get(0).performClick();
        // Passes once another activity, or none, is on top.
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.top() != form));
    }

    protected static void waitForText(String text) throws Exception {
        if (!AndroidHost.waitFor(() -> AndroidHost.top() != null && AndroidHost.visibleText(AndroidHost.top()).contains(text))) {
            // The failure message lists what was on screen, to help spot a wrong expected text.
            fail("\"" + text + "\" not shown; shown: " + (AndroidHost.top() == null ? "nothing" : AndroidHost.visibleText(AndroidHost.top())));
        }
    }

    /** Taps the button with that text in the dialog on top. */
    protected static void clickDialogButton(String text) {
        // Only showing dialogs and visible buttons count, and the first match is clicked.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                for (Button button : views(dialog.getWindow().getDecorView(), Button.class)) {
                    // contentEquals is used because getText gives a CharSequence, which
                    // String.equals would not match.
                    if (button.isShown() && text.contentEquals(button.getText())) {
                        button.performClick();
                        return;
                    }
                }
            }
        }
        fail("no dialog button " + text);
    }

    /** Runs the action, which must end the process. */
    protected static void assertExits(ThrowingRunnable action) throws Exception {
        try {
            action.run();
        } catch (SecurityException e) {
            // Only exit status 0 passes; any other status or SecurityException is rethrown.
            if ("exit 0".equals(e.getMessage())) {
                return;
            }
            throw e;
        }
        // Reached when the action returns normally without exiting.
        fail("the app did not exit");
    }

    protected interface ThrowingRunnable {
        void run() throws Exception;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new java.util.ArrayList<>();
        // Depth-first with each parent before its children, and the root itself counts when it
        // matches.
        if (type.isInstance(root)) {
            found.add((T) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
