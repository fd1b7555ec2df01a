/*
 * Wraps a GPSTracker and returns its latitude or longitude as text, refreshing the last known
 * position before each read.
 */
package com.fentevo.millVenture.CommonClasses;

import android.content.Context;

import com.fentevo.millVenture.GpsTracker.GPSTracker;

/**
 * The device's position as text, for the delivery form's Latitude and Longitude fields.
 */
public class Gps {

    private final GPSTracker tracker;

    public Gps(Context context) {
        tracker = new GPSTracker(context);
    }

    public String getLat() {
        tracker.getLocation();
        // Gives "0.0" if no position has ever been found, since that is the field's default.
        return String.valueOf(tracker.getLatitude());
    }

    public String getLng() {
        tracker.getLocation();
        return String.valueOf(tracker.getLongitude());
    }
}
