/*
 * Routes DeliveryFormActivity's camera-capture action through a runtime check for camera and
 * external-storage write permission. captureImageWithPermissionCheck calls captureImage at once
 * when both permissions are held. Otherwise it shows the activity's rationale or asks the system
 * under request code 1. The activity must forward its permission results to
 * onRequestPermissionsResult to finish the flow. On the rationale path, the activity gets a
 * request object whose proceed and cancel re-enter the same flow.
 */
package com.fentevo.millVenture.Activities;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class DeliveryFormActivityPermissionsDispatcher {
  private static final int REQUEST_CAPTUREIMAGE = 1;

  private static final String[] PERMISSION_CAPTUREIMAGE = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private DeliveryFormActivityPermissionsDispatcher() {
  }

  static void captureImageWithPermissionCheck(DeliveryFormActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAPTUREIMAGE)) {
      target.captureImage();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAPTUREIMAGE)) {
        target.showRationaleForCamera(new DeliveryFormActivityCaptureImagePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
      }
    }
  }

  static void onRequestPermissionsResult(DeliveryFormActivity target, int requestCode,
      int[] grantResults) {
    // Only request code 1 is handled, so results for the activity's other requests are ignored
    // here.
    switch (requestCode) {
      case REQUEST_CAPTUREIMAGE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.captureImage();
      } else {
          // After a denial, if no rationale is left to show, the user has blocked further prompts
          // and the never-ask handler runs; otherwise the plain denied handler runs.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAPTUREIMAGE)) {
            target.showNeverAskForCamera();
          } else {
        target.showDeniedForCamera();
      }
      }
      break;
      default:
      break;
    }
}

  /**
   * Holds the activity weakly so that a pending rationale dialog does not keep a destroyed
   * activity alive; both callbacks return silently once it is gone.
   */
  private static final class DeliveryFormActivityCaptureImagePermissionRequest implements PermissionRequest {
    private final WeakReference<DeliveryFormActivity> weakTarget;

    private DeliveryFormActivityCaptureImagePermissionRequest(DeliveryFormActivity target) {
      this.weakTarget = new WeakReference<DeliveryFormActivity>(target);
    }

    @Override
    public void proceed() {
      DeliveryFormActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
    }

    @Override
    public void cancel() {
      DeliveryFormActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForCamera();
    }
  }
}
