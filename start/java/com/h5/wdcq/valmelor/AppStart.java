package com.h5.wdcq.valmelor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The start: the app under Robolectric as Android runs it, against the server stand-in. The host
 * creates the manifest's Application; the app is installed with its permissions granted; its
 * launcher activity starts, then each activity it asks for. Each screen's visible text is printed
 * and a PNG of it saved in target/screens; it ends when the app waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in at " + AndroidHost.server().address());
        AndroidHost.grantPermissions();
        Application app = RuntimeEnvironment.getApplication();
        AndroidHost.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        int shot = 0;
        int toasts = 0;
        Activity screen = null;
        List<String> text = null;
        // The loop ends after ten checks in a row that find the same activity on top with
        // unchanged visible text. With the 100 ms sleep, that is at least about one second of
        // stillness. A new top or changed text resets the count to 0.
        for (int same = 0; same < 10; ) {
            Activity top = AndroidHost.top();
            if (top != screen) {
                if (screen != null) {
                    // A screen is shown when it stops being on top, so its text and PNG show its
                    // last state.
                    show(screen, ++shot);
                }
                if (top == null) {
                    System.out.println("-- the app closed");
                    return;
                }
                screen = top;
                text = AndroidHost.visibleText(top);
                same = 0;
            }
            AndroidHost.waitFor(() -> true);
            Thread.sleep(100);
            // Only the latest toast's text is printed, so two toasts between checks print once.
            if (toasts < ShadowToast.shownToastCount()) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Text is compared only while the same activity is still on top. A new top is taken at
            // the start of the next pass.
            if (AndroidHost.top() == screen) {
                List<String> now = AndroidHost.visibleText(screen);
                same = now.equals(text) ? same + 1 : 0;
                text = now;
            }
        }
        show(screen, ++shot);
        System.out.println("-- the app waits for the user");
    }

    /** Prints the screen's text and saves a PNG of it in target/screens. */
    private static void show(Activity screen, int shot) throws Exception {
        // For example, "3-MainActivity.png". The leading number keeps the order and keeps repeat
        // visits to one activity apart.
        File png = new File("target/screens", shot + "-" + screen.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        save(screen, png);
        System.out.println("== " + screen.getClass().getName() + " (" + png + ")");
        for (String line : AndroidHost.visibleText(screen)) {
            System.out.println("  " + line);
        }
    }

    /** The activity's window with the dialogs over it. */
    private static void save(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        // The list also keeps dialogs that were shown and since closed, so only those still
        // showing are drawn.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View window = dialog.getWindow().getDecorView();
                // The save and restore keep each dialog's offset from carrying over to the next
                // one.
                canvas.save();
                // This centres the dialog. A 720 px wide window with a 600 px wide dialog gives an
                // x offset of 60.
                canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f,
                        (bitmap.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
        }
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
