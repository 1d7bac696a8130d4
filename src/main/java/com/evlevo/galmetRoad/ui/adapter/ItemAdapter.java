/*
 * Shows one main category's items in a RecyclerView, mixing ordinary rows with native ad rows that
 * are flagged by _isAdmobView. setData loads a category into two lists: originList keeps the full
 * set, and currentList holds what is shown after search filtering and sorting. setSearchText
 * rebuilds currentList from originList, so any earlier sort is lost. Binding fills in text and
 * images and works out a missing distance from the app's current location. A tap records the
 * category index on the item before its detail screen opens.
 */
package com.evlevo.galmetRoad.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlevo.galmetRoad.MainApplication;
import com.evlevo.galmetRoad.R;
import com.evlevo.galmetRoad.data.api.model.ListItem;
import com.evlevo.galmetRoad.ui.MainActivity;
import com.evlevo.galmetRoad.util.AppUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

/*
 * 아이템 리스트에서 사용하는 Adapter
 * */
public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String TAG = ItemAdapter.class.getSimpleName();
    private MainActivity activity;

    /**
     * Per-category item lists set by addItemAll; only the one-argument setData reads them.
     */
    private List<List<ListItem>> itemAll = null;
    /**
     * Unfiltered copy of the current category, which every search starts from.
     */
    private List<ListItem> originList = new ArrayList<>();
    private List<ListItem> currentList = new ArrayList<>();   //리스트 아이템
    private Context context;
    /**
     * The category shown now; it starts as the constructor's CAT_MENU and is replaced by each
     * setData call.
     */
    private int INDEX_CURRENT_MENU;

    private final int LIST_MODE_NORMAL = 0;
    private final int LIST_MODE_SEARCH = 1;
    private int LIST_MODE_CURRENT = LIST_MODE_NORMAL;

    public ItemAdapter(Context context, int CAT_MENU) {
        this.context = context;
        this.activity = (MainActivity) context;
        this.INDEX_CURRENT_MENU = CAT_MENU;
    }

    /**
     * 아이템 데이터 셋 및 갱신 함수
     * @param position Main Category index
     * */
    public void setData(int position) {
        // Needs addItemAll to have run and position to be a valid index into itemAll.
        setData(position, itemAll.get(position));
    }

    /**
     * 아이템 데이터 셋 및 갱신 함수
     * @param position Main Category index
     * @param pItems Main Category 에 해당하는 아이템 리스트
     * */
    public void setData(int position, List<ListItem> pItems) {
        Log.d(TAG, "setData: position : " + position);
        if(currentList == null || currentList.size() == 0) Log.d(TAG, "currentList : size null");
        if(itemAll == null || itemAll.size() == 0) Log.d(TAG, "itemAll : size null");
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ListDiffCallback(currentList, pItems));
        diffResult.dispatchUpdatesTo(this);
        // Both lists are refilled from pItems so that a later search filters the new category;
        // only the elements of pItems are kept, not the list itself.
        currentList.clear();
        originList.clear();
        currentList.addAll(pItems);
        originList.addAll(pItems);
        INDEX_CURRENT_MENU = position;
        notifyDataSetChanged();
    }

    /**
     * @param search 검색 키워드
     * */
    public void setSearchText(String search) {
        Log.d(TAG, "setSearchText : " + search);

        // A non-empty keyword keeps only non-ad items whose _topTitle contains it as a
        // case-sensitive substring; for "Sea", "Seaside" matches but "seaside" does not, and every
        // ad row is dropped.
        if(!search.equals("")) {
            List<ListItem> itemList = new ArrayList<>(originList);
            currentList.clear();
            for(ListItem item : itemList) {
                Log.d(TAG, "setSearchText: " + item._isAdmobView + " title : " + item._topTitle + " keyword " + search);
                if(!item._isAdmobView) {
                    if(item._topTitle.contains(search)) {
                        currentList.add(item);
                    }
                }
            }
        } else {
            // An empty keyword restores all of originList, ad rows included, in its stored order.
            List<ListItem> itemList = new ArrayList<>(originList);
            currentList.clear();
            Log.d(TAG, "setSearchText: itemList count : " + itemList.size());
            currentList.addAll(itemList);
        }

        notifyDataSetChanged();
    }

    private final int MENU_ITEM_VIEW_TYPE = 0;
    private final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always drawn as a normal item, even when that item is an ad; later
        // positions take their view type from _isAdmobView.
        if(position > 0) {
            ListItem item = currentList.get(position);
            if (!item._isAdmobView) {
                return MENU_ITEM_VIEW_TYPE;
            } else {
                return UNIFIED_NATIVE_AD_VIEW_TYPE;
            }
        } else {
            return MENU_ITEM_VIEW_TYPE;
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Log.d(TAG, "onCreateViewHolder: viewType : " + viewType);
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
            // Any type other than the ad type, including unknown values, falls through to the
            // normal item layout.
            default:
                View itemView = LayoutInflater.from(activity).inflate(R.layout.cell_frg_rv_item, viewGroup, false);
                return new ItemViewHolder(itemView);
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                View unifiedNativeLayoutView = LayoutInflater.from(activity).inflate(R.layout.cell_frg_native_ad, viewGroup, false);
                return new NativeAdViewHolder(unifiedNativeLayoutView);
        }
    }

    /**
     * Main Category All Array Items 데이터 셋
     * @param itemAll Main Category All Array Items
     * */
    public void addItemAll(List<List<ListItem>> itemAll) {

        // The previously held outer list is emptied before it is replaced, which changes that list
        // object for every holder of it.
        if(this.itemAll != null) {
            this.itemAll.clear();
            this.itemAll = null;
        }

        this.itemAll = itemAll;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final ListItem item = currentList.get(position);
        // Ad rows are recognised by holder class, which follows getItemViewType; only the ad is
        // filled in, and none of the text or distance code runs for them.
        if(holder instanceof NativeAdViewHolder) {
            ((NativeAdViewHolder) holder).setAdView(item);
            return;
        }
        final ItemViewHolder vh = (ItemViewHolder)holder;
        // A non-empty _thumb is loaded with the category's image host in front when one is set, so
        // host "H" and thumb "x.jpg" load "Hx.jpg"; otherwise the category's path_default_image is
        // used, or the global image_default when that is empty.
        if(item._thumb != null && !item._thumb.equals("")) {
            String url = item._thumb;
            String host = MainApplication.getStringByIndexConfig("item_key_image_host", INDEX_CURRENT_MENU);
            if(host != null && !host.equals("")) {
                url = host + item._thumb;
            }
            Glide.with(context)
                    .load(url)
                    .error(AppUtil.getDefaultImageResource(context))
                    .into(vh.ivThumb);

        } else {
            String imgPath = MainApplication.getStringByIndexConfig("path_default_image", INDEX_CURRENT_MENU);
            if(imgPath == null || imgPath.equals("")) imgPath = MainApplication.getStringConfig("image_default");
            // The path must split on the comma into exactly two parts, which go to
            // getResIdByFileName in reverse order; with any other count no image is loaded for
            // this row.
            String[] spl = imgPath.split(",");
            if(spl != null && spl.length == 2) {
                int resId = AppUtil.getResIdByFileName(activity, spl[1], spl[0]);
                Glide.with(context)
                        .load(resId)
                        .into(vh.ivThumb);
            }
        }

        vh.tvTopTitle.setText(item._topTitle);
        vh.tvTopMid.setText(item._midTopIntro);
        vh.tvBotMid.setText(item._midBotAddr);
        vh.tvBotLeft.setText(item._botLeft);
        vh.tvBotRight.setText(item._botRight);

        // The distance views are changed only when a location is known; without one they keep the
        // visibility that the layout or a recycled row left.
        if(MainApplication.myLocation != null) {
            vh.layDist.setVisibility(MainApplication.IS_DISTANCE_SHOW ? View.VISIBLE : View.GONE);
            vh.tvDist.setVisibility(MainApplication.IS_DISTANCE_SHOW ? View.VISIBLE : View.GONE);
            if(MainApplication.IS_DISTANCE_SHOW) {
                //거리가 아직 계산되지 않았으면 현재 위치로 계산
                if(item._distance > 0) {
                    vh.tvDist.setText(item._distanceStr);
                } else {
                    // A distance of zero or less counts as not yet computed, so an item lying
                    // exactly at the current location is measured again on every bind.
                    double curLat = MainApplication.myLocation.getLatitude();
                    double curLng = MainApplication.myLocation.getLongitude();
                    if(item._lat == null || item._lng == null) Log.d(TAG, "onBindViewHolder: ");
                    double toLat = NumberUtils.toDouble(item._lat);
                    double toLng = NumberUtils.toDouble(item._lng);

                    // setItemDistance receives the current and target coordinates along with the
                    // item, and the row then shows the item's _distanceStr.
                    MainApplication.setItemDistance(curLat, curLng, toLat, toLng, item);
                    vh.tvDist.setText(item._distanceStr);
                }

            }
        }

        // A tap tags the item with the current category and redraws this row using the same image,
        // text and distance rules as binding. It then replaces this listener with one that only
        // tags and opens, and opens the detail screen.
        vh.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item._menuIndex = INDEX_CURRENT_MENU;
                if(item._thumb != null && !item._thumb.equals("")) {
                    String url = item._thumb;
                    String host = MainApplication.getStringByIndexConfig("item_key_image_host", INDEX_CURRENT_MENU);
                    if(host != null && !host.equals("")) {
                        url = host + item._thumb;
                    }
                    Glide.with(context)
                            .load(url)
                            .error(AppUtil.getDefaultImageResource(context))
                            .into(vh.ivThumb);

                } else {
                    String imgPath = MainApplication.getStringByIndexConfig("path_default_image", INDEX_CURRENT_MENU);
                    if(imgPath == null || imgPath.equals("")) imgPath = MainApplication.getStringConfig("image_default");
                    String[] spl = imgPath.split(",");
                    if(spl != null && spl.length == 2) {
                        int resId = AppUtil.getResIdByFileName(activity, spl[1], spl[0]);
                        Glide.with(context)
                                .load(resId)
                                .into(vh.ivThumb);
                    }
                }

                vh.tvTopTitle.setText(item._topTitle);
                vh.tvTopMid.setText(item._midTopIntro);
                vh.tvBotMid.setText(item._midBotAddr);
                vh.tvBotLeft.setText(item._botLeft);
                vh.tvBotRight.setText(item._botRight);

                if(MainApplication.myLocation != null) {
                    vh.layDist.setVisibility(MainApplication.IS_DISTANCE_SHOW ? View.VISIBLE : View.GONE);
                    vh.tvDist.setVisibility(MainApplication.IS_DISTANCE_SHOW ? View.VISIBLE : View.GONE);
                    if(MainApplication.IS_DISTANCE_SHOW) {
                        //거리가 아직 계산되지 않았으면 현재 위치로 계산
                        if(item._distance > 0) {
                            vh.tvDist.setText(item._distanceStr);
                        } else {
                            double curLat = MainApplication.myLocation.getLatitude();
                            double curLng = MainApplication.myLocation.getLongitude();
                            if(item._lat == null || item._lng == null) Log.d(TAG, "onBindViewHolder: ");
                            double toLat = NumberUtils.toDouble(item._lat);
                            double toLng = NumberUtils.toDouble(item._lng);

                            MainApplication.setItemDistance(curLat, curLng, toLat, toLng, item);
                            vh.tvDist.setText(item._distanceStr);
                        }
                    }
                }
                vh.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item._menuIndex = INDEX_CURRENT_MENU;
                        activity.moveDetailActivity(item);
                    }
                });
                activity.moveDetailActivity(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return currentList.size();
    }

    /**
     * Set by sortDataByCategoryDirection and read by both comparators on every comparison; 0 sorts
     * ascending, and any other value sorts descending.
     */
    private int CURRENT_DIRECTION;
    private final int DIRECTION_UP = 0;
    private final int DIRECTION_DOWN = 1;
    /**
     * Orders by _topTitle with String.compareTo, so uppercase letters sort before lowercase ones;
     * in ascending order "Bay" comes before "ash".
     */
    private final Comparator<ListItem> nameComparator = new Comparator<ListItem>() {
        @Override
        public int compare(ListItem l, ListItem r) {
            Log.d(TAG, "CURRENT_DIRECTION " + CURRENT_DIRECTION);
            String left = l._topTitle;
            String right = r._topTitle;
            if (CURRENT_DIRECTION == DIRECTION_UP) {
                return left.compareTo(right);
            } else {
                return right.compareTo(left);
            }
        }
    };

    private final Comparator<ListItem> distanceComparator = new Comparator<ListItem>() {
        @Override
        public int compare(ListItem l, ListItem r) {
            double left = l._distance;
            double right = r._distance;

            // A pair that includes an ad row compares as equal, so ads carry no distance order of
            // their own; between items, ascending order puts 1.5 before 3.2.
            if(l._isAdmobView || r._isAdmobView) {
                return 0;
            } else {
                if (CURRENT_DIRECTION == DIRECTION_UP) {
                    return Double.compare(left, right);
                } else {
                    return Double.compare(right, left);
                }
            }
        }
    };

    public void sortDataByCategoryDirection(int cat, int direction) {
        Log.d(TAG, "cat : " + (cat == R.id.frg_list_btn_sort_name ? "R.id.frg_list_btn_sort_name" : "R.id.frg_list_btn_sort_dist"));
        Log.d(TAG, "direction : " + direction);
        // Stored before sorting because the comparators read it during the sort.
        CURRENT_DIRECTION = direction;
        if (cat == R.id.frg_list_btn_sort_name) {
            // Only currentList is sorted, through MainApplication.sortItem; originList keeps the
            // load order, so clearing or changing the search drops the sort.
            MainApplication.sortItem(currentList, nameComparator);
        } else if (cat == R.id.frg_list_btn_sort_dist) {
            MainApplication.sortItem(currentList, distanceComparator);
        }

        notifyDataSetChanged();
    }
}
