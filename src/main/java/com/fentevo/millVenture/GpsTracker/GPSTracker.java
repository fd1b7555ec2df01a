/*
 * Reads the last known position from the system LocationManager, trying GPS first and then the
 * network provider, and caches its latitude and longitude. The constructor reads the position
 * once. Later getLocation calls refresh the cached values only when a position is found.
 */
package com.fentevo.millVenture.GpsTracker;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the device's last known position from the GPS provider, or else the network provider.
 */
public class GPSTracker {

    private final LocationManager locationManager;
    private boolean canGetLocation;
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        getLocation();
    }

    public Location getLocation() {
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True when either provider is switched on, even if neither provider has a last known
        // position.
        canGetLocation = gpsEnabled || networkEnabled;
        Location location = null;
        try {
            if (gpsEnabled) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location == null && networkEnabled) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            location = null;
        }
        // With no position the previous values stay: a failed refresh keeps the last coordinates,
        // or 0.0 if none was ever found.
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        return location;
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
