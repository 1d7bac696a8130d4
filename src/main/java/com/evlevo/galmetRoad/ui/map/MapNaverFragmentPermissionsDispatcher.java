/*
 * Runs the map fragment's location permission flow for fine and coarse location together. If both
 * are already granted, the fragment's location action runs at once. Otherwise the fragment either
 * shows its rationale or the system dialog is requested under code 3. The fragment must forward
 * its permission result here with that same code so its granted, denied or never-ask-again handler
 * is called. The rationale request object holds the fragment weakly, so proceed or cancel does
 * nothing once the fragment has been collected.
 */
package com.evlevo.galmetRoad.ui.map;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MapNaverFragmentPermissionsDispatcher {

    /**
     * Request code matched in onRequestPermissionsResult; any other code falls through to default
     * and is ignored.
     */
    private static final int REQUEST_NEEDSPERMISSIONLOCATION = 3;

    private static final String[] PERMISSION_NEEDSPERMISSIONLOCATION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private MapNaverFragmentPermissionsDispatcher() {
    }

    static void needsPermissionLocationWithPermissionCheck(MapNaverFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_NEEDSPERMISSIONLOCATION)) {
            target.needsPermissionLocation();
        } else {
            // A rationale is shown only when the system reports the user denied before without
            // choosing not to be asked again.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDSPERMISSIONLOCATION)) {
                target.onShowRationaleLocation(new MapNaverFragmentNeedsPermissionLocationPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_NEEDSPERMISSIONLOCATION, REQUEST_NEEDSPERMISSIONLOCATION);
            }
        }
    }

    /**
     * The requested permission names are not passed in, because only the grant results and the
     * fixed permission array are needed.
     */
    static void onRequestPermissionsResult(MapNaverFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_NEEDSPERMISSIONLOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.needsPermissionLocation();
                } else {
                    // Checked after a denial: a false rationale flag here means the user chose not
                    // to be asked again, so the fragment gets its never-ask-again handler instead
                    // of the plain denial handler.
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

    private static final class MapNaverFragmentNeedsPermissionLocationPermissionRequest implements PermissionRequest {
        /**
         * A weak reference lets a pending rationale dialog outlive the fragment without keeping it
         * in memory.
         */
        private final WeakReference<MapNaverFragment> weakTarget;

        private MapNaverFragmentNeedsPermissionLocationPermissionRequest(MapNaverFragment target) {
            this.weakTarget = new WeakReference<MapNaverFragment>(target);
        }

        @Override
        public void proceed() {
            MapNaverFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_NEEDSPERMISSIONLOCATION, REQUEST_NEEDSPERMISSIONLOCATION);
        }

        @Override
        public void cancel() {
            MapNaverFragment target = weakTarget.get();
            if (target == null) return;
            target.onPermissionDeniedLocation();
        }
    }
}
