/*
 * Runs the app inside one Robolectric test. A loop pumps the main looper and watches the current
 * activity. Three events reset a 300-pass quiet counter: a change in the visible texts, an
 * unanswered permission request, or a newly started activity, which then replaces the watched one.
 * The loop ends only after 300 passes of at least 10 ms each with none of these events. describe
 * and collect turn the view tree into the text summary used to spot a change, and save draws the
 * same tree to a numbered PNG.
 */
package com.fentevo.millVenture.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentevo.millVenture.webapi.WebApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: does the host's part, as Android does when the app icon is tapped. It starts the web
 * API replacement, launches the manifest's launcher activity under Robolectric, lets the app run,
 * grants each permission the app asks for (a user tapping Allow), and prints every screen it
 * reaches with the texts shown, saving a PNG of it under target/screens/.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * Counts distinct screens. It is incremented before save runs, so the number printed and the
     * file's prefix always match.
     */
    private int screenNumber;

    @Test
    public void start() throws Exception {
        WebApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = launch(launch);
        String lastShown = "";
        ShadowActivity.PermissionsRequest answered = null;
        // quiet is reset to 0 inside the body and then incremented, so counting restarts at 1.
        // Something changing on every pass keeps the loop running without end.
        for (int quiet = 0; quiet < 300; quiet++) {
            // Runs the main-thread work that is due now, including posted runnables, before the
            // screen is read.
            shadowOf(Looper.getMainLooper()).idle();
            // Work on other threads, such as the replacement server's handler threads, is not
            // driven by the looper, so the sleep gives it time to post results.
            Thread.sleep(10);
            String shown = describe(activity);
            if (!shown.equals(lastShown)) {
                lastShown = shown;
                System.out.println("Screen " + (++screenNumber) + ": " + shown);
                save(activity);
                quiet = 0;
            }
            ShadowActivity shadow = shadowOf(activity);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            // A new permission request is a new object, while an old one keeps being returned.
            // Comparing by identity with answered therefore grants each request exactly once.
            if (request != null && request != answered) {
                answered = request;
                System.out.println("  (permission asked: " + Arrays.toString(request.requestedPermissions) + " -> Allow)");
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                // Granting in the shadow does not call the app back, so the activity's callback is
                // invoked by hand with every entry granted. For example, two permissions asked
                // give {GRANTED, GRANTED}.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                quiet = 0;
            }
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // followed once. Intents with no component, such as an implicit settings intent, are
            // skipped.
            Intent next = shadow.getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = launch(next);
                // Cleared so the new activity's first screen is always printed and saved, even
                // when its texts match the previous screen's.
                lastShown = "";
                quiet = 0;
            }
        }
    }

    private Activity launch(Intent intent) throws ClassNotFoundException {
        // Throws ClassNotFoundException if the component's class is not on the classpath, and
        // ClassCastException from asSubclass if it is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its window is attached before the first describe.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private String describe(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        // Only the most recent dialog is read; an earlier dialog still showing beneath it is not
        // described.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.add("| dialog:");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        // Example: an activity of class Home showing "Name" and "Go" gives "Home [Name, Go]", with
        // " (finishing)" after Home once finish() has been called.
        return activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : "") + " " + texts;
    }

    private void collect(View view, List<String> texts) {
        // A view that is invisible or gone is skipped with its whole subtree, even when some of
        // its children are themselves visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Empty text falls back to the hint. With no hint set, String.valueOf gives "null",
            // which the check below leaves out.
            String text = textView.getText().length() > 0 ? textView.getText().toString() : String.valueOf(textView.getHint());
            if (!"null".equals(text)) {
                texts.add(text.trim());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private void save(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view has zero size before layout, and createBitmap rejects a zero dimension,
        // so nothing is saved for such a screen.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Under the NATIVE graphics mode set on the class, this draws real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Example: screen 3 of an activity of class Home is written to target/screens/03-Home.png.
        // From screen 100 on, the prefix has three digits.
        File file = new File(dir, String.format("%02d-%s.png", screenNumber, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }
}
