/*
 * Runs MapFragment's location action only once both location permissions are held. If they are
 * missing it either shows the fragment's rationale dialog, which holds a PermissionRequest to
 * continue or stop, or asks the system directly. The system's answer comes back through
 * onRequestPermissionsResult, which calls the action, the denied handler or the never-ask-again
 * handler.
 */
package com.evlevo.galmetRoad.ui.map;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

@SuppressWarnings("all")
final class MapFragmentPermissionsDispatcher {
  /**
   * Request code that ties the system's permission result back to this check.
   */
  private static final int REQUEST_NEEDSPERMISSIONLOCATION = 2;

  private static final String[] PERMISSION_NEEDSPERMISSIONLOCATION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private MapFragmentPermissionsDispatcher() {
  }

  static void needsPermissionLocationWithPermissionCheck(MapFragment target) {
    FragmentActivity activity = target.getActivity();
    // True only when every listed permission is already held, in which case the action runs at
    // once.
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_NEEDSPERMISSIONLOCATION)) {
      target.needsPermissionLocation();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDSPERMISSIONLOCATION)) {
        target.onShowRationaleLocation(new MapFragmentNeedsPermissionLocationPermissionRequest(target));
      } else {
        // No rationale is due, so the system prompt is shown directly.
        target.requestPermissions(PERMISSION_NEEDSPERMISSIONLOCATION, REQUEST_NEEDSPERMISSIONLOCATION);
      }
    }
  }

  static void onRequestPermissionsResult(MapFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEEDSPERMISSIONLOCATION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.needsPermissionLocation();
      } else {
        // check if permission is "never ask again"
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

  private static final class MapFragmentNeedsPermissionLocationPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending dialog does not keep the fragment alive; once it is collected,
     * proceed and cancel do nothing.
     */
    private final WeakReference<MapFragment> weakTarget;

    private MapFragmentNeedsPermissionLocationPermissionRequest(MapFragment target) {
      this.weakTarget = new WeakReference<MapFragment>(target);
    }

    @Override
    public void proceed() {
      MapFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_NEEDSPERMISSIONLOCATION, REQUEST_NEEDSPERMISSIONLOCATION);
    }

    @Override
    public void cancel() {
      MapFragment target = weakTarget.get();
      if (target == null) return;
      target.onPermissionDeniedLocation();
    }
  }
}
