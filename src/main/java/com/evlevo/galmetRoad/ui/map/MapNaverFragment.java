/*
 * Shows a Naver map whose markers come from the item list that MainApplication returns for a menu
 * index, with one tab for each menu whose use_map_api flag is set. Selecting a tab, directly or
 * through the prev/next buttons, rebuilds markerList for that menu. Tapping a marker fills the
 * shared ItemViewHolder card, centres the camera, opens a single InfoWindow and stores
 * selectedItem so the card or the window can open the detail screen. The my-location button runs
 * through the generated permission dispatcher, then a location settings check, then location
 * updates whose callback moves the camera, drops a my-location marker and stops the updates.
 * MapView lifecycle events are forwarded from the fragment's own callbacks, and each forward is
 * skipped while mapView is null.
 */
package com.evlevo.galmetRoad.ui.map;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.PorterDuff;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;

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
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.CameraPosition;
import com.naver.maps.map.CameraUpdate;
import com.naver.maps.map.MapView;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.OnMapReadyCallback;
import com.naver.maps.map.overlay.InfoWindow;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.Overlay;
import com.naver.maps.map.overlay.OverlayImage;
import com.evlevo.galmetRoad.MainApplication;
import com.evlevo.galmetRoad.R;
import com.evlevo.galmetRoad.data.api.model.ListItem;
import com.evlevo.galmetRoad.ui.MainActivity;
import com.evlevo.galmetRoad.ui.adapter.ItemViewHolder;
import com.evlevo.galmetRoad.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * PermissionsDispatcher generates MapNaverFragmentPermissionsDispatcher from this annotation and
 * routes the location permission flow to the annotated methods below, so those methods must stay
 * non-private.
 */
@RuntimePermissions
public class MapNaverFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback {
    private String TAG = MapNaverFragment.class.getSimpleName();

    /**
     * Set only when the host context is a MainActivity. The dialogs, Glide loads, location clients
     * and detail navigation all dereference it.
     */
    private MainActivity activity;

