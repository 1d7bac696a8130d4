/*
 * Runs the location permission flow for a LocationFragment: it checks fine and coarse location,
 * calls needsPermissionLocation at once when both are granted, and otherwise either shows the
 * fragment's rationale or asks the system. The system answer comes back through
 * onRequestPermissionsResult, which the fragment must forward, and ends in one of
 * needsPermissionLocation, onPermissionDeniedLocation or onNeverAskAgainLocation.
 */
package com.evlevo.galmetRoad.ui.custom;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class LocationFragmentPermissionsDispatcher {
    private static final int REQUEST_NEEDSPERMISSIONLOCATION = 1;

    private static final String[] PERMISSION_NEEDSPERMISSIONLOCATION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private LocationFragmentPermissionsDispatcher() {
    }

    static void needsPermissionLocationWithPermissionCheck(LocationFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_NEEDSPERMISSIONLOCATION)) {
            target.needsPermissionLocation();
        } else {
            // When a rationale is due, the fragment gets a request object and decides whether to
            // proceed to the system prompt or to cancel, which counts as a denial.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDSPERMISSIONLOCATION)) {
                target.onShowRationaleLocation(new LocationFragmentNeedsPermissionLocationPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_NEEDSPERMISSIONLOCATION, REQUEST_NEEDSPERMISSIONLOCATION);
            }
        }
    }

    static void onRequestPermissionsResult(LocationFragment target, int requestCode,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_NEEDSPERMISSIONLOCATION:
                // verifyPermissions needs every result granted; on denial, no rationale being due
                // means the user chose not to be asked again.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.needsPermissionLocation();
                } else {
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

    private static final class LocationFragmentNeedsPermissionLocationPermissionRequest implements PermissionRequest {
        /**
         * Weakly held so a pending rationale dialog does not keep the fragment alive; proceed and
         * cancel do nothing once it is gone.
         */
        private final WeakReference<LocationFragment> weakTarget;

        private LocationFragmentNeedsPermissionLocationPermissionRequest(LocationFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            LocationFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_NEEDSPERMISSIONLOCATION, REQUEST_NEEDSPERMISSIONLOCATION);
        }

        @Override
        public void cancel() {
            LocationFragment target = weakTarget.get();
            if (target == null) return;
            target.onPermissionDeniedLocation();
        }
    }
}
