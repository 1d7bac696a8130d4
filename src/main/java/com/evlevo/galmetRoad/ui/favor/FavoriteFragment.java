/*
 * Shows the user's favorites as a tabbed list, with one tab per entry of the "title_menu" config
 * array, previous/next arrow buttons, and sorting by name or distance. The view model's LiveData
 * delivers a list of per-category lists, and each delivery is handed whole to a single adapter.
 * Selecting a tab only tells that adapter which inner list to show. Sort state lives in two
 * fields, the id of the last sort button pressed and its direction: pressing the same button again
 * flips the direction, while switching buttons resets it to ascending. Distance sorting needs
 * MainApplication.myLocation; without it the fragment requests a location and replays the click
 * when the request completes.
 */
package com.evlevo.galmetRoad.ui.favor;

import android.content.Context;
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
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.evlevo.galmetRoad.MainApplication;
import com.evlevo.galmetRoad.R;
import com.evlevo.galmetRoad.data.api.model.ListItem;
import com.evlevo.galmetRoad.ui.MainActivity;
import com.evlevo.galmetRoad.ui.adapter.FavorItemAdapter;
import com.evlevo.galmetRoad.ui.custom.LocationFragment;

import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

public class FavoriteFragment extends LocationFragment implements View.OnClickListener {

    private String TAG = FavoriteFragment.class.getSimpleName();

    /**
     * Set only when the host is a MainActivity; its window's decor view anchors the Snackbar in
     * onLocationComplete.
     */
    private MainActivity activity;

    private FavoriteViewModel viewModel;

    private FavorItemAdapter adapter;

    private RecyclerView frg_favor_rvview;

    private TextView frg_favor_tv_no_item;

    private TabLayout frg_favor_tablay;

    private AppCompatImageButton btnTabPrev;
    private AppCompatImageButton btnTabNext;

    // 정렬이름
    private View frg_favor_btn_sort_name;
    private View btn_sort_name_down;
    private View btn_sort_name_up;
    private TextView frg_favor_tv_sort_name;

    // 정렬거리
    private View frg_favor_btn_sort_dist;
    private View btn_sort_dist_down;
    private View btn_sort_dist_up;
    private TextView frg_favor_tv_sort_dist;

    // 정렬구분값
    private int INDEX_SORT_NONE = -1;
    /**
     * Direction codes kept in INDEX_SORT_DIRECTION and passed unchanged to
     * sortDataByCategoryDirection: 0 is ascending and 1 is descending. INDEX_SORT_NONE (-1) is the
     * starting value of both state fields until onViewCreated replaces it.
     */
    private int INDEX_SELECT_UP = 0;
    private int INDEX_SELECT_DOWN = 1;


