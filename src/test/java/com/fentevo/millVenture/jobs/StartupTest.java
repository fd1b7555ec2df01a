package com.fentevo.millVenture.jobs;

import static com.fentevo.millVenture.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.fentevo.millVenture.Activities.DashboardActivity;
import com.fentevo.millVenture.Activities.LoginActivity;
import com.fentevo.millVenture.Activities.SplashScreenActivity;
import com.fentevo.millVenture.Database.DatabaseHandlerSelect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 1: start-up from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Before
    public void setUp() {
        serverReady();
    }

    @Test
    public void downloadsMastersThenOpensLogin() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        allowPermissions(splash);
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

        Intent next = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        DatabaseHandlerSelect select = new DatabaseHandlerSelect(app());
        for (String table : new String[]{"ClientMaster", "DestinationMaster", "BranchMaster", "PacketStatusMaster",
                "RcRelationMaster", "RcRemarksMaster", "PaymentModeMaster"}) {
            assertTrue(table, select.getRecordCount(table) > 0);
        }
        assertEquals(4, select.getRecordCount("ClientMaster"));
    }
}
