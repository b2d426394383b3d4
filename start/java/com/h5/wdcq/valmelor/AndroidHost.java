package com.h5.wdcq.valmelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.SdkServer;

/**
 * Robolectric as the app's Android host: the server stand-in and the setting that points the app
 * at it, the activities the app asks for started as Android would start them, and the screen as a
 * user sees it.
 */
public final class AndroidHost {

    /** What the app asked other apps for (installer, settings). */
    public static final List<Intent> otherApps = new ArrayList<>();

    /**
     * Activity controllers with the top one first; push and peek work on the head of the deque.
     */
    private static final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * The application the stack belongs to; a different one means a new process, see tasks.
     */
    private static Application app;
    private static SdkServer server;

    private AndroidHost() {
    }

    /**
     * The server stand-in (one per run) with ky.sdk.server pointing at it. Retrofit answers on the
     * main thread only on Android's VM, so it is set up as there; OkHttp stays on the JVM's.
     */
    public static synchronized SdkServer server() throws Exception {
        if (server == null) {
            server = SdkServer.start();
            System.setProperty("ky.sdk.server", server.address());
            // OkHttp picks its platform now, while java.vm.name is still the JVM's. The Retrofit
            // builder below then sees Dalvik and picks Android. The finally puts the name back
            // even if the builder throws.
            okhttp3.internal.platform.Platform.get();
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            try {
                new retrofit2.Retrofit.Builder();
            } finally {
                System.setProperty("java.vm.name", vm);
            }
        }
        return server;
    }

    /** Grants the runtime permissions the manifest asks for, as an install with -g does. */
    public static void grantPermissions() throws PackageManager.NameNotFoundException {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /**
     * Runs the main looper, 50 ms of its clock at a time, while background work goes on, until the
     * condition holds; false after 10 s.
     */
    public static boolean waitFor(BooleanSupplier condition) throws Exception {
        // 200 rounds × 50 ms = 10 s of looper clock. The real 50 ms sleep lets background threads
        // move on between rounds.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Activities started or finished during the idle are handled before the condition is
            // checked.
            sync();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Starts the activity the intent names as Android would: the one on top is paused, the new one
     * created, started and resumed, then the one below stopped.
     */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // Runs first, so a new application clears the stack before the one below is looked up.
        tasks();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
        if (controller.get().isFinishing()) {
            // finished in onCreate: Android goes straight on to onDestroy
            controller.destroy();
            // It was paused above, so it gets resumed again.
            if (below != null) {
                below.resume();
            }
            return controller.get();
        }
        // The new activity is pushed only once it is resumed and visible. The one below is stopped
        // after that, as Android orders it.
        controller.start().postCreate(null).resume().visible();
        stack.push(controller);
        if (below != null) {
            below.stop();
        }
        return controller.get();
    }

    /** The user leaves the app (home key): the activity on top is paused and stopped. */
    public static void leave() {
        // Needs an activity on top; on an empty stack peek gives null and this throws.
        stack.peek().pause().stop();
    }

    /** The user comes back: the activity on top is restarted and resumed. */
    public static void comeBack() {
        stack.peek().restart().resume();
    }

    /** The activity on top, or null. */
    public static Activity top() {
        tasks();
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /**
     * Starts the activities the app asked for and ends those that finished, as Android would;
     * what the app asked other apps for is kept in otherApps.
     */
    private static void sync() throws ClassNotFoundException {
        tasks();
        Intent next;
        // Drains every started intent. One without a component goes to another app (installer,
        // settings) and is only recorded.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                start(next);
            } else {
                otherApps.add(next);
            }
        }
        // Loops over a copy because the loop removes from the stack. Every controller is checked,
        // not just the top one.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            if (controller.get().isFinishing()) {
                // Only the top one is still resumed. The ones below were already paused and
                // stopped, so they are only destroyed.
                boolean onTop = stack.peek() == controller;
                if (onTop) {
                    controller.pause();
                }
                stack.remove(controller);
                if (onTop && !stack.isEmpty()) {
                    // As on Android, the activity below resumes before the finished one stops.
                    stack.peek().restart().resume();
                }
                if (onTop) {
                    controller.stop();
                }
                controller.destroy();
            }
        }
    }

    /** A new application is a new process: its manifest's providers are created, its tasks empty. */
    @SuppressWarnings("unchecked")
    private static void tasks() {
        // An identity check: a new application object stands for a new process.
        if (app != RuntimeEnvironment.getApplication()) {
            app = RuntimeEnvironment.getApplication();
            stack.clear();
            otherApps.clear();
            // as on Android, the public directories (Download...) lie in the external storage
            ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
            // with free space in it (64 MiB), which a download sets aside before it writes
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 16384, 16384, 16384);
            try {
                // GET_META_DATA is needed because a provider such as a FileProvider reads its
                // paths from its meta-data. Creating it with its ProviderInfo gives it its
                // authority.
                for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                        PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
                    Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
                }
            } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The texts a user sees on the activity and the dialogs over it. */
    public static List<String> visibleText(Activity activity) {
        // The activity's texts come first, then those of each showing dialog in the order the
        // dialogs were shown.
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An empty field shows its hint in brackets, as the user sees a placeholder. A filled
        // field falls through to the TextView branch, and a TextView with no text adds nothing.
        if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
            texts.add("[" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
