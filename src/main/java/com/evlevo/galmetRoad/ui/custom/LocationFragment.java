/*
 * Base fragment that obtains one current location fix and passes it to the subclass's
 * onLocationComplete, then to an optional extra callback. startLocationRequest stores that
 * callback and hands the permission check to LocationFragmentPermissionsDispatcher; the
 * package-private methods here cover the granted, rationale, denied and never-ask-again paths.
 * With the permission held, the device settings are checked against a high-accuracy request, and
 * location updates start only if they pass. The first update that carries a location stops the
 * updates and fires both callbacks, so each request delivers at most one fix.
 */
package com.evlevo.galmetRoad.ui.custom;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.evlevo.galmetRoad.R;

import permissions.dispatcher.PermissionRequest;

/*
 * 현재 위치 한 번 요청 (권한 확인 -> 위치 설정 확인 -> 위치 수신) 후 onLocationComplete, 콜백 complete 호출
 * */
public abstract class LocationFragment extends Fragment {

    private String TAG = "LocationFragment";

    /**
     * Optional hook that runs after onLocationComplete for the same fix, so a caller can act once
     * the subclass has handled the location.
     */
    public interface LocationAdditionalCallback {
        void complete();
    }

    /**
     * This field and mLocationRequest are kept because the settings success listener and
     * locationCallback use them after needsPermissionLocation has returned.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    /**
     * Sent with the settings resolution dialog. The dialog's result goes to the activity's
     * onActivityResult under this code, not to this fragment.
     */
    private final int REQUEST_CHECK_SETTINGS = 10000;

    /**
     * Replaced on each startLocationRequest call, so only the latest caller's callback fires.
     */
    private LocationAdditionalCallback additionalCallback;

    /**
     * Called with the first fix on the main thread, because updates are requested from a
     * main-thread listener with a null looper.
     */
    protected abstract void onLocationComplete(Location location);

    /**
     * Must be called while the fragment is attached, because the handlers that follow call
     * requireActivity.
     */
    protected void startLocationRequest(LocationAdditionalCallback callback) {
        additionalCallback = callback;
        LocationFragmentPermissionsDispatcher.needsPermissionLocationWithPermissionCheck(this);
    }

    /**
     * Reached with the location permission held, so the lint check for a missing permission is
     * suppressed.
     */
    @SuppressLint("MissingPermission")
    void needsPermissionLocation() {
        Log.d(TAG, "needsPermissionLocation: ");
        FragmentActivity activity = requireActivity();
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        // The 2000 ms interval and 1000 ms fastest interval matter only until the first fix,
        // because the callback then removes itself.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(2000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The settings client checks whether the device settings can serve this high-accuracy
        // request before any update is asked for.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);

        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(activity).checkLocationSettings(builder.build());

        // Activity-scoped listeners are removed when the activity stops, so a settings result that
        // arrives after that is dropped.
        task.addOnSuccessListener(activity, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // A null looper delivers updates on the current thread's looper, which here is the
                // main one.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, null);
            }
        });

        task.addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Only resolvable failures get a dialog. Any other failure ends the request with
                // no fix and no callbacks.
                if (e instanceof ResolvableApiException) {
                    // Opens the system dialog for changing the location settings; if the intent
                    // cannot be sent, the request ends silently.
                    try {
                        // 위치 설정 변경 다이얼로그
                        ((ResolvableApiException) e).startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }

    /**
     * One shared instance, because removeLocationUpdates must receive the same callback object
     * that requestLocationUpdates got.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            Location location;
            // Takes the first location of the batch, which is the oldest in a batched result, and
            // falls back to getLastLocation when the list is empty.
            if (locationResult.getLocations() != null && locationResult.getLocations().size() > 0) {
                location = locationResult.getLocations().get(0);
            } else {
                location = locationResult.getLastLocation();
            }

            // A result without any location leaves updates running until one arrives.
            if (location != null) {
                mFusedLocationClient.flushLocations();
                // Removing the updates makes the request one-shot; otherwise both callbacks would
                // fire again every one to two seconds.
                mFusedLocationClient.removeLocationUpdates(this);

                onLocationComplete(location);
                // The extra callback runs only when one was supplied, and always after the
                // subclass already has the location.
                if (additionalCallback != null) {
                    additionalCallback.complete();
                }
            }
        }
    };

    /**
     * Explains why location is needed before the system prompt. Yes continues the pending request
     * and no cancels it.
     */
    void onShowRationaleLocation(final PermissionRequest request) {
        Log.d(TAG, "onShowRationaleLocation: ");
        new AlertDialog.Builder(requireActivity())
                .setTitle(getString(R.string.title_perm_location))
                .setMessage(getString(R.string.desc_perm_location))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .show();
    }

    /**
     * The request ends here with a short toast; no location is delivered and the extra callback
     * does not run.
     */
    void onPermissionDeniedLocation() {
        Log.d(TAG, "onPermissionDeniedLocation: ");
        Toast.makeText(requireActivity(), getString(R.string.desc_perm_loc_setting), Toast.LENGTH_SHORT).show();
    }

    /**
     * Yes shows a long toast and opens the app's system details page, where the permission can be
     * turned on by hand; no only closes the dialog.
     */
    void onNeverAskAgainLocation() {
        Log.d(TAG, "onNeverAskAgainLocation: ");
        new android.app.AlertDialog.Builder(requireActivity())
                .setTitle(getString(R.string.title_perm_location))
                .setMessage(getString(R.string.desc_perm_location))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(requireActivity(), getString(R.string.desc_perm_loc_setting), Toast.LENGTH_LONG).show();

                        Intent i = new Intent();
                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package name is written out, so this opens the right page only while
                        // the application id stays the same.
                        i.setData(Uri.fromParts("package", "com.evlevo.galmetRoad", null));
                        // NEW_TASK opens the settings page in its own task.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(i, 1);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results to the dispatcher, which chooses the next path; without this
        // call the request would not continue after the system prompt.
        LocationFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
