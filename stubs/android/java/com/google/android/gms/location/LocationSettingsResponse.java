// Stand-in for Play services' LocationSettingsResponse: the answer when the settings suffice.
package com.google.android.gms.location;

/**
 * Carries no location settings states, unlike Play services' response.
 */
public class LocationSettingsResponse {
}
