/*
 * Decides whether EntryFormActivity may capture an image at once, must first show a rationale, or
 * must ask the system for camera and external-storage permissions. captureImageWithPermissionCheck
 * starts the flow. The activity's own permission callback must forward results to
 * onRequestPermissionsResult, which matches them by request code. When a rationale is shown, the
 * activity gets a request object: proceed asks the system again, and cancel reports a denial.
 */
package com.fentevo.millVenture.Activities;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class EntryFormActivityPermissionsDispatcher {

  /**
   * Request code that ties the system's reply to this flow; results with any other code fall to
   * the default branch and are ignored.
   */
  private static final int REQUEST_CAPTUREIMAGE = 3;

  private static final String[] PERMISSION_CAPTUREIMAGE = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private EntryFormActivityPermissionsDispatcher() {
  }

  static void captureImageWithPermissionCheck(EntryFormActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAPTUREIMAGE)) {
      target.captureImage();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAPTUREIMAGE)) {
        target.showRationaleForCamera(new EntryFormActivityCaptureImagePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
      }
    }
  }

  static void onRequestPermissionsResult(EntryFormActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CAPTUREIMAGE:
      // Passes only when every entry in grantResults is granted, so granting the camera but
      // denying storage still counts as a denial.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.captureImage();
      } else {
        // After a denial, no rationale to show means the user chose not to be asked again, so the
        // never-ask path runs instead of the plain denial.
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

  private static final class EntryFormActivityCaptureImagePermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale does not keep a finished activity in memory; proceed and
     * cancel do nothing once it has been collected.
     */
    private final WeakReference<EntryFormActivity> weakTarget;

    private EntryFormActivityCaptureImagePermissionRequest(EntryFormActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      EntryFormActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
    }

    @Override
    public void cancel() {
      EntryFormActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForCamera();
    }
  }
}
