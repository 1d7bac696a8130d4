/*
 * Routes DetailActivity's location permission request through one of three paths.
 * needsPermissionLocationWithPermissionCheck runs the protected action at once, hands a
 * PermissionRequest to the rationale callback, or asks the system directly. The activity must pass
 * its permission result to onRequestPermissionsResult, which sends it to the granted, denied or
 * never-ask-again callback. Both entry points share the same permission array and request code 0,
 * so results from other request codes are ignored.
 */
package com.evlevo.galmetRoad.ui;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class DetailActivityPermissionsDispatcher {
  private static final int REQUEST_NEEDSPERMISSIONLOCATION = 0;

  /**
   * Fine and coarse location are checked and requested together as one group.
   */
  private static final String[] PERMISSION_NEEDSPERMISSIONLOCATION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private DetailActivityPermissionsDispatcher() {
  }

  /**
   * The order matters: the grant check comes first, so the rationale and the system dialog appear
   * only when something is still missing.
   */
  static void needsPermissionLocationWithPermissionCheck(@NonNull DetailActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDSPERMISSIONLOCATION)) {
      target.needsPermissionLocation();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDSPERMISSIONLOCATION)) {
      target.onShowRationaleLocation(new DetailActivityNeedsPermissionLocationPermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDSPERMISSIONLOCATION, REQUEST_NEEDSPERMISSIONLOCATION);
    }
  }

  static void onRequestPermissionsResult(@NonNull DetailActivity target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEEDSPERMISSIONLOCATION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.needsPermissionLocation();
      } else  {
        // After a denial, a false rationale answer means the system will no longer show the
        // dialog, which is treated as never-ask-again.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDSPERMISSIONLOCATION)) {
          target.onNeverAskAgainLocation();
        } else {
          target.onPermissionDeniedLocation();
        }
      }
      break;
      default:
      break;
    }
  }

  /**
   * Holds the activity weakly, so a pending rationale request does not keep a destroyed activity
   * alive. proceed re-sends the same request and cancel reports a denial.
   */
  private static final class DetailActivityNeedsPermissionLocationPermissionRequest implements PermissionRequest {
    private final WeakReference<DetailActivity> weakTarget;

    private DetailActivityNeedsPermissionLocationPermissionRequest(DetailActivity target) {
      this.weakTarget = new WeakReference<DetailActivity>(target);
    }

    @Override
    public void proceed() {
      DetailActivity target = weakTarget.get();
      // If the activity has already been collected, the call does nothing.
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDSPERMISSIONLOCATION, REQUEST_NEEDSPERMISSIONLOCATION);
    }

    @Override
    public void cancel() {
      DetailActivity target = weakTarget.get();
      if (target == null) return;
      target.onPermissionDeniedLocation();
    }
  }
}
