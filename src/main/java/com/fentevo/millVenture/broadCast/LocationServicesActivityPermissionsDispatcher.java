/*
 * Decides, for the two location permissions, whether to run the granted action, show a rationale,
 * or ask the system, then maps the system's answer back to the activity's callbacks.
 * locationPermissionWithPermissionCheck starts the flow and onRequestPermissionsResult ends it;
 * both share request code 4. The nested PermissionRequest lets the rationale dialog either re-ask
 * or give up later.
 */
package com.fentevo.millVenture.broadCast;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class LocationServicesActivityPermissionsDispatcher {
  /**
   * Ties each requestPermissions call to its result; both request sites and the result switch must
   * use the same value.
   */
  private static final int REQUEST_LOCATIONPERMISSION = 4;

  /**
   * Coarse and fine location are checked and requested as one set; the granted path needs all of
   * them.
   */
  private static final String[] PERMISSION_LOCATIONPERMISSION = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

  private LocationServicesActivityPermissionsDispatcher() {
  }

  static void locationPermissionWithPermissionCheck(LocationServicesActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOCATIONPERMISSION)) {
      target.locationPermission();
    } else {
      // A rationale is offered when the platform reports an earlier denial without
      // never-ask-again; otherwise the system prompt is shown straight away.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATIONPERMISSION)) {
        target.showPermissionRationale(new LocationServicesActivityLocationPermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_LOCATIONPERMISSION, REQUEST_LOCATIONPERMISSION);
      }
    }
  }

  static void onRequestPermissionsResult(LocationServicesActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_LOCATIONPERMISSION:
      // Every grant result must be granted; for example, coarse granted and fine denied counts as
      // denied.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.locationPermission();
      } else {
        // After a denial, no rationale being suggested is taken to mean never-ask-again was
        // chosen.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATIONPERMISSION)) {
          target.locationNeverAskAgain();
        } else {
          target.locationPermissionDeined();
        }
      }
      break;
      default:
      break;
    }
  }

  private static final class LocationServicesActivityLocationPermissionPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a dialog still holding this request does not keep the activity reachable;
     * proceed and cancel do nothing once it is gone.
     */
    private final WeakReference<LocationServicesActivity> weakTarget;

    private LocationServicesActivityLocationPermissionPermissionRequest(LocationServicesActivity target) {
      this.weakTarget = new WeakReference<LocationServicesActivity>(target);
    }

    @Override
    public void proceed() {
      LocationServicesActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_LOCATIONPERMISSION, REQUEST_LOCATIONPERMISSION);
    }

    @Override
    public void cancel() {
      LocationServicesActivity target = weakTarget.get();
      if (target == null) return;
      target.locationPermissionDeined();
    }
  }
}
