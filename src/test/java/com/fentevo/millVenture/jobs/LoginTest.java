/*
 * Tests the login screen and the Firebase token service. The controller is kept so one test can
 * pause, stop and restart the same activity; typeAndLogin fills both fields and clicks Login, and
 * expectDialog waits for a titled dialog because server replies arrive asynchronously. A valid
 * login goes through a phone-permission request, so tests not about permissions grant them first;
 * success writes the LoginCredentials preferences and the local login row and sends the device
 * token to the server.
 */
package com.fentevo.millVenture.jobs;

import static com.fentevo.millVenture.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.fentevo.millVenture.Activities.DashboardActivity;
import com.fentevo.millVenture.Activities.LoginActivity;
import com.fentevo.millVenture.Database.DatabaseHandlerSelect;
import com.fentevo.millVenture.FirebaseCloudMessaging.MyFirebaseInstanceIDService;
import com.fentevo.millVenture.R;
import com.fentevo.millVenture.webapi.WebApiServer;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Log in; device token. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Kept next to login so lifecycle steps can be driven on the activity under test.
     */
    private ActivityController<LoginActivity> controller;
    private LoginActivity login;

    @Before
    public void setUp() {
        serverReady();
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        login = controller.get();
    }

    private void typeAndLogin(String userId, String password) {
        ((EditText) login.findViewById(R.id.txtUserID)).setText(userId);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    private void expectDialog(String title) {
        waitUntil(() -> latestDialog() != null && title.equals(dialogTitle()));
    }

    // Phone permissions, then the right password saves the login and opens the dashboard.
    @Test
    public void logsInAndOpensDashboard() throws Exception {
        typeAndLogin("D001", "pass123");
        // The login waits on this CALL_PHONE and READ_PHONE_STATE request; only after
        // allowPermissions does it go on to open the dashboard.
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(shadowOf(login).getLastRequestedPermission().requestedPermissions));
        allowPermissions(login);
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(DashboardActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences prefs = app().getSharedPreferences("LoginCredentials", 0);
        assertTrue(prefs.getBoolean("Initialized", false));
        assertEquals("D001", prefs.getString("ECode", null));
        assertEquals("Ravi Kumar", prefs.getString("EName", null));
        // The password is asserted absent from the preferences.
        assertFalse(prefs.contains("UserPassword"));
        DatabaseHandlerSelect select = new DatabaseHandlerSelect(app());
        assertEquals("D001", select.getUserID());
        assertTrue(select.getLoginStatus());
        // The token the server holds for the first user must equal the current Firebase token,
        // showing the login uploaded it.
        assertEquals(FirebaseInstanceId.getInstance().getToken(),
                WebApiServer.data().getJSONArray("Users").getJSONObject(0).getString("DeviceID"));
    }

    // Empty fields toast and send nothing; offline shows the no-internet dialog.
    @Test
    public void emptyFieldsAndOffline() {
        typeAndLogin("", "pass123");
        assertEquals("Please enter UserID.", ShadowToast.getTextOfLatestToast());
        typeAndLogin("D001", "");
        assertEquals("Please enter Password.", ShadowToast.getTextOfLatestToast());
        // No permission request after empty fields shows those checks run before the permission
        // step.
        assertNull(shadowOf(login).getLastRequestedPermission());
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        typeAndLogin("D001", "pass123");
        assertEquals("NO INTERNET CONNECTION", dialogTitle());
        // The internet check also comes before the permission step.
        assertNull(shadowOf(login).getLastRequestedPermission());
    }

    // Unknown user, wrong password and another server version are refused.
    @Test
    public void refusedLogins() throws Exception {
        // Granted up front so the login goes straight to the server without a permission prompt.
        grant(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        typeAndLogin("X999", "pass123");
        expectDialog("Authentication Error");
        typeAndLogin("D001", "wrong");
        expectDialog("LOGIN FAILED");
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        // Dismissing LOGIN FAILED clears the password field.
        assertEquals("", ((EditText) login.findViewById(R.id.txtPassword)).getText().toString());
        // Giving the server a different AndroidVersion makes the next login end in UPDATE NEEDED.
        WebApiServer.data().put("AndroidVersion", "1.0.0.2");
        typeAndLogin("D001", "pass123");
        expectDialog("UPDATE NEEDED");
        assertNull(shadowOf(login).peekNextStartedActivity());
        // The refused-version login must not leave Initialized in the preferences.
        assertFalse(app().getSharedPreferences("LoginCredentials", 0).contains("Initialized"));
    }

    // Rule: leaving while the login is pending cancels it; on return it is sent again and goes on.
    @Test
    public void pendingLoginIsSentAgainOnReturn() {
        grant(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        typeAndLogin("D001", "pass123");
        // Paused and stopped right after the click, while the request is pending; settle(300)
        // gives a late reply time to arrive, and the null peek shows nothing was started
        // meanwhile.
        controller.pause().stop();
        settle(300);
        assertNull(shadowOf(login).peekNextStartedActivity());
        // Returning through restart, start and resume is what sends the pending login again.
        controller.restart().start().resume();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    // A token refresh delivered to the service is logged.
    @Test
    public void tokenRefreshIsLogged() {
        // startCommand(0, 1) passes flags 0 and start id 1 to the service.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        // Only the first log entry under the MyFirebaseIIDService tag is checked.
        assertEquals("Refreshed token: received", ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg);
    }
}
