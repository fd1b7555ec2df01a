/*
 * Handles the coarse and fine location permissions for SplashScreenActivity. If both are already
 * held, it calls locationPermission. If a rationale is due, it hands showPermissionRationale a
 * request object. Otherwise it opens the system dialog under code 7. The activity forwards
 * onRequestPermissionsResult here, and this class picks the matching activity callback.
 */
package com.fentevo.millVenture.Activities;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SplashScreenActivityPermissionsDispatcher {
  private static final String[] PERMISSION_LOCATIONPERMISSION = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

  private static final int REQUEST_LOCATIONPERMISSION = 7;

  private SplashScreenActivityPermissionsDispatcher() {
  }

  static void locationPermissionWithPermissionCheck(SplashScreenActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOCATIONPERMISSION)) {
      target.locationPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATIONPERMISSION)) {
        target.showPermissionRationale(new SplashScreenActivityLocationPermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_LOCATIONPERMISSION, REQUEST_LOCATIONPERMISSION);
      }
    }
  }

  static void onRequestPermissionsResult(SplashScreenActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_LOCATIONPERMISSION:
      // Continues only when the grant results show every requested permission as granted.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.locationPermission();
      } else {
        // After a denial, the system reporting no rationale due means the user chose never to be
        // asked again, so only the settings page can grant the permission.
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

  private static final class SplashScreenActivityLocationPermissionPermissionRequest implements PermissionRequest {
    /**
     * A weak reference keeps a pending rationale from holding on to a destroyed activity. If the
     * activity is gone, proceed and cancel do nothing.
     */
    private final WeakReference<SplashScreenActivity> weakTarget;

    private SplashScreenActivityLocationPermissionPermissionRequest(SplashScreenActivity target) {
      this.weakTarget = new WeakReference<SplashScreenActivity>(target);
    }

    @Override
    public void proceed() {
      SplashScreenActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_LOCATIONPERMISSION, REQUEST_LOCATIONPERMISSION);
    }

    @Override
    public void cancel() {
      SplashScreenActivity target = weakTarget.get();
      if (target == null) return;
      target.locationPermissionDeined();
    }
  }
}
