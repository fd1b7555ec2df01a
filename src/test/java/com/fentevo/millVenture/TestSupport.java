/*
 * Helpers for Robolectric tests that drive the app against a local web API replacement. A test
 * resets the server, then fills state either by running the start-up screen for the master tables
 * or by writing the rows and preference file a login leaves. It then starts activities, using
 * waitUntil and settle to run the main looper so that Volley answers get delivered. Other helpers
 * answer permission prompts, dialogs, the camera and the signature pad as a user or another app
 * would, and decode the Base64 images the app sends.
 */
package com.fentevo.millVenture;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.fentevo.millVenture.Activities.SplashScreenActivity;
import com.fentevo.millVenture.Database.DatabaseHandlerInsert;
import com.fentevo.millVenture.Database.DatabaseHandlerSelect;
import com.fentevo.millVenture.Models.ClientMaster;
import com.fentevo.millVenture.Models.PODUser;
import com.fentevo.millVenture.webapi.WebApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the job tests: the web API replacement, waiting for the app's network calls,
 * answering permission prompts as a user, and the state a login leaves behind.
 */
public final class TestSupport {

    /**
     * No instances are made; every helper is static.
     */
    private TestSupport() {
    }

    /** Starts (or resets) the web API replacement with its data file. */
    public static void serverReady() {
        WebApiServer.reset();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    public static void waitUntil(BooleanSupplier condition) {
        // Fixed 15-second limit. The looper is idled before each check so queued callbacks run
        // first, and a 10 ms sleep between checks lets Volley's worker threads progress.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending calls and background work run for a while. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle, so work posted during the final sleep is also delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the activity's last permission prompt with Allow, as a user would. */
    public static void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Fails the test when the activity never asked, rather than quietly granting nothing.
        if (request == null) {
            throw new AssertionError("no permission was asked");
        }
        // Grants at the application level first, so permission checks agree with the result passed
        // to the activity below.
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        // A recorded system permission prompt is removed, so that nextStarted returns the app's
        // own next intent.
        Intent prompt = shadowOf(activity).peekNextStartedActivity();
        if (prompt != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(prompt.getAction())) {
            shadowOf(activity).getNextStartedActivity();
        }
        // Reports every requested permission as granted, under the activity's own request code.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    public static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    public static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    public static String dialogMessage() {
        return String.valueOf(shadowOf(latestDialog()).getMessage());
    }

    public static String dialogTitle() {
        return String.valueOf(shadowOf(latestDialog()).getTitle());
    }

    /** Taps a button of the latest dialog (AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE). */
    public static void tapDialog(int which) {
        // Idles after the click, so the listener's follow-up work on the main looper has run when
        // this returns.
        latestDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the start-up as the app does, so the master tables hold the server's data. */
    public static void mastersDownloaded() {
        // Location is granted before the activity starts, so the activity sees it as already
        // granted.
        grant(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        DatabaseHandlerSelect select = new DatabaseHandlerSelect(app());
        // PaymentModeMaster having rows is taken as the sign that the downloads finished; settle
        // then gives the remaining calls 100 ms more.
        waitUntil(() -> select.getRecordCount("PaymentModeMaster") > 0);
        settle(100);
    }

    /** The state a successful login leaves: the LoginDetail row and the "LoginCredentials" file. */
    public static void loggedInAs(String eCode, String eName, String password) {
        PODUser user = new PODUser();
        user.ECode = eCode;
        user.EName = eName;
        user.UserPassword = password;
        // IMEINo is left empty, and ServerDate comes from the database's current date, which is
        // also written to the preferences below so both agree.
        user.IMEINo = "";
        user.AppVersion = "1.0.0.1";
        user.ServerDate = new DatabaseHandlerSelect(app()).getCurrentDate();
        user.Result = "Success";
        new DatabaseHandlerInsert(app()).addRecordIntoLogin(user);
        // Mode 0 is Context.MODE_PRIVATE; commit writes synchronously, so the app reads these
        // values as soon as this returns.
        SharedPreferences.Editor editor = app().getSharedPreferences("LoginCredentials", 0).edit();
        editor.putBoolean("Initialized", true);
        editor.putString("ECode", eCode);
        editor.putString("EName", eName);
        editor.putString("ServerCurrentDate", user.ServerDate);
        editor.commit();
    }

    public static void loggedInAsD001() {
        loggedInAs("D001", "Ravi Kumar", "pass123");
    }

    /** A client row ("Old Client : C999") the server does not have, to tell kept rows from replaced ones. */
    public static void staleClientStored() {
        ClientMaster stale = new ClientMaster();
        stale.CCODE = "C999";
        stale.CNAME = "Old Client";
        stale.CLIENT = "Old Client (C999)";
        new DatabaseHandlerInsert(app()).addRecordInClientTable(Collections.singletonList(stale));
    }

    public static Intent nextStarted(Activity activity) {
        // Takes and removes the next recorded started intent, so repeated calls walk through them
        // in order; returns null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A camera app that answers the capture intent, and external storage for the FileProvider's paths. */
    public static void cameraReady() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        // Registers a resolver entry so that queries for ACTION_IMAGE_CAPTURE find this camera
        // activity.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Makes getExternalStoragePublicDirectory resolve under the external storage directory,
        // where the POD folder for captures is created.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider caches its path roots in the static sCache map; clearing it by reflection
        // makes the next lookup rebuild them with the storage set above.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Answers the capture intent as the camera app does: a JPEG of that size at EXTRA_OUTPUT, then RESULT_OK. */
    public static void takePhoto(Activity activity, Intent capture, int width, int height) throws Exception {
        // The photo goes to the Uri that the app put in EXTRA_OUTPUT, where a camera app would
        // write it.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank bitmap of the requested size lets tests check the decoded size: 3200 by 2400
        // decodes for upload at sample 2 as 1600 by 1200.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Written unbuffered and left open: closing a provider stream needs java.io opened too, and a
        // missing opening should show where the app decodes the photo, not here.
        app().getContentResolver().openOutputStream(output).write(jpeg.toByteArray());
        // receiveResult delivers RESULT_OK to the activity for that exact intent, as if the camera
        // had finished.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
    }

    /** Answers the signature pad's intent as SignatureActivity does: status "done" and PNG bytes under "draw". */
    public static void signatureDrawn(Activity activity, Intent pad) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A small blank image keeps the extra short while still being a valid PNG.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity).receiveResult(pad, Activity.RESULT_OK,
                new Intent().putExtra("status", "done").putExtra("draw", png.toByteArray()));
    }

    /** The image that a Base64 field such as PodImage holds. */
    public static Bitmap decodedImage(String base64) {
        // DEFAULT decoding also accepts the single-line NO_WRAP text the app produces; bytes that
        // are not an image give null from decodeByteArray.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
