/*
 * Shows the detail screen for one ListItem passed in through the launching Intent: an image pager,
 * the item's content and labelled detail rows, an optional bottom ad, a map with the item's
 * marker, nearby tour spots and blog posts from two search services. onCreate reads the item once,
 * and every other method works from it. The image pager (when it falls back to an image search),
 * the nearby list and both blog lists fill their sections from asynchronous callbacks, and they
 * make a section visible only when results arrive. The device location is fetched only when the
 * my-location button is pressed, after a runtime-permission check and a location-settings check,
 * and the fix is kept so the navigation dialog can offer a route instead of a single place.
 */
package com.evlevo.galmetRoad.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.evlevo.galmetRoad.MainApplication;
import com.evlevo.galmetRoad.R;
import com.evlevo.galmetRoad.api.AdminApiServiceImpl;
import com.evlevo.galmetRoad.api.DaumApiServiceImpl;
import com.evlevo.galmetRoad.api.NaverApiServiceImpl;
import com.evlevo.galmetRoad.api.models.Image;
import com.evlevo.galmetRoad.api.models.KakaoBase;
import com.evlevo.galmetRoad.api.models.KakaoBlog;
import com.evlevo.galmetRoad.api.models.NaverBlog;
import com.evlevo.galmetRoad.api.models.TourItem;
import com.evlevo.galmetRoad.data.api.model.ListItem;
import com.evlevo.galmetRoad.data.db.Favorite;
import com.evlevo.galmetRoad.data.db.FavoriteRepository;
import com.evlevo.galmetRoad.ui.custom.AdmobAdActivity;
import com.evlevo.galmetRoad.ui.custom.ImageViewPager;
import com.evlevo.galmetRoad.ui.custom.WorkaroundMapFragment;
import com.evlevo.galmetRoad.ui.image.GalleryActivity;
import com.evlevo.galmetRoad.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotation makes the PermissionsDispatcher library generate
 * DetailActivityPermissionsDispatcher. That generated class calls the annotated location methods
 * below, which is why they are package-private and not private.
 */
@RuntimePermissions
public class DetailActivity extends AdmobAdActivity {

    private String TAG = DetailActivity.class.getSimpleName();

    /**
     * This is the item being shown, read from the Intent in onCreate. Nearly every method
     * dereferences it, so it must be set before anything else runs.
     */
    private ListItem listItem;
    private MapView mapView;
    private GoogleMap googleMap;
    private ImageButton act_det_btn_img_prev;
    private ImageButton act_det_btn_img_next;
    /**
     * The zero-based index of the visible image. The pager's page listener and the prev/next click
     * handler share it, and each updates it before the other reads it.
     */
    private int currentPage = 0;
    /**
     * The marker for the item itself. It stays null until onMapReady runs, so a non-null value
     * also means the map is ready and the coordinates parsed.
     */
    private Marker marker;

    // 실제 위치 정보를 주기적으로 업데이트해 주기 위한 Location Provider
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * This is built in sendMyLocationRequest and reused by onActivityResult when the settings
     * dialog succeeds. It must exist before that result can arrive.
     */
    private LocationRequest mLocationRequest;

    /**
     * The last device fix taken in locationCallback. showLoadToAlert reads it to choose between a
     * route starting from here and a plain place or search link; while it is null, only the place
     * form is used.
     */
    private Location location;

