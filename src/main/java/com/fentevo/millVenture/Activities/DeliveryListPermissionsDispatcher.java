/*
 * Drives the location permission check for DeliveryList and needs both fine and coarse location.
 * When both are granted it calls CheckGPS directly. Otherwise it shows the rationale or asks the
 * system under request code 2, and resolves the system's answer in onRequestPermissionsResult. On
 * the rationale path, a weakly held request object re-asks the system on proceed and reports
 * denial on cancel.
 */
package com.fentevo.millVenture.Activities;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class DeliveryListPermissionsDispatcher {
  private static final int REQUEST_CHECKGPS = 2;

  private static final String[] PERMISSION_CHECKGPS = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private DeliveryListPermissionsDispatcher() {
  }

  static void CheckGPSWithPermissionCheck(DeliveryList target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKGPS)) {
      target.CheckGPS();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKGPS)) {
        target.callPhoneOnShowRationale(new DeliveryListCheckGPSPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_CHECKGPS, REQUEST_CHECKGPS);
      }
    }
  }

  static void onRequestPermissionsResult(DeliveryList target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CHECKGPS:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.CheckGPS();
      } else {
          // A denial with no rationale left to show is treated as never-ask-again; any other
          // denial is a plain one.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKGPS)) {
            target.callPhoneOnNeverAskAgain();
          } else {
        target.callPhoneOnPermissionDenied();
      }
      }
      break;
      default:
      break;
    }
  }

  /**
   * Both callbacks return silently if the activity has already been collected, so nothing runs
   * against a dead screen.
   */
  private static final class DeliveryListCheckGPSPermissionRequest implements PermissionRequest {
    private final WeakReference<DeliveryList> weakTarget;

    private DeliveryListCheckGPSPermissionRequest(DeliveryList target) {
      this.weakTarget = new WeakReference<DeliveryList>(target);
    }

    @Override
    public void proceed() {
      DeliveryList target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_CHECKGPS, REQUEST_CHECKGPS);
    }

    @Override
    public void cancel() {
      DeliveryList target = weakTarget.get();
      if (target == null) return;
      target.callPhoneOnPermissionDenied();
    }
  }
}
