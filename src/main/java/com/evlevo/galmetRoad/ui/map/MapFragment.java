/*
 * Shows configured items as map markers, one tab per menu whose map use is switched on, and fills
 * an info card when a marker is tapped. Tab selection and onMapReady both go through addMarkers,
 * which clears the previous markers and adds the chosen menu's items, each tagged with its
 * ListItem. The my-location button goes through the permission dispatcher, then a settings check,
 * then a one-shot location request that places a single my-location marker and caches the position
 * in MainApplication. selectedItem, set by marker clicks, is shared by the detail navigation, the
 * info-window click and the distance refresh in the location callback.
 */
package com.evlevo.galmetRoad.ui.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.evlevo.galmetRoad.MainApplication;
import com.evlevo.galmetRoad.R;
import com.evlevo.galmetRoad.data.api.model.ListItem;
import com.evlevo.galmetRoad.ui.MainActivity;
import com.evlevo.galmetRoad.ui.adapter.ItemViewHolder;
import com.evlevo.galmetRoad.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

import permissions.dispatcher.PermissionRequest;

public class MapFragment extends Fragment implements OnMapReadyCallback, View.OnClickListener{

    private String TAG = "MapFragment";

    private MapViewModel viewModel;

    private MapView mapView;
    private AppCompatImageButton btnTabPrev;
    private AppCompatImageButton btnTabNext;
    private TabLayout frg_map_tablay;

    private GoogleMap googleMap;
    private Marker myMarker;
    /**
     * Holds the markers added for the current tab so the next addMarkers call can remove them from
     * the map before drawing another menu.
     */
    private List<Marker> markerList = new ArrayList<Marker>();;//마커관리

    /**
     * Menu code whose markers onMapReady draws first, before any tab selection event has fired.
     */
    private int INDEX_CURRENT_MENU = NumberUtils.INTEGER_ZERO;

    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    /**
     * Request code passed to startResolutionForResult, so the settings dialog's result comes back
     * to the activity under this code.
     */
    private final int REQUEST_CHECK_SETTINGS = 10000;

    private ItemViewHolder viewHolder;
    private final int SIZE_HEIGHT_MAP_DP = 200;
    private int SIZE_HEIGHT_ADJUST_INFOWINDOW = 225;

