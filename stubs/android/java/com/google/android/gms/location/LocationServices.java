// Stand-in for Play services' LocationServices entry point (Google Play services itself is a host
// program that cannot run here).
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
