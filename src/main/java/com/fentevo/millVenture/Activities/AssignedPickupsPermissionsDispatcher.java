/*
 * Guards calls from the pickups list behind a phone-permission check. callPhoneWithPermissionCheck
 * calls straight through when CALL_PHONE and READ_PHONE_STATE are both held. Otherwise it stores a
 * pending request, then shows the rationale or asks the system. The activity returns the result
 * here, and the pending call is either granted or sent to the denied or never-ask-again handler.
 */
package com.fentevo.millVenture.Activities;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.fentevo.millVenture.Models.AssignedPickupsInfo;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class AssignedPickupsPermissionsDispatcher {

  private static final int REQUEST_CALLPHONE = 0;

  /**
   * Both must be granted; holding only one still counts as missing.
   */
  private static final String[] PERMISSION_CALLPHONE = new String[] {"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE"};

  /**
   * The call waiting on an answer, set before asking; only the most recently tapped pickup is
   * kept.
   */
  private static GrantableRequest PENDING_CALLPHONE;

  private AssignedPickupsPermissionsDispatcher() {
  }

  static void callPhoneWithPermissionCheck(@NonNull AssignedPickups target, Context context, AssignedPickupsInfo pickupInfo) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CALLPHONE)) {
      target.callPhone(context, pickupInfo);
    } else {
      PENDING_CALLPHONE = new AssignedPickupsCallPhonePermissionRequest(target, context,  pickupInfo);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLPHONE)) {
        target.callPhoneOnShowRationale(PENDING_CALLPHONE);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull AssignedPickups target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CALLPHONE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_CALLPHONE != null) {
            PENDING_CALLPHONE.grant();
          }
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLPHONE)) {
          target.callPhoneOnNeverAskAgain();
        } else {
          target.callPhoneOnPermissionDenied();
        }
        // Cleared whatever the outcome, so a later result cannot run an old call.
        PENDING_CALLPHONE = null;
        break;
        default:
        break;
    }
  }

  private static final class AssignedPickupsCallPhonePermissionRequest implements GrantableRequest {

    /**
     * Held weakly so a pending request does not keep a destroyed activity alive; each action below
     * does nothing once the activity has been collected.
     */
    private final WeakReference<AssignedPickups> weakTarget;
    private final Context context;
    private final AssignedPickupsInfo pickupInfo;


    private AssignedPickupsCallPhonePermissionRequest(@NonNull AssignedPickups target, Context context, AssignedPickupsInfo pickupInfo) {
      this.weakTarget = new WeakReference<>(target);
      this.context = context;
      this.pickupInfo = pickupInfo;
    }

    @Override
    public void proceed() {
      AssignedPickups target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
    }

    @Override
    public void cancel() {
      AssignedPickups target = weakTarget.get();
      if (target == null) return;
      target.callPhoneOnPermissionDenied();
    }

    @Override
    public void grant() {
      AssignedPickups target = weakTarget.get();
      if (target == null) return;
      target.callPhone(context, pickupInfo);
    }
  }
}