    // 버튼 종류 = 거리, 이름.
    private int INDEX_SORT = INDEX_SORT_NONE;
    // 버튼 정렬 상향, 하향
    private int INDEX_SORT_DIRECTION = INDEX_SORT_NONE;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity){
            this.activity = (MainActivity) context;
        }
    }

    /**
     * Stores the fix globally, turns distance display on and applies it through MainApplication,
     * then confirms with a Snackbar.
     */
    @Override
    protected void onLocationComplete(@NonNull Location location) {
        Log.d(TAG, "onLocationComplete: " + location );
        MainApplication.myLocation = location;
        MainApplication.IS_DISTANCE_SHOW = true;
        MainApplication.applyLocation(location);

        // A full rebind is used because the distance shown in every row may have changed, not just
        // a known range.
        adapter.notifyDataSetChanged();

        Snackbar.make(activity.getWindow().getDecorView(), "거리가 반영되었습니다.", Snackbar.LENGTH_LONG)
                .setAction("위치적용 완료", null).show();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment, so the view model and its repository query survive view
        // recreation. The query is started in the view model's constructor, so creating the first
        // instance begins loading.
        viewModel = new ViewModelProvider(this).get(FavoriteViewModel.class);

        frg_favor_tv_no_item = view.findViewById(R.id.frg_favor_tv_no_item);

        frg_favor_rvview = view.findViewById(R.id.frg_favor_rvview);
        frg_favor_rvview.setLayoutManager(new LinearLayoutManager(getContext()));
        frg_favor_rvview.setHasFixedSize(true);

        // One adapter serves every tab. Tabs swap the category it displays instead of creating new
        // adapters.
        adapter = new FavorItemAdapter(getContext());

        frg_favor_rvview.setAdapter(adapter);

        frg_favor_tablay = view.findViewById(R.id.frg_favor_tablay);

        // The number of tabs equals this array's length. The next-arrow checks in the tab listener
        // and in btnMoveListener use the same length.
        String[] titleMenu = MainApplication.getStringArrayConfig("title_menu");

        frg_favor_tablay.setTabMode(TabLayout.MODE_SCROLLABLE);

        for (String title : titleMenu) {
            frg_favor_tablay.addTab(frg_favor_tablay.newTab().setText(title));
        }

        btnTabPrev = view.findViewById(R.id.frg_favor_btn_prev);
        btnTabNext = view.findViewById(R.id.frg_favor_btn_next);

        // The first tab is selected at start, so there is no previous tab to move to.
        btnTabPrev.setVisibility(View.INVISIBLE);
        btnTabPrev.setOnClickListener(btnMoveListener);
        btnTabNext.setOnClickListener(btnMoveListener);

        viewModel.getFavorList().observe(getViewLifecycleOwner(), new Observer<List<List<ListItem>>>() {
            @Override
            public void onChanged(List<List<ListItem>> favorAllList) {

                for (List<ListItem> itemList : favorAllList  ) {
                    Log.d(TAG, "favorAllList items : " + itemList.size());
                }


                Log.d(TAG, "favorAllList : " + favorAllList);
                Log.d(TAG, "onChanged : favor list : " + favorAllList.size() );

                // Hands over every category list, then shows category 0, which matches the
                // initially selected tab.
                adapter.addItemAll(favorAllList);
                adapter.setData(0);


                // Reads index 0, so the delivered list is expected to hold at least one category
                // list.
                if (favorAllList.get(0).size() > 0) {
                    setListVisibility(true);
                } else {
                    setListVisibility(false);
                }
            }
        });


        frg_favor_tablay.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if (tab != null) {

                    int position = tab.getPosition();

                    Log.d(TAG, "onTabSelected: " + tab.getPosition() );

                    // Clears the laid-out rows and reattaches the adapter before switching data,
                    // so rows from the previous tab are not reused.
                    frg_favor_rvview.removeAllViewsInLayout();
                    frg_favor_rvview.setAdapter(adapter);

                    // The tab position is used directly as the category index passed to the
                    // adapter.
                    adapter.setData(position);
                    adapter.notifyDataSetChanged();

                    // Example with 5 titles: at position 0 only the next arrow shows, at position
                    // 4 only the previous arrow shows, and positions 1–3 show both.
                    btnTabPrev.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
                    btnTabNext.setVisibility(position == titleMenu.length - 1 ? View.INVISIBLE : View.VISIBLE);

                    // Uses the adapter's count after setData, so an empty category shows the
                    // no-item text instead of the list.
                    setListVisibility(adapter.getItemCount()>0);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // 이름정렬
        frg_favor_btn_sort_name = view.findViewById(R.id.frg_favor_btn_sort_name);
        frg_favor_btn_sort_dist = view.findViewById(R.id.frg_favor_btn_sort_dist);

        // 이름 오름,내림 이미지
        btn_sort_name_down = view.findViewById(R.id.frg_favor_btn_sort_name_down);
        btn_sort_name_up = view.findViewById(R.id.frg_favor_btn_sort_name_up);
        frg_favor_tv_sort_name = view.findViewById(R.id.frg_favor_tv_sort_name);

        // 거리 오름,내림 이미지
        btn_sort_dist_down = view.findViewById(R.id.frg_favor_btn_sort_dist_down);
        btn_sort_dist_up = view.findViewById(R.id.frg_favor_btn_sort_dist_up);
        frg_favor_tv_sort_dist = view.findViewById(R.id.frg_favor_tv_sort_dist);

        // Default state is name, ascending. The first tap on the name button therefore flips it to
        // descending, while the first tap on the distance button starts at ascending.
        INDEX_SORT = R.id.frg_favor_btn_sort_name;
        INDEX_SORT_DIRECTION = INDEX_SELECT_UP;

        // 오름차순 버튼을 보여줌
        btn_sort_name_up.setVisibility(View.VISIBLE);
        frg_favor_tv_sort_name.setTextColor( getResources().getColor(R.color.txt_grey));

        frg_favor_btn_sort_name.setOnClickListener(this);
        frg_favor_btn_sort_dist.setOnClickListener(this);


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the view to the container itself.
        return inflater.inflate(R.layout.fragment_favor, container, false);
    }

    /**
     * Exactly one of the list and the empty-message text is visible, and the hidden one takes no
     * space.
     */
    private void setListVisibility(boolean isShowList) {
        if (isShowList) {
            frg_favor_rvview.setVisibility(View.VISIBLE);
            frg_favor_tv_no_item.setVisibility(View.GONE);
        } else {
            frg_favor_rvview.setVisibility(View.GONE);
            frg_favor_tv_no_item.setVisibility(View.VISIBLE);
        }

    }




    /**
     * Moves the selection one tab left or right. tab.select() fires onTabSelected, which swaps the
     * data and updates both arrows, so this listener does not touch them.
     */
    private final View.OnClickListener btnMoveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnTabPrev) {
                if ( frg_favor_tablay != null) {
                    int position = frg_favor_tablay.getSelectedTabPosition();
                    Log.d(TAG, "onClick btnTabPrev position : " + position);
                    // NumberUtils.INTEGER_ZERO is 0, so the first tab has no predecessor.
                    if (position > NumberUtils.INTEGER_ZERO) {
                        TabLayout.Tab tab = frg_favor_tablay.getTabAt(position - 1);
                        if (tab != null) tab.select();
                    }
                }
            } else if (view == btnTabNext ) {
                if ( frg_favor_tablay != null) {
                    int position = frg_favor_tablay.getSelectedTabPosition();
                    Log.d(TAG, "onClick btnTabNext position : " + position);
                    // The upper bound is re-read from config on each click, the same array that
                    // built the tabs.
                    if (position < MainApplication.getStringArrayConfig("title_menu").length - 1) {
                        TabLayout.Tab tab = frg_favor_tablay.getTabAt(position + 1);
                        if (tab != null) tab.select();
                    }
                }
            }
        }
    };


    /**
     * Handles both sort buttons. It first resets both arrow indicators and both labels to grey,
     * then highlights only the pressed button with its current direction.
     */
    @Override
    public void onClick(View v) {

        int viewId = v.getId();

        btn_sort_name_down.setVisibility(View.INVISIBLE);
        btn_sort_name_up.setVisibility(View.GONE);

        btn_sort_dist_down.setVisibility(View.INVISIBLE);
        btn_sort_dist_up.setVisibility(View.GONE);

        frg_favor_tv_sort_name.setTextColor( getResources().getColor(R.color.grey));
        frg_favor_tv_sort_dist.setTextColor( getResources().getColor(R.color.grey));

        // 이름정렬버튼을 누르면
        if (viewId == R.id.frg_favor_btn_sort_name) {
            // A repeated tap toggles the direction. Example: name ascending, tap name, and it
            // becomes descending; tap name again, and it is back to ascending.
            if (viewId == INDEX_SORT) {
                // 현재 정렬 방향
                INDEX_SORT_DIRECTION = INDEX_SORT_DIRECTION == INDEX_SELECT_UP ? INDEX_SELECT_DOWN : INDEX_SELECT_UP;
            } else {
                INDEX_SORT_DIRECTION = INDEX_SELECT_UP;
            }
            INDEX_SORT = R.id.frg_favor_btn_sort_name;

            if (INDEX_SORT_DIRECTION == INDEX_SELECT_DOWN) {
                btn_sort_name_up.setVisibility(View.GONE);
                btn_sort_name_down.setVisibility(View.VISIBLE);
            } else {
                btn_sort_name_up.setVisibility(View.VISIBLE);
                btn_sort_name_down.setVisibility(View.GONE);
            }
            frg_favor_tv_sort_name.setTextColor( getResources().getColor(R.color.txt_grey));

            // Existing rows are cleared before the adapter re-sorts by the chosen button id and
            // direction.
            if (adapter != null) {
                frg_favor_rvview.removeAllViewsInLayout();
                adapter.sortDataByCategoryDirection(R.id.frg_favor_btn_sort_name, INDEX_SORT_DIRECTION);
            }

        } else if (viewId == R.id.frg_favor_btn_sort_dist) { // 거리정렬 버튼을 누르면
            // The sort state changes only when a location is known, so a tap with no location
            // leaves the current sort in place.
            if ( MainApplication.myLocation != null ) { // 나의 위치가 있을 경우에만
                if (viewId == INDEX_SORT) {
                    // 현재 정렬 방향
                    INDEX_SORT_DIRECTION = INDEX_SORT_DIRECTION == INDEX_SELECT_UP ? INDEX_SELECT_DOWN : INDEX_SELECT_UP;
                } else {
                    INDEX_SORT_DIRECTION = INDEX_SELECT_UP;
                }
                INDEX_SORT = R.id.frg_favor_btn_sort_dist;

                if (INDEX_SORT_DIRECTION == INDEX_SELECT_DOWN) {
                    btn_sort_dist_up.setVisibility(View.GONE);
                    btn_sort_dist_down.setVisibility(View.VISIBLE);
                } else {
                    btn_sort_dist_up.setVisibility(View.VISIBLE);
                    btn_sort_dist_down.setVisibility(View.GONE);
                }

                frg_favor_tv_sort_dist.setTextColor( getResources().getColor(R.color.txt_grey));

                if (adapter != null){
                    frg_favor_rvview.removeAllViewsInLayout();
                    adapter.sortDataByCategoryDirection(R.id.frg_favor_btn_sort_dist, INDEX_SORT_DIRECTION);
                }
            } else {
                // Starts a location request instead of sorting. The completion callback re-clicks
                // the distance button, which re-enters this handler and takes the sort branch once
                // MainApplication.myLocation is set.
                super.startLocationRequest(new LocationAdditionalCallback() {
                    @Override
                    public void complete() {
                        Log.d(TAG, "startLocationRequest complete" );
                        frg_favor_btn_sort_dist.performClick();
                    }
                });
            }
        }
    }



}
