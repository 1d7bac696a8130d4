/*
 * Shows the item list as a scrollable tab bar over a RecyclerView, with toggles to sort by name or
 * by distance. onViewCreated binds the views, fills the tabs from the "title_menu" config array
 * and loads tab zero into a single ItemAdapter. After that, tab changes, the arrow buttons and
 * three local broadcasts make the adapter reload. Sorting by distance needs the shared
 * MainApplication.myLocation; when it is unset, the parent class first requests a location, and
 * the callback replays the distance click. The broadcast receivers are registered in onResume and
 * removed in onPause, so they only react while the fragment is resumed.
 */
package com.evlevo.galmetRoad.ui.list;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.evlevo.galmetRoad.MainApplication;
import com.evlevo.galmetRoad.R;
import com.evlevo.galmetRoad.ui.MainActivity;
import com.evlevo.galmetRoad.ui.adapter.ItemAdapter;
import com.evlevo.galmetRoad.ui.custom.LocationFragment;

import static org.apache.commons.lang3.math.NumberUtils.INTEGER_ZERO;

/**
 * The fragment handles clicks on both sort buttons itself; the tab arrow buttons use the separate
 * btnMoveListener.
 */
public class ListFragment extends LocationFragment implements View.OnClickListener {

    private String TAG = ListFragment.class.getSimpleName();
    /**
     * Set only when the fragment is attached to a MainActivity; while it stays null, onResume and
     * onPause skip the receiver registration.
     */
    private Activity activity;


    private TabLayout frg_list_tablay;

    private AppCompatImageButton btnTabPrev;
    private AppCompatImageButton btnTabNext;

    private View frg_list_btn_sort_name;
    private View frg_list_btn_sort_dist;

    private View btn_sort_name_down;
    private View btn_sort_name_up;
    private TextView frg_list_tv_sort_name;

    private View btn_sort_dist_down;
    private View btn_sort_dist_up;
    private TextView frg_list_tv_sort_dist;

    // sort 방향 확인
    private int INDEX_SORT_NONE = -1;
    /**
     * Direction codes passed to ItemAdapter.sortDataByCategoryDirection: 0 is ascending and shows
     * the up arrow, 1 is descending and shows the down arrow.
     */
    private int INDEX_SELECT_UP = 0;
    private int INDEX_SELECT_DOWN = 1;

    // sort Type
    private int INDEX_SORT = INDEX_SORT_NONE;
    /**
     * INDEX_SORT holds the view id of the last sort button applied, or -1 before any.
     * INDEX_SORT_DIRECTION holds that button's direction. onClick compares the clicked id with
     * INDEX_SORT to decide whether to flip the direction or reset it.
     */
    private int INDEX_SORT_DIRECTION = INDEX_SORT_NONE;

