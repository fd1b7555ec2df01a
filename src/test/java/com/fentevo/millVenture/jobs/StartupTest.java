/*
 * Runs the launcher activity through its start-up paths. Master download then Login, a download
 * cancelled by leaving and sent again on return, no internet, location off with its resolution,
 * and a saved login leading to the dashboard are each covered. Local tables are checked through
 * DatabaseHandlerSelect to see whether the download ran. The last test calls
 * FillRecordsInLocalDatabase directly and checks that a table already holding rows keeps them.
 */
package com.fentevo.millVenture.jobs;

import static com.fentevo.millVenture.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.fentevo.millVenture.Activities.DashboardActivity;
import com.fentevo.millVenture.Activities.LoginActivity;
import com.fentevo.millVenture.Activities.SplashScreenActivity;
import com.fentevo.millVenture.CommonFillClasses.FillRecordsInLocalDatabase;
import com.fentevo.millVenture.Database.DatabaseHandlerSelect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** Start-up from the launcher activity; seeding the masters. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Only the server is prepared. Login and permissions are set per test because they change the
     * path taken.
     */
    @Before
    public void setUp() {
        serverReady();
    }

    @Test
    public void downloadsMastersThenOpensLogin() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        allowPermissions(splash);
        // The next activity is started only after the download, so its appearance marks the end of
        // the download.
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

        Intent next = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        DatabaseHandlerSelect select = new DatabaseHandlerSelect(app());
        for (String table : new String[]{"ClientMaster", "DestinationMaster", "BranchMaster", "PacketStatusMaster",
                "RcRelationMaster", "RcRemarksMaster", "PaymentModeMaster"}) {
            assertTrue(table, select.getRecordCount(table) > 0);
        }
        // The client master holds four rows after a fresh download.
        assertEquals(4, select.getRecordCount("ClientMaster"));
    }

    // Leaving while the masters download cancels it; on return it is sent again and goes on.
    @Test
    public void pendingDownloadIsSentAgainOnReturn() {
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        SplashScreenActivity splash = controller.get();
        allowPermissions(splash);
        // Idling the main looper lets the download request go out before the activity is left.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop();
        settle(300);
        // Nothing is started after the wait, so the cancelled download did not lead on to Login.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        controller.restart().start().resume();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    // No internet shows the dialog, asks nothing, downloads nothing; OK closes the app.
    @Test
    public void noInternetShowsDialog() {
        // The network is cut before the activity is created, so the check runs in onCreate.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals("NO INTERNET CONNECTION", dialogTitle());
        assertNull(shadowOf(splash).getLastRequestedPermission());
        settle(300);
        assertEquals(0, new DatabaseHandlerSelect(app()).getRecordCount("ClientMaster"));
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());
    }

    // Location off asks for the resolution; cancelled finishes, OK downloads and goes on.
    @Test
    public void locationOffTakesResolution() {
        // The location permissions are granted up front, so start-up reaches the location check
        // instead of asking for permissions.
        grant(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // With both GPS and network providers off, location counts as off and a resolution is
        // requested.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        SplashScreenActivity cancelled = resolutionAsked();
        // Request code 999 is the one the resolution was asked with. RESULT_CANCELED ends the app.
        shadowOf(cancelled).callOnActivityResult(999, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        // A second, fresh activity takes the OK path, which goes on to download and open Login.
        SplashScreenActivity ok = resolutionAsked();
        shadowOf(ok).callOnActivityResult(999, Activity.RESULT_OK, null);
        waitUntil(() -> shadowOf(ok).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), nextStarted(ok).getComponent().getClassName());
        assertEquals(4, new DatabaseHandlerSelect(app()).getRecordCount("ClientMaster"));
    }

    /**
     * Starts a splash screen and waits for its location resolution request with code 999. It then
     * checks that the location settings action was started, and that after 200 ms nothing has been
     * downloaded yet.
     */
    private SplashScreenActivity resolutionAsked() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitUntil(() -> shadowOf(splash).getLastIntentSenderRequest() != null);
        assertEquals(999, shadowOf(splash).getLastIntentSenderRequest().requestCode);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(splash).getAction());
        settle(200);
        assertEquals(0, new DatabaseHandlerSelect(app()).getRecordCount("ClientMaster"));
        return splash;
    }

    // A saved login goes straight to the dashboard.
    @Test
    public void savedLoginOpensDashboard() {
        loggedInAsD001();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        allowPermissions(splash);
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    // Fills the empty master tables and leaves a non-empty one as it is.
    @Test
    public void seedFillsEmptyMastersOnly() {
        // The client table already holds one stale row before seeding.
        staleClientStored();
        new FillRecordsInLocalDatabase(app()).downLocalDataFromLive();
        DatabaseHandlerSelect select = new DatabaseHandlerSelect(app());
        // The test waits for RcRemarksMaster to hold rows before checking the rest.
        waitUntil(() -> select.getRecordCount("RcRemarksMaster") > 0);
        // The client table still holds only the stale row, because seeding skips a table that is
        // not empty.
        assertEquals(Collections.singletonList("Old Client : C999"), select.getClientCode(""));
        // The empty tables are filled with the server's rows: 5 destinations, 3 branches, 3 packet
        // statuses, 4 relations, 5 remarks and 3 payment modes.
        assertEquals(5, select.getRecordCount("DestinationMaster"));
        assertEquals(3, select.getRecordCount("BranchMaster"));
        assertEquals(3, select.getRecordCount("PacketStatusMaster"));
        assertEquals(4, select.getRecordCount("RcRelationMaster"));
        assertEquals(5, select.getRecordCount("RcRemarksMaster"));
        assertEquals("PaymentModeMaster", 3, select.getRecordCount("PaymentModeMaster"));
    }
}
