/*
 * Runs LoginActivity.getCredentialsOnBehalfOfIMEINo only once CALL_PHONE and READ_PHONE_STATE are
 * both granted. The activity calls the check method instead of calling the lookup directly. That
 * method either runs the lookup, hands a request object to the activity's rationale callback, or
 * asks the system for the permissions. The activity must forward the system's answer to
 * onRequestPermissionsResult, which uses the shared request code to pick the lookup, the
 * never-ask-again handler or the denied handler.
 */
package com.fentevo.millVenture.Activities;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class LoginActivityPermissionsDispatcher {
    /**
     * Both permissions are checked and requested together, so the lookup runs only when every
     * entry is granted.
     */
    private static final String[] PERMISSION_GETCREDENTIALSONBEHALFOFIMEINO = new String[]{"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE"};
    /**
     * Links a request made here to its answer in onRequestPermissionsResult; answers carrying any
     * other code are ignored there.
     */
    private static final int REQUEST_GETCREDENTIALSONBEHALFOFIMEINO = 5;

    private LoginActivityPermissionsDispatcher() {
    }

    static void getCredentialsOnBehalfOfIMEINoWithPermissionCheck(LoginActivity loginActivity) {
        if (PermissionUtils.hasSelfPermissions(loginActivity, PERMISSION_GETCREDENTIALSONBEHALFOFIMEINO)) {
            loginActivity.getCredentialsOnBehalfOfIMEINo();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(loginActivity, PERMISSION_GETCREDENTIALSONBEHALFOFIMEINO)) {
            loginActivity.callPhoneOnShowRationale(new LoginActivityGetCredentialsOnBehalfOfIMEINoPermissionRequest(loginActivity));
        } else {
            ActivityCompat.requestPermissions(loginActivity, PERMISSION_GETCREDENTIALSONBEHALFOFIMEINO, REQUEST_GETCREDENTIALSONBEHALFOFIMEINO);
        }
    }

    static void onRequestPermissionsResult(LoginActivity loginActivity, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_GETCREDENTIALSONBEHALFOFIMEINO) {
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            loginActivity.getCredentialsOnBehalfOfIMEINo();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(loginActivity, PERMISSION_GETCREDENTIALSONBEHALFOFIMEINO)) {
            loginActivity.callPhoneOnNeverAskAgain();
        } else {
            loginActivity.callPhoneOnPermissionDenied();
        }
    }

    /**
     * Holds the activity weakly, so a pending rationale does not keep a destroyed activity in
     * memory; both methods do nothing once it has been collected.
     */
    private static final class LoginActivityGetCredentialsOnBehalfOfIMEINoPermissionRequest implements PermissionRequest {
        private final WeakReference<LoginActivity> weakTarget;

        private LoginActivityGetCredentialsOnBehalfOfIMEINoPermissionRequest(LoginActivity loginActivity) {
            this.weakTarget = new WeakReference<>(loginActivity);
        }

        @Override
        public void proceed() {
            LoginActivity loginActivity = this.weakTarget.get();
            if (loginActivity != null) {
                ActivityCompat.requestPermissions(loginActivity, PERMISSION_GETCREDENTIALSONBEHALFOFIMEINO, REQUEST_GETCREDENTIALSONBEHALFOFIMEINO);
            }
        }

        @Override
        public void cancel() {
            LoginActivity loginActivity = this.weakTarget.get();
            if (loginActivity != null) {
                loginActivity.callPhoneOnPermissionDenied();
            }
        }
    }
}
