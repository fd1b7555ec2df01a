/*
 * Reacts to a broadcast by reading the device location mode and opening LocationServicesActivity
 * when location is off or in battery-saving mode. High-accuracy and sensors-only modes do nothing.
 */
package com.fentevo.millVenture.broadCast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class LocationServicesReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent inIntent) {
        // If the setting is absent, the default makes it count as off, so the screen still opens.
        int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        switch (locationMode) {
            case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                break;

            case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
                break;

            case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
                Intent intent = new Intent(context, LocationServicesActivity.class);
                // A receiver's context is not an activity, so starting one from here needs a new
                // task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;

            case Settings.Secure.LOCATION_MODE_OFF:
                Intent tintent = new Intent(context, LocationServicesActivity.class);
                tintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(tintent);
                break;
        }
    }

}
