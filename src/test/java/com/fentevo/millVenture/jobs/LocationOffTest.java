/*
 * Covers what happens when location is switched off: a PROVIDERS_CHANGED broadcast while Login or
 * Dashboard is showing must open LocationServicesActivity only when location is disabled, and that
 * screen's button requests location permission and then opens the system location settings.
 */
package com.fentevo.millVenture.jobs;

import static com.fentevo.millVenture.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.fentevo.millVenture.Activities.DashboardActivity;
import com.fentevo.millVenture.Activities.LoginActivity;
import com.fentevo.millVenture.R;
import com.fentevo.millVenture.broadCast.LocationServicesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** Location off. */
@RunWith(RobolectricTestRunner.class)
public class LocationOffTest {

    // A providers change with location off opens the location screen over Login and Dashboard.
    @Test
    public void locationOffOpensLocationScreen() {
        loggedInAsD001();
        // The same sequence runs for each screen, so each one must react to the broadcast by
        // itself.
        for (Class<? extends Activity> screen : Arrays.asList(LoginActivity.class, DashboardActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            Activity activity = controller.get();
            // A broadcast with location still on must start nothing, so the screen is not opened
            // on every providers change.
            app().sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
            // settle(50) gives the broadcast time to be delivered before the next-activity check.
            settle(50);
            assertNull(shadowOf(activity).peekNextStartedActivity());
            shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
            app().sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
            settle(50);
            assertEquals(LocationServicesActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
            // The second empty peek shows the location screen was started once, not once per
            // broadcast receiver.
            assertNull(shadowOf(activity).peekNextStartedActivity());
            // Location is turned back on and the activity paused and stopped, so the next pass
            // starts with location on and the previous screen out of the foreground.
            shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
            controller.pause().stop();
        }
    }

    // The button asks location permission, then opens the location settings.
    @Test
    public void buttonOpensLocationSettings() {
        LocationServicesActivity screen = Robolectric.buildActivity(LocationServicesActivity.class).setup().get();
        screen.findViewById(R.id.btnLocationSevices).performClick();
        // Coarse and fine location are asked for in a single request, coarse first.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        allowPermissions(screen);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(screen).getAction());
        // The location screen finishes itself once settings are opened.
        assertTrue(screen.isFinishing());
    }
}
