/*
 * Reads the Firebase instance ID token when it refreshes and logs only whether it is present.
 * getDeviceToken fetches the current token on demand.
 */
package com.fentevo.millVenture.FirebaseCloudMessaging;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Only "missing" or "received" is logged, never the token text.
        Log.d(TAG, "Refreshed token: " + (refreshedToken == null ? "missing" : "received"));
    }

    /**
     * Queries FirebaseInstanceId on each call and does not cache the result, so it may return null
     * before a token exists.
     */
    public String getDeviceToken() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        return refreshedToken;
    }


    private void sendRegistrationToServer(String token) {

    }
}