    /**
     * Builds the whole screen in a fixed order: the item, the action bar, the images, the ad, the
     * content rows, three network lookups, the address and finally the map. Because the network
     * callbacks run later, the views they touch must already be inflated here by setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // The Intent extra key must match the one the launching screen uses. If the extra is
        // missing, listItem is null and the first dereference below throws.
        listItem = (ListItem) getIntent().getSerializableExtra("KEY_INTENT_DETAIL_LIST_ITEM");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(listItem._topTitle);
        }

        // Must run after listItem is set, because it sizes the pager from listItem._imageList.
        setImageViewPager();

        initAdView();

        initCntsView();

        initNearTourList();
        initNearKakaoBlogList();
        initNearNaverBlogList();

        // An empty address hides the address row entirely rather than leaving a blank line.
        if (!listItem._addr.equals("")) {
            TextView addrsView = (TextView) findViewById(R.id.act_det_tv_addrs);
            addrsView.setText(listItem._addr);
        } else {
            findViewById(R.id.act_det_tv_addrs).setVisibility(View.GONE);
        }

        // NumberUtils returns the -1 fallback for a null or unparseable string. For example,
        // "37.5" gives 37.5, while "" or "abc" gives -1, and the map wrapper is then hidden by the
        // else branch.
        double lat = NumberUtils.toDouble(listItem._lat, -1);
        double lng = NumberUtils.toDouble(listItem._lng, -1);

        WorkaroundMapFragment mapFragment = (WorkaroundMapFragment)getSupportFragmentManager().findFragmentById(R.id.act_det_map_view);
        // Both coordinates must parse to values above -1 for the map and the two location buttons
        // to be set up. Otherwise the buttons never get a listener and the map area is removed.
        if (lat > -1 && lng > -1) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // Keeps the map so addMyLocationMarker and locationButtonListener can use it
                    // later. Until this runs, both treat a null googleMap as a reason to do
                    // nothing.
                    DetailActivity.this.googleMap = googleMap;

                    int index = listItem._menuIndex;
                    // The marker icon is a drawable chosen by the item's menu index, so each
                    // category gets its own pin.
                    int markerDraw = MainApplication.getCodeTypeDrawable(DetailActivity.this, index);

                    double dLat = NumberUtils.toDouble(listItem._lat);
                    double dLng = NumberUtils.toDouble(listItem._lng);
                    Log.d(TAG, "onMapReady latitude : " + dLat + ", longitude : " + dLng);

                    LatLng targetLatLng = new LatLng(dLat, dLng);

                    marker = DetailActivity.this.googleMap.addMarker(new MarkerOptions()
                            .position(targetLatLng)
                            .title(StringUtils.defaultString(listItem._topTitle))
                            .icon(BitmapDescriptorFactory.fromResource(markerDraw)));

                    // The camera is centred on the item at zoom level 10. The same zoom is used by
                    // the find-location button and the my-location marker so all three views
                    // match.
                    DetailActivity.this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(targetLatLng, 10));
                    // Opens the title bubble straight away, so the item's name shows without a
                    // tap.
                    marker.showInfoWindow();
                }
            });

            // The floating button is tinted with the primary colour using MULTIPLY, which darkens
            // the icon toward that colour instead of replacing it.
            FloatingActionButton myLocationButton = (FloatingActionButton) findViewById(R.id.act_det_btn_find_my_loc);
            myLocationButton.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
            myLocationButton.setOnClickListener(locationButtonListener);
            // Both buttons share one listener, which tells them apart by view id.
            findViewById(R.id.act_det_btn_find_loc).setOnClickListener(locationButtonListener);
        } else {

            View mapLayout = findViewById(R.id.act_det_map_wrapper);
            if (mapLayout != null) {
                mapLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the image pager from the item's own image list when it has one. Otherwise, if the
     * per-menu config flag allows it, it searches for images by the item's title and fills the
     * pager from the results. In every other case, including an empty result, a failure or an
     * exception, it hides the whole image block.
     */
    private void setImageViewPager() {

        // imageFileSize is effectively final, so the anonymous listeners below can read it.
        int imageFileSize = listItem._imageList.size();
        Log.d(TAG, "setImageViewPager imageSize : " + imageFileSize);
        if (imageFileSize > 0) {
            ImageViewPager adapter = new ImageViewPager(this, listItem._imageList, listItem._menuIndex);
            final ViewPager viewPager = (ViewPager) findViewById(R.id.act_det_vp_img);
            viewPager.setAdapter(adapter);

            final TextView pagerTextView = (TextView) findViewById(R.id.act_det_tv_pager);
            // The counter starts at page 1 because a ViewPager opens on index 0 and does not call
            // onPageSelected for that first page.
            pagerTextView.setText("1/" + imageFileSize);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    Log.d(TAG, "onPageSelected page : " + i);
                    // The counter is shown one-based, so index 2 of 5 images reads "3/5".
                    pagerTextView.setText((i+1) + "/" + imageFileSize);
                    currentPage = i;

                    // Both arrows are shown first and then hidden at either end. With 5 images,
                    // index 0 hides prev, index 4 hides next, and any index in between shows both.
                    act_det_btn_img_prev.setVisibility(View.VISIBLE);
                    act_det_btn_img_next.setVisibility(View.VISIBLE);

                    if (currentPage == 0) {
                        act_det_btn_img_prev.setVisibility(View.GONE);
                    }

                    if (currentPage == imageFileSize - 1) {
                        act_det_btn_img_next.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            // One handler serves both arrows. Any view other than the prev button counts as next.
            View.OnClickListener onClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (view == act_det_btn_img_prev) {
                        if (currentPage > 0) {
                            // The page index is decremented before setCurrentItem, so currentPage
                            // already holds the new index when onPageSelected sets it again. For
                            // example, from index 1 this moves to 0 and then hides prev.
                            viewPager.setCurrentItem(--currentPage);
                        }
                    } else {
                        // The upper bound stops next at the last index. For example, with 5
                        // images, index 4 does nothing.
                        if (currentPage < imageFileSize-1) {
                            viewPager.setCurrentItem(++currentPage);
                        }
                    }
                }
            };

            // These buttons are looked up after the page listener is attached. That is enough,
            // because onPageSelected only fires on a later swipe or click, after onCreate has
            // finished.
            act_det_btn_img_prev = (ImageButton) findViewById(R.id.act_det_btn_img_prev);
            act_det_btn_img_next = (ImageButton) findViewById(R.id.act_det_btn_img_next);
            act_det_btn_img_prev.setOnClickListener(onClick);
            act_det_btn_img_next.setOnClickListener(onClick);

            View gallery = findViewById(R.id.act_det_tv_gly);
            // The image list travels to the gallery listener as the view's tag, and
            // onClickListener casts it back to List<String>.
            gallery.setTag(listItem._imageList);
            gallery.setOnClickListener(onClickListener);

        } else {

            // The flag is read from config by menu index, so only some categories fall back to an
            // image search when the item has no images of its own.
            boolean imageFromApi = MainApplication.getBooleanByIndexConfig("image_from_api", listItem._menuIndex);
            Log.d(TAG, "setImageViewPager imageFromApi : " + imageFromApi + " index : " + listItem._menuIndex + " all : " + MainApplication.getStringArrayConfig("image_from_api"));
            if (imageFromApi) {
                DaumApiServiceImpl apiService = DaumApiServiceImpl.getInstance();
                apiService.getSearchList(DaumApiServiceImpl.Operation.IMAGE, listItem._topTitle, new DaumApiServiceImpl.ProcessListener<Image>() {
                    @Override
                    public void onSuccess(List<Image> imageList) {
                        Log.d(TAG, "getSearchList  imageSize : " + imageList.size());
                        if (imageList != null && imageList.size() > 0) {
                            List<String> apiImageList = new ArrayList<>();
                            // Only Image results contribute, and each one adds just its image URL
                            // to the list the pager shows.
                            for(KakaoBase kbase : imageList) {
                                Log.d(TAG, "getSearchList onSuccess: " + kbase);
                                if (kbase instanceof Image) {
                                    Image image = (Image) kbase;
                                    apiImageList.add(image.getImage_url());
                                }
                            }

                            // This branch repeats the local-image wiring with the downloaded URLs.
                            // It rebinds the same pager, counter, arrow buttons and gallery tag,
                            // so the two branches never both run for one item.
                            if (apiImageList.size() > 0) {
                                // Copied into an effectively final local so the page listener and
                                // click handler below can capture it.
                                final int apiImageSize = apiImageList.size();
                                Log.d(TAG, "getSearchList  apiImageList.size() : " + apiImageList.size());
                                ImageViewPager adapter = new ImageViewPager(DetailActivity.this, apiImageList, listItem._menuIndex);
                                final ViewPager apiViewPager = (ViewPager) findViewById(R.id.act_det_vp_img);
                                apiViewPager.setAdapter(adapter);

                                final TextView pagerTextView = (TextView) findViewById(R.id.act_det_tv_pager);
                                pagerTextView.setText("1/" + apiImageSize);

                                apiViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int i, float v, int i1) {

                                    }

                                    @Override
                                    public void onPageSelected(int i) {
                                        Log.d(TAG, "onPageSelected page : " + i);
                                        // The counter is one-based over the searched images, the
                                        // same as in the local branch.
                                        pagerTextView.setText((i+1) + "/" + apiImageSize);
                                        currentPage = i;

                                        act_det_btn_img_prev.setVisibility(View.VISIBLE);
                                        act_det_btn_img_next.setVisibility(View.VISIBLE);

                                        if (currentPage == 0) {
                                            act_det_btn_img_prev.setVisibility(View.GONE);
                                        }

                                        if (currentPage == apiImageSize - 1) {
                                            act_det_btn_img_next.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int i) {

                                    }
                                });

                                View.OnClickListener onClick = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        if (view == act_det_btn_img_prev) {
                                            if (currentPage > 0) {
                                                apiViewPager.setCurrentItem(--currentPage);
                                            }
                                        } else {
                                            if (currentPage < apiImageSize-1) {
                                                apiViewPager.setCurrentItem(++currentPage);
                                            }
                                        }
                                    }
                                };

                                act_det_btn_img_prev = (ImageButton) findViewById(R.id.act_det_btn_img_prev);
                                act_det_btn_img_next = (ImageButton) findViewById(R.id.act_det_btn_img_next);
                                act_det_btn_img_prev.setOnClickListener(onClick);
                                act_det_btn_img_next.setOnClickListener(onClick);

                                View gallery = findViewById(R.id.act_det_tv_gly);
                                // The gallery receives the searched URLs, so the full-screen view
                                // shows exactly what the pager shows.
                                gallery.setTag(apiImageList);
                                gallery.setOnClickListener(onClickListener);
                            } else {
                                // The search returned entries but none were Image objects, so
                                // there is nothing to page through and the image block is hidden.
                                View imglayout = findViewById(R.id.act_det_lay_img);
                                imglayout.setVisibility(View.GONE);
                            }
                        } else {
                            View imglayout = findViewById(R.id.act_det_lay_img);
                            imglayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        // A failed search hides the image block instead of leaving an empty pager
                        // on screen.
                        View imglayout = findViewById(R.id.act_det_lay_img);
                        imglayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        View imglayout = findViewById(R.id.act_det_lay_img);
                        imglayout.setVisibility(View.GONE);
                    }
                });
            } else {
                // There are no local images and the image search is off for this menu, so the
                // image block is removed.
                View imglayout = findViewById(R.id.act_det_lay_img);
                imglayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets up a high-accuracy request every 2000 ms, and no faster than every 1000 ms, then asks
     * the settings client whether the device settings allow it. On success, updates start straight
     * away. A resolvable failure opens the system dialog, and its result comes back to
     * onActivityResult under REQUEST_CHECK_SETTINGS, which then starts the same updates. Both
     * fields are set here first, because that later path reuses them.
     */
    private void sendMyLocationRequest() {

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(2000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest((mLocationRequest));
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(DetailActivity.this).checkLocationSettings(builder.build());
        task.addOnSuccessListener(DetailActivity.this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // A null Looper argument makes the client deliver callbacks on the calling
                // thread's looper, which here is the main thread.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, null);
            }
        });
        task.addOnFailureListener(DetailActivity.this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only a resolvable failure leads to a prompt. Any other failure ends the request
                // silently, so no marker appears.
                if (e instanceof ResolvableApiException) {
                    ResolvableApiException resolvable = (ResolvableApiException) e;
                    try {
                        resolvable.startResolutionForResult(DetailActivity.this, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }

    /**
     * 이 메소드를 통해 위치정보를 전달받으세요.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);

            Location myLocation1 = locationResult.getLastLocation();
            MainApplication application = (MainApplication) getApplication();
            Location myLocation2 = null;

            // getLocations may be empty, so index 0 is read only when it exists.
            if (locationResult.getLocations() != null && locationResult.getLocations().size() > 0) {
                myLocation2 = locationResult.getLocations().get(0);
            }

            // With a list entry, the fix is drawn on the map, handed to the application, and
            // updates are flushed and removed before the fix is stored for navigation.
            if (myLocation2 != null) {
                Log.d(TAG, "myLocation2 find");
                addMyLocationMarker(myLocation2);
                application.applyLocation(myLocation2);
                mFusedLocationClient.flushLocations();
                mFusedLocationClient.removeLocationUpdates(locationCallback);
                location = myLocation2;
            } else if(myLocation1 != null) {
                Log.d(TAG, "myLocation1 find");
                addMyLocationMarker(myLocation1);
                application.applyLocation(myLocation1);
                mFusedLocationClient.flushLocations();
                mFusedLocationClient.removeLocationUpdates(locationCallback);
                if (location == null) {
                    location = myLocation1;
                } else {
                    Log.d(TAG, "myLocation not found");
                }
            } else {
                Log.d(TAG, "myLocation not found");
            }
        }

        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
        }
    };

    /**
     * The generated dispatcher calls this only once fine location is granted, so it can start the
     * location request directly.
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    void needsPermissionLocation() {
        Log.d(TAG, "needsPermissionLocation: ");
        sendMyLocationRequest();
    }

    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onShowRationaleLocation(final PermissionRequest request) {
        Log.d(TAG, "onShowRationaleLocation: ");
        new AlertDialog.Builder(this)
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

    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onPermissionDeniedLocation() {
        Log.d(TAG, "onPermissionDeniedLocation: ");
        Toast.makeText(this, getString(R.string.desc_perm_loc_req_fail), Toast.LENGTH_SHORT).show();
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onNeverAskAgainLocation() {
        Log.d(TAG, "onNeverAskAgainLocation: ");
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.title_perm_location))
                .setMessage(getString(R.string.desc_perm_location))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(DetailActivity.this, getString(R.string.desc_perm_loc_setting), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", "com.evlevo.galmetRoad", null);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTING);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .show();
    }

    /**
     * The generated dispatcher must receive the result, or the granted, denied and never-ask-again
     * callbacks above would never run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        DetailActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The two request codes must differ, so onActivityResult can tell the settings-resolution
     * dialog apart from the app-settings screen.
     */
    private final int REQUEST_CHECK_SETTINGS = 10000;
    private static final int REQUEST_CODE_LOCATION_SETTING = 1;

    /**
     * Only the location-settings dialog has a follow-up: RESULT_OK starts location updates with
     * the request built earlier. A return from the app-settings screen is only logged, so the user
     * must press the button again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_LOCATION_SETTING) {
            Log.d(TAG, "onActivityResult: REQUEST_CODE_LOCATION_SETTING");
        } else if (requestCode == REQUEST_CHECK_SETTINGS) {

            switch (resultCode) {
                case RESULT_OK : {
                    Log.d(TAG, "onActivityResult: RESULT_OK");
                    // This depends on mFusedLocationClient and mLocationRequest having been set by
                    // sendMyLocationRequest, which is the only place that opens this dialog.
                    mFusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, null);
                    break;
                }
                case RESULT_CANCELED : {
                    Log.d(TAG, "onActivityResult: RESULT_CANCELED");
                    break;
                }
            }
        }
    }

    /**
     * Shared by every blog row from both search services. The row's tag holds the post URL, and it
     * is opened with ACTION_VIEW only after the user confirms in a dialog.
     */
    final View.OnClickListener blogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            AlertDialog.Builder builder = new AlertDialog.Builder(DetailActivity.this);
            builder.setTitle(getString(R.string.act_det_title_blog));
            builder.setMessage(getString(R.string.act_det_title_move_blog));
            //"예" 버튼 생성
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which){
                    // The tag is read when Yes is pressed, not when the row is tapped, but both
                    // rows set it once when created, so the value is the same.
                    String url = (String)v.getTag();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which){
                    dialog.dismiss();
                }
            });
            //다이얼로그를 통한 alert 생성
            AlertDialog alertDialog = builder.create();
            //다이얼로그를 화면에 나타나게함.
            alertDialog.show();
        }
    };

    /**
     * Searches blog posts using the item's title followed by the configured app-name prefix. For
     * example, title "A" with prefix "B" searches for "A B". Posts without a thumbnail are
     * dropped, and one inflated row per remaining post is added to the section. A failure or
     * exception leaves the section as it was.
     */
    private void initNearKakaoBlogList() {

        DaumApiServiceImpl apiService = DaumApiServiceImpl.getInstance();
        String searchKeyword = listItem._topTitle + " " + MainApplication.getStringConfig("prefix_app_name");
        apiService.getSearchList(DaumApiServiceImpl.Operation.BLOG, searchKeyword, new DaumApiServiceImpl.ProcessListener<KakaoBlog>() {
            @Override
            public void onSuccess(List<KakaoBlog> result) {
                Log.d(TAG, "onSuccess result : " + result);

                List<KakaoBlog> items = new ArrayList<>();
                for (KakaoBlog blog : result) {
                    String thumbnail = blog.getThumbnail();
                    // A missing or empty thumbnail excludes the post, so the section is shown only
                    // if at least one post has an image.
                    if (thumbnail == null || "".equals(thumbnail)) {
                        continue;
                    }

                    items.add(blog);
                }

                if (items.size() > 0) {
                    TextView labelView = (TextView) findViewById(R.id.act_det_lab_kakao_blog);
                    ViewGroup blogLayout = (ViewGroup) findViewById(R.id.act_det_lay_kakao_blog);

                    // Rows are added only when both the label and the container exist in the
                    // layout.
                    if (labelView != null && blogLayout != null) {
                        labelView.setVisibility(View.VISIBLE);
                        blogLayout.setVisibility(View.VISIBLE);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        for (KakaoBlog blog : items) {
                            String title = "";
                            String content = "";

                            // From Android N the flags overload is used, where 0 is legacy mode.
                            // Older versions use the one-argument form. Either way the search
                            // markup in titles and contents becomes plain text.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if (blog.getTitle() != null) {
                                    title = Html.fromHtml(blog.getTitle(), 0).toString();
                                }

                                if (blog.getContents() != null) {
                                    content = Html.fromHtml(blog.getContents(), 0).toString();
                                }
                            } else {

                                if (blog.getTitle() != null) {
                                    title = Html.fromHtml(blog.getTitle()).toString();
                                }

                                if (blog.getContents() != null) {
                                    content = Html.fromHtml(blog.getContents()).toString();
                                }
                            }

                            // Each row is inflated with a null parent, so it takes its size from
                            // the parent it is added to.
                            final View blogView = LayoutInflater.from(DetailActivity.this).inflate(R.layout.cell_act_det_blog, null);
                            ImageView thumbView = (ImageView) blogView.findViewById(R.id.cell_tour_det_thumb);
                            TextView blogCnts = (TextView) blogView.findViewById(R.id.cell_tour_det_blog_cnts);
                            TextView blogTitle = (TextView) blogView.findViewById(R.id.cell_tour_det_blog_name);
                            TextView blogDate = (TextView) blogView.findViewById(R.id.cell_tour_det_blog_date);

                            if (thumbView != null) {
                                // The thumbnail is loaded asynchronously and cropped to a circle.
                                Glide.with(DetailActivity.this.getBaseContext())
                                        .load(blog.getThumbnail())
                                        .apply(RequestOptions.circleCropTransform())
                                        .into(thumbView);
                            }

                            if (blogTitle != null) {
                                blogTitle.setText(title);
                            }

                            if (blogCnts != null) {
                                blogCnts.setText(content);
                            }

                            if (blogDate != null) {
                                blogDate.setText(blog.getDatetime());
                            }

                            // The post URL is stored as the tag for blogClickListener.
                            blogView.setTag(blog.getUrl());
                            blogView.setOnClickListener(blogClickListener);
                            blogLayout.addView(blogView);
                        }
                    }
                }
            }

            @Override
            public void onFail(String msg) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    /**
     * Searches blog posts the same way as the other blog list, with the title plus the configured
     * prefix. Each post gets a row with the service's fixed logo as its thumbnail and its post
     * date rewritten for display. Failure and exception callbacks do nothing, so the section stays
     * untouched.
     */
    private void initNearNaverBlogList() {
        NaverApiServiceImpl service = NaverApiServiceImpl.getInstance();
        String prefixName = MainApplication.getStringConfig("prefix_app_name");
        service.getBlogList(listItem._topTitle + " " + prefixName, new NaverApiServiceImpl.ProcessListener() {
            @Override
            public void onSuccess(List<NaverBlog> blogList) {
                Log.d(TAG, "blogList : " + blogList);
                Log.d(TAG, "blogList size : " + blogList.size());

                // The label and container are made visible only when there is at least one post.
                if (blogList != null && blogList.size() > 0) {

                    TextView labelView = (TextView) findViewById(R.id.act_det_lab_naver_blog);
                    ViewGroup blogLayout = (ViewGroup) findViewById(R.id.act_det_lay_naver_blog);

                    labelView.setVisibility(View.VISIBLE);
                    blogLayout.setVisibility(View.VISIBLE);

                    for(NaverBlog blog : blogList) {
                        Log.d(TAG, "naver blog : " + blog);

                        String title = "";
                        String desc = "";

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (blog.getTitle() != null) {
                                // Strips the search markup from the title and description. The
                                // API-level split is the same as in the other blog list.
                                title = Html.fromHtml(blog.getTitle(), Html.FROM_HTML_MODE_LEGACY).toString();
                            }

                            if (blog.getDescription() != null) {
                                desc = Html.fromHtml(blog.getDescription(), Html.FROM_HTML_MODE_LEGACY).toString();
                            }
                        } else {

                            if (blog.getTitle() != null) {
                                title = Html.fromHtml(blog.getTitle()).toString();
                            }

                            if (blog.getDescription() != null) {
                                desc = Html.fromHtml(blog.getDescription()).toString();
                            }
                        }

                        // The post date arrives as eight digits, year then month then day, and is
                        // rewritten as year-month-day joined by dashes. If parsing fails, the
                        // stack trace is printed and the raw string stays in the post.
                        try {
                            Calendar calendar = GregorianCalendar.getInstance();
                            Date date = DateUtils.parseDate(blog.getPostdate(), "yyyyMMdd");
                            calendar.setTime(date);
                            // Calendar.MONTH is zero-based
                            String postDate = String.format(Locale.getDefault(), "%04d-%02d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                            blog.setPostdate(postDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        final View blogView = LayoutInflater.from(DetailActivity.this).inflate(R.layout.cell_act_det_blog, null);
                        ImageView thumbView = blogView.findViewById(R.id.cell_tour_det_thumb);
                        TextView blogCntsView = blogView.findViewById(R.id.cell_tour_det_blog_cnts);
                        TextView blogTitleView = blogView.findViewById(R.id.cell_tour_det_blog_name);
                        TextView blogDateView = blogView.findViewById(R.id.cell_tour_det_blog_date);

                        // A row is added only when all four child views exist, so a layout missing
                        // one of them adds no rows at all.
                        if (thumbView != null && blogCntsView != null && blogTitleView != null && blogDateView != null) {
                            blogTitleView.setText(title);
                            blogCntsView.setText(desc);
                            blogDateView.setText(blog.getPostdate());
                            // Instead of a per-post image, every post in this list gets the same
                            // bundled drawable, centred without cropping.
                            thumbView.setImageDrawable(getResources().getDrawable(R.drawable.img_naver_api));
                            thumbView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                            // Tapping the row opens the post's own URL.
                            blogView.setTag(blog.getLink());
                            blogView.setOnClickListener(blogClickListener);
                            blogLayout.addView(blogView);
                        }
                    }
                }
            }

            @Override
            public void onFail(String msg) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    /**
     * Asks the admin API for tour items near the item's coordinates, passing the raw coordinate
     * strings. At most the first four results fill four fixed rows in the layout. Each row shows a
     * thumbnail, title and distance and opens a dialog with the spot's details when tapped.
     */
    private void initNearTourList() {

        AdminApiServiceImpl service = AdminApiServiceImpl.getInstance();
        service.getNearList(listItem._lat, listItem._lng, new AdminApiServiceImpl.ProcessListener<List<TourItem>>() {
            @Override
            public void onSuccess(List<TourItem> items) {
                Log.d(TAG, "loadComplete: " + items.size());

                if (items != null && items.size() > 0) {
                    findViewById(R.id.act_det_lab_near).setVisibility(View.VISIBLE);
                    findViewById(R.id.act_det_wrap_near).setVisibility(View.VISIBLE);

                    int listSize = items.size();
                    // The layout has exactly four near rows, so a longer result list is cut to
                    // four. For example, 7 results fill 4 rows, and 2 results fill rows 1 and 2
                    // only.
                    if (listSize > 4) {
                        listSize = 4;
                    }

                    // Each row of this table lists, in order, the ids of a row container, its
                    // thumbnail, its title and its distance. The loop reads them as row[0] to
                    // row[3].
                    int[][] near_row_info = {
                            {R.id.act_det_lay_near1, R.id.act_det_lay_near_thumb1, R.id.act_det_lay_near_title1, R.id.act_det_lay_near_dist1},
                            {R.id.act_det_lay_near2, R.id.act_det_lay_near_thumb2, R.id.act_det_lay_near_title2, R.id.act_det_lay_near_dist2},
                            {R.id.act_det_lay_near3, R.id.act_det_lay_near_thumb3, R.id.act_det_lay_near_title3, R.id.act_det_lay_near_dist3},
                            {R.id.act_det_lay_near4, R.id.act_det_lay_near_thumb4, R.id.act_det_lay_near_title4, R.id.act_det_lay_near_dist4}
                    };

                    int idx = 0;
                    for (int[] row : near_row_info) {

                        // Rows past the number of results are left untouched, so they keep
                        // whatever visibility the layout gives them.
                        if (idx >= listSize) {
                            break;
                        }

                        TourItem item = items.get(idx++);
                        View lay_row = findViewById(row[0]);
                        ImageView img_thumb = (ImageView) findViewById(row[1]);
                        TextView txt_title = (TextView) findViewById(row[2]);
                        TextView txt_distance = (TextView) findViewById(row[3]);

                        lay_row.setVisibility(View.VISIBLE);

                        RequestManager glide = Glide.with(DetailActivity.this.getBaseContext());
                        glide.load(item.getFirstimage())
                                .into(img_thumb);

                        // The distance string is treated as metres and shown in kilometres with
                        // two decimals. For example, "1534" becomes "1.53km", and an unparseable
                        // value becomes 0 and shows "0.00km". The decimal separator follows the
                        // device locale.
                        double distanceVal = NumberUtils.toDouble(item.getDistance());
                        String distance = String.format(Locale.getDefault(), "%.2fkm", distanceVal * 0.001);
                        txt_title.setText(item.getTitle());
                        txt_distance.setText(distance);

                        // The TourItem is stored on the row, so the shared click code can read the
                        // right item back from the view.
                        lay_row.setTag(item);
                        lay_row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Builds the detail dialog from the tagged item each time the row
                                // is tapped. Nothing is cached between taps.
                                TourItem item = (TourItem) view.getTag();

                                AlertDialog.Builder builder = new AlertDialog.Builder(DetailActivity.this, R.style.baseDialogTheme);
                                builder.setTitle(item.getTitle());

                                View detailView = LayoutInflater.from(DetailActivity.this).inflate(R.layout.lay_near_tour_cnts, null);
                                ImageView iv_image = detailView.findViewById(R.id.alt_near_tour_image);
                                TextView tv_addr = detailView.findViewById(R.id.alt_near_tour_addr);
                                TextView tv_desc = detailView.findViewById(R.id.alt_near_tour_desc);

                                if (iv_image != null) {
                                    RequestManager glide = Glide.with(DetailActivity.this);
                                    glide.load(item.getFirstimage()).into(iv_image);
                                }

                                if (tv_addr != null) {
                                    String addr1 = item.getAddr1();
                                    String addr2 = item.getAddr2();

                                    // The second address line is appended after a space only when
                                    // it is present and non-empty. For example, addr1 "X" with
                                    // addr2 "Y" becomes "X Y", and with no addr2 it stays "X".
                                    if (addr2 != null && !"".equals(addr2)) {
                                        addr1 += " " + addr2;
                                    }
                                    tv_addr.setText(addr1);
                                }

                                if (tv_desc != null) {
                                    // A null overview leaves the description view showing its
                                    // layout default.
                                    String desc = item.getOverview();
                                    if (desc != null) {
                                        tv_desc.setText(desc);
                                    }
                                }

                                builder.setView(detailView);
                                builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });

                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                Log.d(TAG, "onFail: " + msg);
            }

            @Override
            public void onException(Throwable throwable) {
                Log.d(TAG, "onException: " + throwable);
            }
        });
    }

    /**
     * Adds the item's main content in one of three ways chosen by _cntsType. HTML loads it into
     * the web view, TEXT adds a stripped-text row labelled by the per-menu config, and LINK shows
     * the raw string in a link view. Any other type adds no main content. After that, one
     * label/value row is appended for each entry of _detailList, in list order.
     */
    private void initCntsView() {
        ViewGroup cmmItemsView = (ViewGroup) findViewById(R.id.act_det_wrap_cnts);
        Log.d(TAG, "detailItem : " + listItem._detailList);

        if (listItem._cntsType.equals("HTML")) {
            AppCompatTextView titleTextView = (AppCompatTextView) findViewById(R.id.act_det_tv_cnts_lab);
            titleTextView.setVisibility(View.VISIBLE);
            WebView webView = (WebView) findViewById(R.id.act_det_wv_cnts);
            // The content is given as it is (not URL-encoded) with a UTF-8 charset. Nothing here adds
            // a base URL, so relative links inside the content have nothing to resolve against.
            webView.loadDataWithBaseURL(null, listItem._cnts, "text/html", "UTF-8", null);
            webView.setVisibility(View.VISIBLE);
        } else if (listItem._cntsType.equals("TEXT")) {
            View addTView = LayoutInflater.from(this).inflate(R.layout.cell_act_det_item, null, false);
            AppCompatTextView tv_title = (AppCompatTextView) addTView.findViewById(R.id.cell_act_det_cmm_tit);
            AppCompatTextView tv_value = (AppCompatTextView) addTView.findViewById(R.id.cell_act_det_cmm_txt);
            tv_title.setText(MainApplication.getStringByIndexConfig("item_key_cnts_label", listItem._menuIndex));
            // The TEXT type shows the content with its HTML stripped, under a label chosen by menu
            // index.
            tv_value.setText(AppUtil.stripHtml(listItem._cnts));
            cmmItemsView.addView(addTView);
        } else if (listItem._cntsType.equals("LINK")) {
            AppCompatTextView titleTextView = (AppCompatTextView) findViewById(R.id.act_det_tv_cnts_lab);
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText("내용 링크");
            AppCompatTextView linkTextView = (AppCompatTextView) findViewById(R.id.act_det_tv_cnts_link);
            linkTextView.setText(listItem._cnts);
            linkTextView.setVisibility(View.VISIBLE);
        }

        // Each detail entry is a map read with the ListItem key constants. A missing key gives
        // null, which shows as an empty field.
        for (Map<String, String> item : listItem._detailList) {

            String title = item.get(ListItem.KEY_LABEL);
            String value = item.get(ListItem.KEY_VALUE);
            String type = item.get(ListItem.KEY_TYPE);

            View addTView = LayoutInflater.from(this).inflate(R.layout.cell_act_det_item, null, false);
            AppCompatTextView tv_title = (AppCompatTextView) addTView.findViewById(R.id.cell_act_det_cmm_tit);
            AppCompatTextView tv_value = (AppCompatTextView) addTView.findViewById(R.id.cell_act_det_cmm_txt);

            // When the type is LINK, the value's URLs, phone numbers and addresses become
            // tappable, and it is drawn in the primary colour. Any other or missing type shows
            // plain text.
            if (type != null && type.equals("LINK")) {
                Log.d(TAG, "initCntsView: " + title + " type : " + type);
                tv_value.setLinksClickable(true);
                tv_value.setAutoLinkMask(Linkify.ALL);
                tv_value.setTextColor(getResources().getColor(R.color.reskey_colorPrimary));
            }

            tv_title.setText(title);
            tv_value.setText(value);

            cmmItemsView.addView(addTView);
        }
    }

    /**
     * This menu item is captured in onCreateOptionsMenu. setFavorite changes nothing while it is
     * still null.
     */
    private MenuItem action_favor;

    /**
     * Hides the call action unless the number is non-empty and matches one of the two phone
     * patterns, then shows the favourite icon for the item's current flag.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.act_det_top_menu, menu);

        // Because && binds tighter than ||, the item is hidden when the number is null, when it is
        // empty, or when it matches neither the TEL nor the PHONE pattern.
        if (listItem._phoneNum == null || listItem._phoneNum.equals("") || !AppUtil.checkPattern(AppUtil.PATTERN_TEL, listItem._phoneNum) && !AppUtil.checkPattern(AppUtil.PATTERN_PHONE, listItem._phoneNum)) {
            menu.findItem(R.id.action_call).setVisible(false);
        }

        action_favor = menu.findItem(R.id.action_favor);
        // This also writes to the repository, so building the menu inserts or deletes the
        // favourite record to match the flag passed in with the item.
        setFavorite(listItem._isFavorite);
        return true;
    }

    /**
     * Switches the favourite icon and persists the change through FavoriteRepository. true inserts
     * a record for the item id and category, stamped with the current time; false deletes one
     * built the same way. Nothing changes before the menu exists.
     */
    private void setFavorite(boolean isFavor) {
        if (action_favor != null) {
            if (isFavor) {
                action_favor.setIcon(R.drawable.act_det_btn_favor_on);
                // The timestamp is in year-month-day hour:minute:second form, using the device's
                // default time zone.
                String createDate = DateFormatUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss");
                Favorite favorite = new Favorite(listItem._itemId, listItem._cat, createDate);
                Log.d(TAG, "setFavorite: favorite : " + favorite);
                FavoriteRepository repository = new FavoriteRepository(this.getBaseContext());
                repository.insert(favorite);
            } else {
                action_favor.setIcon(R.drawable.act_det_btn_favor_off);
                Favorite favorite = new Favorite(listItem._itemId, listItem._cat, DateFormatUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
                FavoriteRepository repository = new FavoriteRepository(this.getBaseContext());
                repository.delete(favorite);
            }
        }
    }

    /**
     * Handles the toolbar actions: dial, the navigation chooser, share, the favourite toggle, and
     * Up, which finishes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_call : {
                callPhone();
                return true;
            }
            case R.id.action_drive : {
                showLoadToAlert();
                return true;
            }
            case R.id.action_share : {
                AppUtil.shareDynamicLink(this, listItem);
                return true;
            }
            case R.id.action_favor : {
                Log.d(TAG, "onOptionsItemSelected: action_favor");
                // The flag is flipped before it is persisted. The item in memory and the stored
                // record change together, and the snackbar text follows the new value.
                listItem._isFavorite = !listItem._isFavorite;

                boolean isFavor = listItem._isFavorite;
                setFavorite(isFavor);
                String message = "즐겨찾기에서 삭제되었습니다.";
                if (isFavor) {
                    message = "즐겨찾기에 추가되었습니다.";
                }

                // The snackbar's action has a null listener, so it only labels the message and
                // does nothing when tapped.
                Snackbar.make(getWindow().getDecorView(), message, Snackbar.LENGTH_LONG)
                        .setAction("즐겨찾기", null).show();
                return true;
            }
            case android.R.id.home: {
                // Finishing is enough for Up, because this screen is left by closing it rather
                // than by opening a parent.
                finish();
                return false;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    /**
     * The bottom banner is set up only when the config flag is on. Otherwise the ad container
     * stays empty.
     */
    private void initAdView() {
        boolean useAdmob = MainApplication.getBooleanConfig("use_admob_bottom_ad");
        if (useAdmob) {
            super.setAdmobBottomBanner((FrameLayout)findViewById(R.id.act_det_ad_view));
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed. A null number does nothing, though the menu already hides the action in that case.
     */
    private void callPhone() {
        String telNum = listItem._phoneNum;
        Log.d(TAG, "callPhone telNum : " + telNum);
        if (telNum != null) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse( "tel:" + telNum));
            startActivity(intent);
        }
    }

    /**
     * Adds a separate marker for the device position and moves the camera there at zoom 10. If the
     * map is not ready yet, the fix is still stored by the caller, but nothing is drawn. Each call
     * adds a new marker without removing older ones.
     */
    private void addMyLocationMarker(Location fusedLocation) {

        if (googleMap != null) {
            double latitude = fusedLocation.getLatitude();
            double longitude = fusedLocation.getLongitude();
            LatLng mLatLng = new LatLng(latitude, longitude);

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_my_loc));
            markerOptions.position(mLatLng);
            String myPoiTitle = getString(R.string.common_title_my_poi);
            markerOptions.title(myPoiTitle);

            Marker myMarker = googleMap.addMarker(markerOptions);
            myMarker.showInfoWindow();
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 10));
        }
    }

    /**
     * Shows a chooser for three map apps. Index 0 opens a geo URI in the Google Maps app. Indexes
     * 1 and 2 build app-scheme URIs for Naver Map and Kakao Map, using a route from the stored
     * location when one exists or the place alone when it does not. If no activity can handle the
     * URI, the store page for that app opens instead.
     */
    private void showLoadToAlert() {

        ForegroundColorSpan color = new ForegroundColorSpan(this.getColor(R.color.colorPrimary));
        SpannableStringBuilder title = new SpannableStringBuilder("길안내");
        // The span covers characters 0 to 3, which is exactly the three-character title string.
        title.setSpan(color, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);

        CharSequence[] items = new CharSequence[]{getNaviSelectString("Google 지도"), getNaviSelectString("네이버 지도"), getNaviSelectString("카카오 맵")};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == 0) {
                    // The coordinates are put into the geo URI as they are and the title URL-encoded,
                    // and the intent is pinned to the maps app's activity by class name.
                    String url = String.format(Locale.getDefault(), "geo:%s,%s?q=%s", listItem._lat, listItem._lng, Uri.encode(listItem._topTitle));

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);

                    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    startActivity(intent);
                } else if (which == 1) {
                    try {
                        String myPoiTitle = getString(R.string.common_title_my_poi);
                        // The point names are URL-encoded for the query string, while the
                        // coordinates and the app's package name are inserted as they are.
                        String myPoiName = URLEncoder.encode(myPoiTitle, "UTF-8");
                        String topTitle = URLEncoder.encode(listItem._topTitle, "UTF-8");
                        String url = "";
                        // With a stored fix, this builds a car route from the device to the item.
                        // Without one, it builds a place link for the item only.
                        if (location != null) {
                            url = "nmap://route/car?option=11&slat="+location.getLatitude()+"&slng="+location.getLongitude()+"&sname="+myPoiName+"&dlat="+listItem._lat+"&dlng="+listItem._lng+"&dname="+topTitle+"&appname=com.evlevo.galmetRoad";
                        } else {
                            url = "nmap://place?lat=" + listItem._lat + "&lng=" + listItem._lng + "&name=" + topTitle + "&appname=com.evlevo.galmetRoad";
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);

                        // MATCH_DEFAULT_ONLY lists only activities that accept the default
                        // category. An empty list means the app is not installed, so the store
                        // page opens instead.
                        List<ResolveInfo> appList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (appList != null && !appList.isEmpty()) {
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nhn.android.nmap")));
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    String url = "";
                    // This mirrors the previous branch: a car route when a fix exists, otherwise a
                    // search by title near the item's coordinates.
                    if (location != null) {
                        url = "daummaps://route?sp=" + location.getLatitude() + "," + location.getLongitude() + "&ep=" + listItem._lat + "," + listItem._lng + "&by=CAR";
                    } else {
                        url = "daummaps://search?q=" + Uri.encode(listItem._topTitle) + "&p=" + listItem._lat + "," + listItem._lng;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);

                    List<ResolveInfo> appList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (appList != null && !appList.isEmpty()) {
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.daum.android.map")));
                    }
                }
            }
        });

        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Builds a two-line list entry: the map name, then a note that is grey and shown at 0.7 size.
     * For "Google 지도" (9 characters) the text breaks with \r\n at indexes 9 and 10, and "*" at
     * index 11 starts both spans. The spans are found with indexOf, so mapName must not contain
     * "*" itself.
     */
    private SpannableStringBuilder getNaviSelectString(String mapName) {
        String text = String.format("%s\r\n* %s", mapName, "선택 시 앱이 설치되어 있는 경우 앱이 실행되고, 없을 경우 Google Play로 이동합니다.");
        final ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.GRAY);
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        sb.setSpan(foregroundColorSpan, text.indexOf("* "), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new RelativeSizeSpan(0.7F), text.indexOf("*"), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sb;
    }

    /**
     * Each lifecycle override below calls the superclass first and then forwards to mapView only
     * when it is non-null.
     */
    @Override
    public void onStart () {

        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public void onStop () {

        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }

    @Override
    public void onSaveInstanceState (Bundle outState) {

        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onLowMemory();
        }
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Opens the full-screen gallery with the image list stored in the tapped view's tag. The list
     * is copied into an ArrayList because the extra only accepts that type.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            List<String> imageList = (List<String>) v.getTag();
            ArrayList<String> images = new ArrayList<>(imageList);
            startActivity(new Intent(DetailActivity.this, GalleryActivity.class)
                    .putExtra("INTENT_EXTRA_IMAGE_TITLE", listItem._topTitle)
                    .putStringArrayListExtra("INTENT_EXTRA_IMAGE_LIST", images));
        }
    };

    /**
     * The item-location button moves the camera back to the item and reopens its bubble, but only
     * once the map and marker exist. The my-location button goes through the generated permission
     * check, which calls needsPermissionLocation when the permission is already granted.
     */
    private final View.OnClickListener locationButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            Log.d(TAG, "GoogleMap My Location click!!!");

            if (v.getId() == R.id.act_det_btn_find_loc) {
                if (marker != null && googleMap != null) {
                    // Parsing here does not throw, because marker is set only after both
                    // coordinates passed the same number parse in onCreate.
                    LatLng targetLatLng = new LatLng(Double.parseDouble(listItem._lat), Double.parseDouble(listItem._lng));
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(targetLatLng, 10));
                    marker.showInfoWindow();
                }
            } else if (v.getId() == R.id.act_det_btn_find_my_loc) {
                DetailActivityPermissionsDispatcher.needsPermissionLocationWithPermissionCheck(DetailActivity.this);
            }
        }
    };
}