    private ProgressBar frg_map_cmm_pbar;
    private MapView mapView;
    private NaverMap naverMap;
    private TabLayout frg_map_tablay;
    private AppCompatImageButton btnTabPrev;
    private AppCompatImageButton btnTabNext;
    /**
     * At most one info window is kept: a marker click closes the previous one before it creates a
     * new one.
     */
    private InfoWindow commonInfoWindow;
    /**
     * Card for the tapped marker's item. It stays hidden until a marker is clicked and is hidden
     * again on every tab change.
     */
    private ItemViewHolder viewHolder;
    /**
     * Item of the last marker click that opened an info window. The card click, the info window
     * click and the distance update in locationCallback all read it.
     */
    private ListItem selectedItem;
    /**
     * The my-location marker. moveMyPosition detaches the old one before it adds a new one, so
     * only one is shown.
     */
    private Marker myMarker;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    /**
     * Markers of the menu currently shown. They are detached from the map and cleared before each
     * rebuild, so markers from two menus are never shown together.
     */
    private List<Marker> markerList = new ArrayList<>();
    /**
     * Config index, not tab position, of the menu that onMapReady shows first. It stays 0 when no
     * use_map_api flag is true.
     */
    private int INDEX_CURRENT_MENU = NumberUtils.INTEGER_ZERO;
    /**
     * Request code passed to startResolutionForResult when the user can resolve the failed
     * location settings check.
     */
    private final int REQUEST_CHECK_SETTINGS = 10000;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            activity = (MainActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map_naver, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mapView = view.findViewById(R.id.frg_map_map_view);
        // The map view gets the saved state before getMapAsync. onMapReady later receives the
        // NaverMap.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        frg_map_cmm_pbar = view.findViewById(R.id.frg_map_cmm_pbar);
        frg_map_cmm_pbar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.reskey_colorAccent), PorterDuff.Mode.MULTIPLY);

        view.findViewById(R.id.frg_map_btn_my_loc).setOnClickListener(this);
        viewHolder = new ItemViewHolder(view.findViewById(R.id.frg_lay_marker_item));
        viewHolder.itemView.setVisibility(View.GONE);
        viewHolder.container.setOnClickListener(this);
        btnTabPrev = view.findViewById(R.id.frg_map_btn_prev);
        btnTabNext = view.findViewById(R.id.frg_map_btn_next);
        btnTabPrev.setOnClickListener(btnMoveListener);
        btnTabNext.setOnClickListener(btnMoveListener);

        frg_map_tablay = view.findViewById(R.id.frg_map_tablay);
        // title_menu and use_map_api are parallel arrays: index i of each describes the same menu.
        // The loop reads use_map_apis at every index of title_menu, so the flag array must be at
        // least as long.
        String[] title_menu = MainApplication.getStringArrayConfig("title_menu");
        boolean[] use_map_apis = MainApplication.getBooleanArrayConfig("use_map_api");
        TabLayout.Tab tab = null;
        frg_map_tablay.setTabMode(TabLayout.MODE_SCROLLABLE);
        for (int i = 0; i < title_menu.length; i++) {
            if (use_map_apis[i]) {
                tab = frg_map_tablay.newTab();
                tab.setText(title_menu[i]);
                // The tag keeps the config index, which differs from the tab position when some
                // menus are disabled. With flags {true, false, true} there are two tabs tagged 0
                // and 2, so tab position 1 loads menu 2.
                tab.setTag(i);
                frg_map_tablay.addTab(tab);
            }
        }
        frg_map_tablay.setVisibility(View.VISIBLE);
        // The listener is attached after the tabs are added, so the automatic selection of the
        // first tab during addTab does not reach it. The first markers come from onMapReady
        // instead.
        frg_map_tablay.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (null != tab) {
                    // addMarkers expects the config index, so the tag is used rather than the tab
                    // position.
                    int currentMenuIdx = (Integer) tab.getTag();
                    addMarkers(currentMenuIdx);

                    if (null != viewHolder) {
                        if (null != viewHolder.itemView) {
                            // The card may show an item from the previous menu, so it is hidden
                            // when the menu changes.
                            viewHolder.itemView.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        view.findViewById(R.id.frg_map_btn_my_loc).setOnClickListener(this);
        // viewHolder now refers to this holder. The marker click listener and locationCallback
        // fill and show this one.
        viewHolder = new ItemViewHolder(view.findViewById(R.id.frg_lay_marker_item));
        viewHolder.itemView.setVisibility(View.GONE);
        viewHolder.container.setOnClickListener(this);
    }

    /**
     * Runs when the map requested by getMapAsync is ready. It places the camera at the configured
     * latitude, longitude and init_zoom, then loads the first enabled menu. The tabs were added in
     * the same order, so that menu is the one on the first tab.
     */
    @Override
    public void onMapReady(@NonNull NaverMap pNaverMap) {
        naverMap = pNaverMap;
        CameraPosition cameraPosition = new CameraPosition(new LatLng(MainApplication.getDoubleConfig("latitude"), MainApplication.getDoubleConfig("longitude")), MainApplication.getFloatConfig("init_zoom"));
        naverMap.moveCamera(CameraUpdate.toCameraPosition(cameraPosition));

        int lengMenu = MainApplication.getBooleanArrayConfig("use_map_api").length;
        // Example: with flags {false, true, true} the loop stops at i = 1, so menu 1 is drawn.
        for (int i = 0; i < lengMenu; i++) {
            if (MainApplication.getBooleanArrayConfig("use_map_api")[i]) {
                INDEX_CURRENT_MENU = i;
                break;
            }
        }
        addMarkers(INDEX_CURRENT_MENU);
    }

    /**
     * Replaces all markers with one per drawable item of the given menu index. If naverMap is
     * still null, nothing is drawn and markerList keeps its old contents, though the spinner is
     * still shown and hidden.
     */
    private void addMarkers(int typeCode) {
        Log.d(TAG, "=============== addMarkers ===============");

        if (null != frg_map_cmm_pbar) {
            frg_map_cmm_pbar.setVisibility(View.VISIBLE);
        }

        if (null != naverMap) {
            if (null != markerList && markerList.size() > NumberUtils.INTEGER_ZERO) {
                for (Marker marker : markerList) {
                    marker.setMap(null);
                }
                markerList.clear();
            }

            List<ListItem> itemList = MainApplication.getCurrentItemList(typeCode);
            for (ListItem item : itemList) {
                double lat = NumberUtils.toDouble(item._lat);
                double lng = NumberUtils.toDouble(item._lng);

                // Only strictly positive coordinates are drawn. Items at 0 and any point with a
                // negative latitude or longitude are skipped.
                if (lat > 0 && lng > 0) {
                    Marker marker = new Marker();
                    marker.setPosition(new LatLng(lat, lng));
                    // The icon depends only on the menu index, so all markers of one menu share
                    // it.
                    marker.setIcon(OverlayImage.fromResource(MainApplication.getCodeTypeDrawable(activity, typeCode)));
                    marker.setMap(naverMap);
                    marker.setOnClickListener(new CustomMarkerClickListener());
                    // The tag pairs the item with its own marker, so CustomMarkerClickListener can
                    // fill the card and anchor the info window without a lookup.
                    marker.setTag(Pair.create(item, marker));

                    markerList.add(marker);
                }
            }
        }

        if (null != frg_map_cmm_pbar) {
            frg_map_cmm_pbar.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the selected tab position back to its config index through the tag. It returns 0 when
     * the tab layout is null or the tag is not an Integer. The marker click uses it to pick
     * per-menu image settings.
     */
    private int getSelectedTabIndex() {
        int selectedIndex = NumberUtils.INTEGER_ZERO;
        if (null != frg_map_tablay) {
            int selectedTab = frg_map_tablay.getSelectedTabPosition();
            Object tag = frg_map_tablay.getTabAt(selectedTab).getTag();
            if (tag instanceof Integer) {
                selectedIndex = (int) tag;
            }
        }
        return selectedIndex;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.frg_map_btn_my_loc) {
            // The generated dispatcher calls needsPermissionLocation directly when the location
            // permissions are already granted. Otherwise it shows the rationale or asks the
            // system, then continues through onRequestPermissionsResult.
            MapNaverFragmentPermissionsDispatcher.needsPermissionLocationWithPermissionCheck(MapNaverFragment.this);
        } else if (v.getId() == R.id.list_container) {
            // list_container is the card's clickable container, so a card tap opens the detail
            // screen for the last clicked item.
            activity.moveDetailActivity(selectedItem);
        }
    }

    /**
     * 지도의 특정위치로 이동한다.
     *
     * @param location
     */
    private void moveMyPosition(Location location) {
        // Uses the configured init_zoom, whereas a marker click keeps the map's current zoom.
        CameraPosition cameraPosition = new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()), MainApplication.getFloatConfig("init_zoom"));
        naverMap.moveCamera(CameraUpdate.toCameraPosition(cameraPosition));

        if (null != myMarker) {
            myMarker.setMap(null);
        }

        myMarker = new Marker();
        myMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
        myMarker.setIcon(OverlayImage.fromResource(R.drawable.marker_my_loc));
        myMarker.setCaptionText("\ub0b4 \uc704\uce58");
        myMarker.setMap(naverMap);
    }

    /**
     * 내위치 정보수집 요청을 보낸다.
     */
    private void sendMyLocationRequest() {
        // A new client is created on each request. locationCallback and onDestroyView use this
        // field to stop updates.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        mLocationRequest = new LocationRequest();
        // Asks for an update every 2 s, no faster than 1 s, at high accuracy. locationCallback
        // removes itself after the first result that carries a location, so in practice one fix is
        // used.
        mLocationRequest.setInterval(2000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        SettingsClient client = LocationServices.getSettingsClient(activity);
        // Updates are requested only if the device location settings satisfy this request.
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnSuccessListener(activity, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // With a null Looper, callbacks arrive on the calling thread's looper. Because the
                // listener is bound to activity, that is the main thread.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, null);
            }
        });

        task.addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // A resolvable failure shows the system dialog to change location settings, and
                // its result goes to the activity with REQUEST_CHECK_SETTINGS. Other failures, and
                // a failure to send the resolution intent, are ignored.
                if (e instanceof ResolvableApiException) {
                    // 위치 정보 설장이 필요함
                    try {
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);

                    } catch (IntentSender.SendIntentException sendEx) {
                        // 무시
                    }
                }
            }
        });
    }

    // 위치 정보를 이용할 수 있다면 아래 메소드를 호출한다.
    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void needsPermissionLocation() {
        // Called by the dispatcher only once both coarse and fine location are granted.
        Log.d(TAG, "needsPermissionLocation: ");
        sendMyLocationRequest();
    }

    // 적절하게도 한번 사용자가 위치정보에 대한 거부를 활성화 한경우, 다시 알림창을 보여서 위치정보를 요청한 사유를 사용자에게 알려준다.
    @OnShowRationale({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void onShowRationaleLocation(final PermissionRequest request) {
        // Yes makes the dispatcher ask the system again. No cancels the request, and the
        // dispatcher then calls onPermissionDeniedLocation.
        Log.d(TAG, "onShowRationaleLocation: ");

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

    // 위치 정보요청이 거부 되었을 때, 처리될 동작을 작성한다.
    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void onPermissionDeniedLocation() {
        Log.d(TAG, "onPermissionDeniedLocation: ");
        // Shows a short toast only. No location request is made.
        Toast.makeText(activity, getString(R.string.desc_perm_loc_setting), Toast.LENGTH_SHORT).show();
    }

    // 권한 얻기를 위한 팝업 메시지에 대해 "다시 묻지 않기" 가 체크된 상태로 얻기를 거부한 경우, 해당되는 권한을 이용을 금지하며, 끝낼 때까지 처리한다.
    @OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void onNeverAskAgainLocation() {
        Log.d(TAG, "onNeverAskAgainLocation: ");
        // Uses the platform AlertDialog, unlike the AppCompat one in the rationale. Yes opens the
        // system app-details settings page for the package named in the literal below, where the
        // permission can be granted by hand. No just dismisses the dialog.
        new android.app.AlertDialog.Builder(activity)
                .setTitle(getString(R.string.title_perm_location))
                .setMessage(getString(R.string.desc_perm_location))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(activity, getString(R.string.desc_perm_loc_setting), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", "com.evlevo.galmetRoad", null));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(intent, 1);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != dialog) {
                            dialog.dismiss();
                        }
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarding the result lets the dispatcher call needsPermissionLocation,
        // onPermissionDeniedLocation or onNeverAskAgainLocation. Without it, the button does
        // nothing after the system prompt.
        MapNaverFragmentPermissionsDispatcher.onRequestPermissionsResult(MapNaverFragment.this, requestCode, grantResults);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != mapView) {
            // MapView needs each fragment lifecycle event forwarded. The null checks here and
            // below skip the forward once onDestroyView has cleared mapView.
            mapView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != mapView) {
            mapView.onStop();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != mapView) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mapView) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mapView) {
            mapView.onPause();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (null != mapView) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != mapView) {
            // onDestroyView has normally set mapView to null by now, so this forward is then
            // skipped.
            mapView.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        if (null != mFusedLocationClient) {
            // Stops pending updates so locationCallback cannot touch the map or card after the
            // view is gone.
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
        if (null != mapView) {
            super.onDestroyView();
            mapView.onDestroy();
            // Clearing the reference makes every later lifecycle forward a no-op.
            mapView = null;
        }
    }

    /**
     * Returns true, consuming the click, after it fills the card and opens the info window. It
     * returns false when the tag is not a Pair or naverMap is null, and leaves selectedItem
     * unchanged then.
     */
    class CustomMarkerClickListener implements Overlay.OnClickListener {
        @Override
        public boolean onClick(@NonNull Overlay overlay) {
            Object tag = overlay.getTag();
            if (null != tag && tag instanceof Pair) {
                Pair<ListItem, Marker> pairTag = (Pair<ListItem, Marker>) tag;
                ListItem item = pairTag.first;
                Marker marker = pairTag.second;
                if (null != item._thumb && !item._thumb.equals("")) {
                    String imagePath = item._thumb;
                    // For a remote thumbnail, the per-menu image host is prepended when it is
                    // configured, so a relative _thumb becomes host followed by path. Glide falls
                    // back to the app's default image if loading fails.
                    String imageHost = MainApplication.getStringByIndexConfig("item_key_image_host", getSelectedTabIndex());
                    if (null != imageHost && !imageHost.equals("")) {
                        imagePath = imageHost + imagePath;
                    }
                    Glide.with(activity).load(imagePath).error(AppUtil.getDefaultImageResource(activity)).into(viewHolder.ivThumb);
                } else {
                    // With no thumbnail, the per-menu default image setting is used, or else the
                    // global image_default. It must split on the comma into exactly two parts,
                    // passed to getResIdByFileName in reverse order. Any other part count leaves
                    // the image view as it was.
                    String defaultImageResource = MainApplication.getStringByIndexConfig("path_default_image", getSelectedTabIndex());
                    if (null == defaultImageResource || defaultImageResource.equals("")) {
                        defaultImageResource = MainApplication.getStringConfig("image_default");
                    }

                    String[] spTag = defaultImageResource.split(",");
                    if (null != spTag && spTag.length == 2) {
                        int imageResource = AppUtil.getResIdByFileName(activity, spTag[1], spTag[0]);
                        Glide.with(activity).load(imageResource).into(viewHolder.ivThumb);
                    }
                }

                viewHolder.tvTopTitle.setText(item._topTitle);
                viewHolder.tvTopMid.setText(item._topTitle);
                viewHolder.tvTopMid.setText(item._midTopIntro);
                viewHolder.tvBotMid.setText(item._midBotAddr);
                viewHolder.tvBotLeft.setText(item._botLeft);
                viewHolder.tvBotRight.setText(item._botRight);
                viewHolder.itemView.setVisibility(View.VISIBLE);

                if (null != naverMap) {
                    // Double.parseDouble is used here rather than NumberUtils. That is fine
                    // because a marker only exists for items whose coordinates parsed to positive
                    // values.
                    LatLng latLng = new LatLng(Double.parseDouble(item._lat), Double.parseDouble(item._lng));
                    Log.d(TAG, "onClick latLng : " + latLng);
                    // Keeps the current zoom and only recentres on the item.
                    CameraPosition cameraPosition = new CameraPosition(latLng, naverMap.getCameraPosition().zoom);
                    naverMap.moveCamera(CameraUpdate.toCameraPosition(cameraPosition));

                    if (null != commonInfoWindow) {
                        commonInfoWindow.close();
                        commonInfoWindow = null;
                    }

                    // A new window is attached to the clicked marker through open(marker) and
                    // shows the item's top title as plain text.
                    commonInfoWindow = new InfoWindow();
                    commonInfoWindow.setPosition(latLng);
                    commonInfoWindow.setAdapter(new InfoWindow.DefaultTextAdapter(activity) {
                        @NonNull
                        @Override
                        public CharSequence getText(@NonNull InfoWindow infoWindow) {
                            return item._topTitle;
                        }
                    });
                    commonInfoWindow.open(marker);
                    commonInfoWindow.setOnClickListener(new CustomOnInfoWindowClickListener());
                    // selectedItem changes only on this path, so the card, the info window and the
                    // distance update all refer to the item of the last opened window.
                    selectedItem = item;
                    return true;
                }
            }
            return false;
        }
    }

    class CustomOnInfoWindowClickListener implements Overlay.OnClickListener {
        @Override
        public boolean onClick(@NonNull Overlay overlay) {
            // Opens the detail screen for the item whose info window was opened last.
            activity.moveDetailActivity(selectedItem);
            return true;
        }
    }

    /**
     * Steps the selected tab one position back or forward. Selecting a tab triggers onTabSelected,
     * which redraws the markers.
     */
    private final View.OnClickListener btnMoveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnTabPrev) {
                if (null != frg_map_tablay) {
                    int position = frg_map_tablay.getSelectedTabPosition();
                    Log.d(TAG, "onClick btnTabPrev position : " + position);
                    // The first tab has no previous one, so position 0 does nothing.
                    if (position > NumberUtils.INTEGER_ZERO) {
                        TabLayout.Tab tab = frg_map_tablay.getTabAt(position - 1);
                        if (null != tab) {
                            tab.select();
                        }
                    }
                }
            } else if (v == btnTabNext) {
                if (null != frg_map_tablay) {
                    int position = frg_map_tablay.getSelectedTabPosition();
                    Log.d(TAG, "onClick btnTabNext position : " + position);
                    // The bound counts every menu, not the tabs that were added. The null check on
                    // getTabAt stops the step past the last tab: with 3 menus and 2 tabs, position
                    // 1 passes 1 < 2, but getTabAt(2) is null.
                    if (position < MainApplication.getStringArrayConfig("title_menu").length - 1) {
                        TabLayout.Tab tab = frg_map_tablay.getTabAt(position + 1);
                        if (null != tab) {
                            tab.select();
                        }
                    }
                }
            }
        }
    };

    /**
     * Handles the results of sendMyLocationRequest. The first usable result moves the camera,
     * stores the location in MainApplication and unregisters this callback, so the request acts as
     * a one-shot.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(@NonNull LocationResult locationResult) {
            super.onLocationResult(locationResult);

            // lastLocation is the newest location of the batch and currentLocation the first. With
            // a single location they are the same, so both blocks below run with the same point.
            Location lastLocation = locationResult.getLastLocation();
            MainApplication app = (MainApplication) activity.getApplication();
            Location currentLocation = null;
            if (locationResult.getLocations() != null && locationResult.getLocations().size() > 0) {
                currentLocation = locationResult.getLocations().get(0);
            }

            if (null != currentLocation) {
                moveMyPosition(currentLocation);
                app.applyLocation(currentLocation);
                // 위치 정보를 갱신받았으므로 확실하게 지워준다.
                mFusedLocationClient.flushLocations();
                // Removing this callback after the first fix stops the 2 s updates. A new fix
                // needs another tap on the my-location button.
                mFusedLocationClient.removeLocationUpdates(this);
            }

            if (null != lastLocation) {
                moveMyPosition(lastLocation);
                app.applyLocation(lastLocation);
                // 위치 정보를 갱신받았으므로 확실하게 지워준다.
                mFusedLocationClient.flushLocations();
                mFusedLocationClient.removeLocationUpdates(this);
            }

            if (null != lastLocation || null != currentLocation) {
                // The distance is refreshed only while the card is visible and an item is
                // selected. setItemDistance is given the first location of the batch, and the text
                // shown is then read from selectedItem._distanceStr.
                if (viewHolder.itemView.getVisibility() == View.VISIBLE && null != selectedItem) {
                    app.setItemDistance(currentLocation.getLatitude(), currentLocation.getLongitude(), Double.parseDouble(selectedItem._lat), Double.parseDouble(selectedItem._lng), selectedItem);

                    viewHolder.layDist.setVisibility(View.VISIBLE);
                    viewHolder.tvDist.setText(selectedItem._distanceStr);
                }
            }
        }

        @Override
        public void onLocationAvailability(@NonNull LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
            // Availability changes are only logged and do not stop or restart updates.
            Log.d(TAG, "onLocationAvailability : " + locationAvailability.isLocationAvailable());
        }
    };
}