    /**
     * Set only when the host is a MainActivity; stays null otherwise, yet it is used for the
     * location clients, Glide, dialogs and detail navigation.
     */
    private MainActivity activity;
    /**
     * Item of the last tapped item marker; read when opening the detail screen and when refreshing
     * the card's distance.
     */
    private ListItem selectedItem;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof MainActivity){
            activity = (MainActivity) context;
        }
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // The ViewModel is scoped to this fragment.
        viewModel = new ViewModelProvider(this).get(MapViewModel.class);

        mapView = root.findViewById(R.id.frg_map_map_view);
        // onMapReady runs once the map is ready; until then googleMap is null and addMarkers does
        // nothing.
        mapView.getMapAsync(this);

        btnTabPrev = (AppCompatImageButton)root.findViewById(R.id.frg_map_btn_prev);
        btnTabNext = (AppCompatImageButton)root.findViewById(R.id.frg_map_btn_next);
        btnTabPrev.setOnClickListener(btnMoveListener);
        btnTabNext.setOnClickListener(btnMoveListener);

        frg_map_tablay = (TabLayout) root.findViewById(R.id.frg_map_tablay);

        // Tabs are built from two parallel config arrays indexed by menu code; use_map_api is read
        // at the same index as title_menu.
        String[] arrTitleMenu = MainApplication.getStringArrayConfig("title_menu");

        // 지도api사용하는 것만 take que Tab
        boolean[] arrUseMapApi = MainApplication.getBooleanArrayConfig("use_map_api");
        frg_map_tablay.setTabMode(TabLayout.MODE_SCROLLABLE);
        for(int i = 0; i < arrTitleMenu.length; i++){
            if(arrUseMapApi[i]){
                TabLayout.Tab tab = frg_map_tablay.newTab();
                tab.setText(arrTitleMenu[i]);
                // The tag keeps the menu code, which can differ from the tab position. Example:
                // titles of length 3 with use_map_api {true, false, true} give two tabs tagged 0
                // and 2, so selecting position 1 passes code 2 to addMarkers.
                tab.setTag(i);
                frg_map_tablay.addTab(tab);
            }
        }

        frg_map_tablay.setVisibility(View.VISIBLE);

        frg_map_tablay.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab != null){
                    int index = (int)tab.getTag();
                    // Redraws the markers for the newly selected menu code.
                    addMarkers(index);
                    // Hides the info card because its item belongs to the previous tab's markers.
                    if(viewHolder != null && viewHolder.itemView != null) viewHolder.itemView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        //btn_my_loc
        root.findViewById(R.id.frg_map_btn_my_loc).setOnClickListener(this);

        // The info card is an ItemViewHolder wrapped around an included layout; it starts hidden
        // and becomes visible only after an item marker is tapped.
        viewHolder = new ItemViewHolder(root.findViewById(R.id.frg_lay_marker_item));
        viewHolder.itemView.setVisibility(View.GONE);
        // Tapping the card is handled in onClick under the list_container id.
        viewHolder.container.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onMapReady(GoogleMap pGoogleMap) {
        googleMap = pGoogleMap;
        // Initial camera position and zoom come from config, not from the device location.
        LatLng newpos = new LatLng(MainApplication.getDoubleConfig("latitude"), MainApplication.getDoubleConfig("longitude")) ;
        googleMap.moveCamera( CameraUpdateFactory.newLatLngZoom(newpos , MainApplication.getFloatConfig("init_zoom")  ) );

        addMarkers(INDEX_CURRENT_MENU);

        // Both listeners are set only after the map exists; they rely on marker tags set in
        // addMarkers.
        googleMap.setOnMarkerClickListener(new CustomMarkerClickListener());
        googleMap.setOnInfoWindowClickListener(new CustomOnInfoWindowClickListener());

    }


    private void addMarkers(int typeCode){
        if(googleMap != null) {
            // Removes every marker drawn for the previous tab.
            if(markerList != null && markerList.size() > 0){
                for(Marker m : markerList){
                    m.remove();
                }
            }

            //현재 선택한 지도 대상 메뉴(탭) code
            List<ListItem> itemList = MainApplication.getCurrentItemList(typeCode);
            for(ListItem item : itemList) {

                double lat = NumberUtils.toDouble(item._lat);
                double lng = NumberUtils.toDouble(item._lng);

                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.title(item._topTitle);
                // The icon is chosen by menu code, so every marker of a tab shares one icon.
                markerOptions.icon(BitmapDescriptorFactory.fromResource(MainApplication.getCodeTypeDrawable(activity, typeCode)));
                // Only items with both latitude and longitude greater than zero get a marker; for
                // example "37.5" and "" yields 0.0 for longitude and the item is skipped.
                if(lat > 0 && lng > 0){
                    markerOptions.position(new LatLng(lat, lng));
                    Marker marker = googleMap.addMarker(markerOptions);
                    // The tag lets CustomMarkerClickListener read the ListItem back from the
                    // tapped marker.
                    marker.setTag(item);

                    markerList.add(marker);
                }
            }
        }
    }

    private void addMyLocationMarker(Location location){
        LatLng latlng = new LatLng(location.getLatitude(),location.getLongitude());
        MarkerOptions options = new MarkerOptions();
        options.title(getString(R.string.common_title_my_poi));
        options.position(latlng);
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_my_loc));
        // Only one my-location marker is kept; each new fix replaces the old one.
        if(myMarker != null) myMarker.remove();
        Marker marker = googleMap.addMarker(options);
        myMarker = marker;

        // Jumps straight to zoom level 10 on the fix and opens its info window to show the
        // my-location title.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 10));
        marker.showInfoWindow();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.frg_map_btn_my_loc){
            // The dispatcher checks the location permissions and calls needsPermissionLocation
            // only once they are granted.
            MapFragmentPermissionsDispatcher.needsPermissionLocationWithPermissionCheck(this);
        } else if(view.getId() == R.id.list_container){
            // Records the selected tab's menu code on the item before handing it to the detail
            // screen.
            selectedItem._menuIndex = getSelectedTabIndex();
            activity.moveDetailActivity(selectedItem);
        }
    }

    /**
     * Returns the menu code stored as the selected tab's tag, or 0 when the map tabs are absent or
     * the tag is not an Integer.
     */
    private int getSelectedTabIndex(){
        int ret = 0;
        if(frg_map_tablay != null){
            int selectedPosition = frg_map_tablay.getSelectedTabPosition();
            Object tag = frg_map_tablay.getTabAt(selectedPosition).getTag();
            if(tag instanceof Integer){
                ret = (Integer)tag;
            }
        }
        return ret;
    }

    /**
     * Package-private so the dispatcher can call it; it is reached only after the permissions are
     * confirmed, which is why the lint check is suppressed.
     */
    @SuppressLint("MissingPermission")
    void needsPermissionLocation() {
        Log.d(TAG, "needsPermissionLocation: ");
        sendMyLocationRequest();
    }

    private void sendMyLocationRequest(){
        // Each call builds a fresh client and request, so locationCallback and
        // removeLocationUpdates refer to the latest client.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        mLocationRequest = new LocationRequest();
        // Asks for updates every 2000 ms, at most every 1000 ms, with high accuracy; the settings
        // check below is made against this same request.
        mLocationRequest.setInterval(2000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);

        SettingsClient client = LocationServices.getSettingsClient(activity);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        // Listeners bound to the activity are dropped when it stops, so a late result after that
        // is not delivered.
        task.addOnSuccessListener(activity, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // A null looper delivers callbacks on the calling thread's looper.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback , null );
            }
        });

        task.addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Only resolvable failures open the system dialog; other failures end the request
                // with no marker and no message.
                if (e instanceof ResolvableApiException) {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult().
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }

    /**
     * Applies the first fix it gets and then stops updates, so each tap on the my-location button
     * yields at most one position.
     */
    private LocationCallback locationCallback = new LocationCallback(){
        @SuppressLint("MissingPermission")
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            Location lastLocation = locationResult.getLastLocation();

            Location currentLocation = null; //현재 위치

            // Prefers the first location of the batch and falls back to getLastLocation. Example:
            // a batch [A, B] uses A; an empty batch with last location L uses L.
            if(locationResult.getLocations() != null && locationResult.getLocations().size() > 0){
                currentLocation = locationResult.getLocations().get(0);
            }

            if(currentLocation != null){
                addMyLocationMarker(currentLocation);
                //location cache virtual pos
                MainApplication.applyLocation(currentLocation);

                // Flushes the pending batched locations, then removes this callback so no further
                // fixes arrive until the button is tapped again.
                mFusedLocationClient.flushLocations();
                mFusedLocationClient.removeLocationUpdates(this);
            } else if(lastLocation != null){
                addMyLocationMarker(lastLocation);
                //location cache virtual pos
                MainApplication.applyLocation(lastLocation);

                mFusedLocationClient.flushLocations();
                mFusedLocationClient.removeLocationUpdates(this);
            }

            // Updates the distance line only while the info card is shown for a selected item.
            if((lastLocation != null || currentLocation != null) && viewHolder.itemView.getVisibility() == View.VISIBLE && selectedItem != null){
                MainApplication.setItemDistance(currentLocation.getLatitude(), currentLocation.getLongitude(),
                        Double.parseDouble(selectedItem._lat), Double.parseDouble(selectedItem._lng), selectedItem);

                viewHolder.layDist.setVisibility(View.VISIBLE);
                viewHolder.tvDist.setText(selectedItem._distanceStr);
            }
        }

        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
            Log.d(TAG, "onLocationAvailability : "+locationAvailability.isLocationAvailable());
        }
    };

    /**
     * Tapping yes asks for the permissions again through the dispatcher; tapping no routes to
     * onPermissionDeniedLocation.
     */
    void onShowRationaleLocation(final PermissionRequest request) {
        Log.d(TAG, "onShowRationaleLocation: ");
        // NOTE: Show a rationale to explain why the permission is needed, e.g. with a dialog.
        // Call proceed() or cancel() on the provided PermissionRequest to continue or abort

        new AlertDialog.Builder(activity)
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

    void onPermissionDeniedLocation() {
        Log.d(TAG, "onPermissionDeniedLocation: ");
        // NOTE: Deal with a denied permission, e.g. by showing specific UI
        // or disabling certain functionality
        Toast.makeText(activity, getString(R.string.desc_perm_loc_setting), Toast.LENGTH_SHORT).show();
    }

    /**
     * Reached when a denial comes with no rationale to show, taken as the user having chosen not
     * to be asked again; the only way forward is the app settings screen.
     */
    void onNeverAskAgainLocation() {
        Log.d(TAG, "onNeverAskAgainLocation: ");

        new android.app.AlertDialog.Builder(activity)
                .setTitle(getString(R.string.title_perm_location))
                .setMessage(getString(R.string.desc_perm_location))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(activity, getString(R.string.desc_perm_loc_setting), Toast.LENGTH_LONG).show();

                        Intent i = new Intent();
                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The settings intent targets a fixed package string rather than the
                        // running context's package name.
                        i.setData(Uri.fromParts("package", "com.evlevo.galmetRoad", null));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Request code 1 here is separate from the dispatcher's code and from
                        // REQUEST_CHECK_SETTINGS.
                        startActivityForResult(i , 1);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener () {
                    public void onClick(DialogInterface dialog, int which) {
                        if(dialog != null) dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher acts only on its own request code and ignores other codes.
        MapFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    //lifecycle for map
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(mapView != null){
            // Done here because mapView is assigned in onViewCreated, which runs before
            // onActivityCreated.
            mapView.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(mapView != null) mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mapView != null) mapView.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mapView != null) mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mapView != null) mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mapView != null) mapView.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if(mapView != null) mapView.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mapView != null) mapView.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stops location updates first so the callback cannot touch the map or card after the view
        // is gone.
        if(mFusedLocationClient != null) mFusedLocationClient.removeLocationUpdates(locationCallback);
        if(mapView != null) {
            super.onDestroyView();
            mapView.onDestroy();
            // Nulling mapView makes the later onDestroy skip mapView.onDestroy, so it is not
            // called twice.
            mapView = null;
        }
    }

    private final View.OnClickListener btnMoveListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            // btn_prev
            if(view == btnTabPrev){
                if(frg_map_tablay != null){
                    int position = frg_map_tablay.getSelectedTabPosition();
                    Log.d(TAG, "onClick btnTabPrev position : "+position);
                    // Moves one tab left; at position 0 nothing happens.
                    if(position > NumberUtils.INTEGER_ZERO){
                        TabLayout.Tab tabAt = frg_map_tablay.getTabAt(position - 1);
                        if(tabAt != null) tabAt.select();
                    }
                }
                // btn_next
            } else if(view == btnTabNext){
                if(frg_map_tablay != null){
                    int position = frg_map_tablay.getSelectedTabPosition();
                    Log.d(TAG, "onClick btnTabNext position : "+position);
                    // The upper bound comes from the title_menu length rather than the tab count;
                    // getTabAt returns null past the last tab, which the check below guards.
                    if(position < MainApplication.getStringArrayConfig("title_menu").length - 1){
                        TabLayout.Tab tabAt = frg_map_tablay.getTabAt(position + 1);
                        if(tabAt != null) tabAt.select();
                    }
                }
            }
        }
    };

    /**
     * Opens the detail screen for taps on item info windows; the my-location marker is told apart
     * by its title and ignored.
     */
    class CustomOnInfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener{
        @Override
        public void onInfoWindowClick(@NonNull Marker marker) {
            if(!marker.getTitle().equals(getString(R.string.common_title_my_poi))) {
                selectedItem._menuIndex = getSelectedTabIndex();
                activity.moveDetailActivity(selectedItem);
            }
        }
    }

    class CustomMarkerClickListener implements GoogleMap.OnMarkerClickListener{
        @Override
        public boolean onMarkerClick(@NonNull final Marker marker) {
            // Item markers and the my-location marker are told apart only by title; the
            // my-location branch hides the card.
            if(!marker.getTitle().equals(getString(R.string.common_title_my_poi))){
                Log.d(TAG, "onMarkerClick1");

                ListItem item = (ListItem)marker.getTag();
                if(item._thumb != null && !item._thumb.equals("")) {
                    String imgFilePath = item._thumb;

                    // A configured per-menu image host is prefixed to the thumbnail path; with no
                    // host the path is used as it stands, and a failed load shows the default
                    // image resource.
                    String imageHost = MainApplication.getStringByIndexConfig("item_key_image_host", getSelectedTabIndex());
                    if(imageHost != null && !imageHost.equals("")){
                        imgFilePath = imageHost + imgFilePath;
                    }
                    Glide.with(activity).load(imgFilePath)
                            .error(AppUtil.getDefaultImageResource(activity)).into(viewHolder.ivThumb);
                } else {
                    // With no thumbnail, the per-menu default image config is used, falling back
                    // to the global image_default value.
                    String imgPathName = MainApplication.getStringByIndexConfig("path_default_image", getSelectedTabIndex());
                    if(imgPathName == null || imgPathName.equals("")){
                        imgPathName = MainApplication.getStringConfig("image_default");
                    }

                    String[] token = imgPathName.split(",");
                    // Only a value with exactly one comma loads an image; for "a,b"
                    // getResIdByFileName receives "b" and then "a", and any other shape leaves the
                    // thumbnail as it was.
                    if(token != null && token.length == 2){
                        int resId = AppUtil.getResIdByFileName(activity, token[1], token[0]);
                        Glide.with(activity).load(resId).into(viewHolder.ivThumb);
                    }
                }

                viewHolder.tvTopTitle.setText(item._topTitle);
                viewHolder.tvTopMid.setText(item._topTitle);

                viewHolder.tvTopMid.setText(item._midTopIntro);
                viewHolder.tvBotMid.setText(item._midBotAddr);
                viewHolder.tvBotLeft.setText(item._botLeft);
                viewHolder.tvBotRight.setText(item._botRight);
                viewHolder.itemView.setVisibility(View.VISIBLE);

                if(googleMap != null) {
                    // Recenters on the item without changing zoom; Double.parseDouble is used
                    // here, unlike the lenient parsing in addMarkers.
                    LatLng newpos = new LatLng(Double.parseDouble(item._lat), Double.parseDouble(item._lng));
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(newpos));
                }

                selectedItem = item;
            } else {
                viewHolder.itemView.setVisibility(View.GONE);
            }

            // 선택된 마커는 클릭시 포커스가 가도록
            marker.showInfoWindow();

            // Returning true consumes the click, so the map's default centering and info-window
            // behaviour is skipped in favour of the steps above.
            return true;
        }
    }
}
