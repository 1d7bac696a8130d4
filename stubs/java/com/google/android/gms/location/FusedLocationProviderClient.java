// Stand-in for Google Play services' fused location client (it needs the Play services host, which can't be
// had here): each request listens to every enabled LocationManager provider and hands their fixes on.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {
    // One registry for the whole process, as the host service keeps one across clients.
    private static final Map<LocationCallback, List<LocationListener>> LISTENERS = new HashMap<>();

    private final LocationManager manager;

    FusedLocationProviderClient(LocationManager manager) {
        this.manager = manager;
    }

    /** Delivers results on the given looper, or on the main looper when it is null. */
    @SuppressLint("MissingPermission")
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        Looper target = looper != null ? looper : Looper.getMainLooper();
        List<LocationListener> listeners = new ArrayList<>();
        for (String provider : LocationServices.providers(manager)) {
            LocationListener listener = location ->
                    callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            manager.requestLocationUpdates(provider, request.minTime(), 0f, listener, target);
            listeners.add(listener);
        }
        LISTENERS.put(callback, listeners);
        boolean available = !listeners.isEmpty();
        new Handler(target).post(() -> {
            if (LISTENERS.get(callback) == listeners) callback.onLocationAvailability(new LocationAvailability(available));
        });
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        List<LocationListener> listeners = LISTENERS.remove(callback);
        if (listeners != null) {
            for (LocationListener listener : listeners) manager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    /** Nothing is batched here, so there is nothing to flush. */
    public Task<Void> flushLocations() {
        return Tasks.forResult(null);
    }
}