    private RecyclerView frg_list_rvview;
    private ItemAdapter adapter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            this.activity = (MainActivity) context;
        }

    }

    @Override
    public void onClick(View view) {

        // Every click first hides all four arrows and greys both labels; the matching branch then
        // shows one arrow and highlights one label again.
        int btnID = view.getId();

        // 정렬 On/Off 처리
        btn_sort_name_down.setVisibility(View.INVISIBLE);
        btn_sort_name_up.setVisibility(View.GONE);
        btn_sort_dist_down.setVisibility(View.INVISIBLE);
        btn_sort_dist_up.setVisibility(View.GONE);

        frg_list_tv_sort_name.setTextColor(getResources().getColor(R.color.grey));
        frg_list_tv_sort_dist.setTextColor(getResources().getColor(R.color.grey));


        // 정렬 로직
        // 같은 버튼 재 클릭 시 요청과 반대값 적용
        // 다른 버튼 클릭 시 초기(오름차순 정렬)값 적용.
        if (btnID == R.id.frg_list_btn_sort_name) {
            // Example: from the default of name ascending, a name click flips to descending and a
            // second name click flips back to ascending; a distance click in between resets to
            // ascending.
            if (btnID == INDEX_SORT) {
                INDEX_SORT_DIRECTION = (INDEX_SORT_DIRECTION == INDEX_SELECT_UP) ? INDEX_SELECT_DOWN : INDEX_SELECT_UP;
            } else {
                INDEX_SORT_DIRECTION = INDEX_SELECT_UP;
            }

            INDEX_SORT = R.id.frg_list_btn_sort_name;

            if (INDEX_SORT_DIRECTION == INDEX_SELECT_DOWN) {
                btn_sort_name_up.setVisibility(View.GONE);
                btn_sort_name_down.setVisibility(View.VISIBLE);
            } else {
                btn_sort_name_up.setVisibility(View.VISIBLE);
                btn_sort_name_down.setVisibility(View.GONE);
            }

            frg_list_tv_sort_name.setTextColor(getResources().getColor(R.color.txt_grey));

            if (adapter != null) {
                // Clears the row views that are already laid out before the adapter reorders its
                // data.
                frg_list_rvview.removeAllViewsInLayout();
                adapter.sortDataByCategoryDirection(R.id.frg_list_btn_sort_name, INDEX_SORT_DIRECTION);
            }

        } else if (btnID == R.id.frg_list_btn_sort_dist) {

            // Without a known location, INDEX_SORT and the direction stay unchanged, and after the
            // reset above no label is highlighted until the request's callback replays this click.
            if (MainApplication.myLocation != null) {
                if (btnID == INDEX_SORT) {
                    INDEX_SORT_DIRECTION = (INDEX_SORT_DIRECTION == INDEX_SELECT_UP) ? INDEX_SELECT_DOWN : INDEX_SELECT_UP;
                } else {
                    INDEX_SORT_DIRECTION = INDEX_SELECT_UP;
                }

                INDEX_SORT = R.id.frg_list_btn_sort_dist;

                if (INDEX_SORT_DIRECTION == INDEX_SELECT_DOWN) {
                    btn_sort_dist_up.setVisibility(View.GONE);
                    btn_sort_dist_down.setVisibility(View.VISIBLE);
                } else {
                    btn_sort_dist_up.setVisibility(View.VISIBLE);
                    btn_sort_dist_down.setVisibility(View.GONE);
                }

                frg_list_tv_sort_dist.setTextColor(getResources().getColor(R.color.txt_grey));

                if (adapter != null) {
                    frg_list_rvview.removeAllViewsInLayout();
                    adapter.sortDataByCategoryDirection(R.id.frg_list_btn_sort_dist, INDEX_SORT_DIRECTION);
                }
            } else {
                super.startLocationRequest(new LocationAdditionalCallback() {
                    @Override
                    public void complete() {
                        Log.d(TAG, "startLocationRequest complete");
                        // Replays the distance click through onClick, so the branch is chosen
                        // again using whatever location is stored by then.
                        frg_list_btn_sort_dist.performClick();
                    }
                });
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The my-location button always starts a new location request and then reuses the
        // distance-click path to apply the sort.
        view.findViewById(R.id.frg_list_btn_my_loc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLocationRequest(new LocationAdditionalCallback() {
                    @Override
                    public void complete() {
                        Log.d(TAG, "startLocationRequest complete");
                        frg_list_btn_sort_dist.performClick();
                    }
                });
            }
        });


        frg_list_btn_sort_name = view.findViewById(R.id.frg_list_btn_sort_name);
        frg_list_btn_sort_dist = view.findViewById(R.id.frg_list_btn_sort_dist);

        btn_sort_name_down = view.findViewById(R.id.frg_list_btn_sort_name_down);
        btn_sort_name_up = view.findViewById(R.id.frg_list_btn_sort_name_up);
        frg_list_tv_sort_name = view.findViewById(R.id.frg_list_tv_sort_name);

        btn_sort_dist_down = view.findViewById(R.id.frg_list_btn_sort_dist_down);
        btn_sort_dist_up = view.findViewById(R.id.frg_list_btn_sort_dist_up);
        frg_list_tv_sort_dist = view.findViewById(R.id.frg_list_tv_sort_dist);

        frg_list_btn_sort_name.setOnClickListener(this);
        frg_list_btn_sort_dist.setOnClickListener(this);

        // 최초 정렬 기본값 설정(이름순/오름차순 )
        INDEX_SORT = R.id.frg_list_btn_sort_name;
        // The default state is name ascending, matching the arrow and label shown here, so the
        // first click on name flips it to descending.
        INDEX_SORT_DIRECTION = INDEX_SELECT_UP;
        btn_sort_name_up.setVisibility(View.VISIBLE);

        frg_list_tv_sort_name.setTextColor(getResources().getColor(R.color.txt_grey));


        frg_list_rvview = view.findViewById(R.id.frg_list_rvview);
        frg_list_rvview.setLayoutManager(new LinearLayoutManager(getContext()));
        frg_list_rvview.setHasFixedSize(true);

        // One adapter instance serves every tab; switching tabs only changes which data set it
        // shows.
        adapter = new ItemAdapter(activity, INTEGER_ZERO);
        frg_list_rvview.setAdapter(adapter);


        frg_list_tablay = view.findViewById(R.id.frg_list_tablay);
        String[] titleMenu = MainApplication.getStringArrayConfig("title_menu");

        frg_list_tablay.setTabMode(TabLayout.MODE_SCROLLABLE);
        for (String title : titleMenu) {

            frg_list_tablay.addTab(frg_list_tablay.newTab().setText(title));
        }

        // --- 좌, 우 이동 버튼 설정 --- start
        btnTabPrev = view.findViewById(R.id.frg_list_btn_prev);
        btnTabNext = view.findViewById(R.id.frg_list_btn_next);

        // The prev arrow starts hidden because tab zero is the initial selection.
        btnTabPrev.setVisibility(View.INVISIBLE);
        btnTabPrev.setOnClickListener(btnMoveListener);
        btnTabNext.setOnClickListener(btnMoveListener);
        // --- 좌, 우 이동 버튼 설정 --- end


        frg_list_tablay.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    int index = tab.getPosition();
                    Log.d(TAG, "onTabSelected: " + tab.getPosition());

                    frg_list_rvview.removeAllViewsInLayout();
                    // Clearing the layout and attaching the same adapter again drops stale row
                    // views before the new tab's data is set.
                    frg_list_rvview.setAdapter(adapter);
                    adapter.setData(index);
                    adapter.notifyDataSetChanged();

                    // With three titles, index 0 hides prev, index 2 hides next, and index 1 shows
                    // both.
                    btnTabPrev.setVisibility((index == 0) ? View.INVISIBLE : View.VISIBLE);
                    btnTabNext.setVisibility((index != (titleMenu.length - 1)) ? View.VISIBLE : View.INVISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });




        // The tab listener is added after the tabs, so the first tab's data is loaded here
        // directly rather than through onTabSelected.
        adapter.addItemAll(MainApplication.getItemAll());
        adapter.setData(INTEGER_ZERO);  // 기본 메뉴 List Set


    }

    /**
     * Shared by both arrow buttons, which are told apart by view identity. Each click moves the
     * selection by one tab and leaves reloading and arrow visibility to onTabSelected.
     */
    private final View.OnClickListener btnMoveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnTabPrev) {
                if (frg_list_tablay != null) {
                    int index = frg_list_tablay.getSelectedTabPosition();
                    android.util.Log.d(TAG, "onClick btnTabPrev position : " + index);
                    if (index > INTEGER_ZERO) {
                        TabLayout.Tab tab = frg_list_tablay.getTabAt(index - 1);  // move to left
                        if (tab != null) {
                            tab.select();
                        }
                    }
                }

            } else if (view == btnTabNext) {
                if (frg_list_tablay != null) {
                    int index = frg_list_tablay.getSelectedTabPosition();
                    android.util.Log.d(TAG, "onClick btnTabNext position : " + index);
                    // The upper bound re-reads the title_menu config on every click, so it matches
                    // the tab count only while that array keeps the length used in onViewCreated.
                    if (index < MainApplication.getStringArrayConfig("title_menu").length - 1) {
                        TabLayout.Tab tab = frg_list_tablay.getTabAt(index + 1);  // move to right
                        if (tab != null) {
                            tab.select();
                        }
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the container adds the returned view itself.
        return inflater.inflate(R.layout.fragment_list, container, false);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (activity != null) {
            // Each registration here is paired with an unregistration in onPause, so broadcasts
            // sent while the fragment is paused are not received.
            LocalBroadcastManager.getInstance(activity).registerReceiver(nativeAdLoadReceiver,
                    new IntentFilter("BR_DYNAMIC_AD_LOAD_COMPLETE"));
            LocalBroadcastManager.getInstance(activity).registerReceiver(searchTextReceiver,
                    new IntentFilter("BR_SEARCH_TEXT_CHANGE"));
            LocalBroadcastManager.getInstance(activity).registerReceiver(apiRequestCompleteReceiver,
                    new IntentFilter("BR_API_REQUEST_COMPLETE"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(nativeAdLoadReceiver);
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(searchTextReceiver);
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(apiRequestCompleteReceiver);
        }
    }

    // native ad data reload request broadcast receiver
    private final BroadcastReceiver nativeAdLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mBroadcastReceiver onReceive: ");
            if (adapter != null) {
                // Reloads the selected tab position with the list that MainApplication returns for
                // index zero.
                int index = frg_list_tablay.getSelectedTabPosition();
                adapter.setData(index, MainApplication.getCurrentItemList(INTEGER_ZERO));
            }
        }
    };


    // 검색어 전달 broadcast receiver
    private final BroadcastReceiver searchTextReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents that carry the search-text extra are forwarded to the adapter.
            if (intent != null && intent.hasExtra("KEY_INTENT_SEARCH_TEXT")) {
                if (adapter != null) {
                    String strKeyword = intent.getStringExtra("KEY_INTENT_SEARCH_TEXT");
                    Log.d(TAG, "searchTextReceiver onReceive: " + strKeyword);
                    adapter.setSearchText(strKeyword);
                }
            }
        }
    };

    // API Data Request Completion Callback.
    private final BroadcastReceiver apiRequestCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "=== apiRequestCompleteReceiver data reload ===");
            if (adapter != null) {
                // Reloads the currently selected tab, so new API data appears without changing
                // tabs.
                adapter.setData(frg_list_tablay.getSelectedTabPosition());
            }
        }
    };


    @Override
    protected void onLocationComplete(Location location) {
        Log.d(TAG, "onLocationComplete: " + location);

        // Storing the location globally lets the distance branch of onClick sort instead of
        // requesting a location again.
        MainApplication.myLocation = location;
        MainApplication.IS_DISTANCE_SHOW = true;

        MainApplication.applyLocation(location);
        // Refreshes the rows so the distances set by applyLocation are displayed.
        adapter.notifyDataSetChanged();

        Snackbar.make(activity.getWindow().getDecorView(),
                "리스트에 거리가 반영되었습니다.", Snackbar.LENGTH_LONG)
                .setAction("위치적용 완료", null).show();
    }
}
