/*
 * Shows the saved favorites of one main category in a RecyclerView, using a list of per-category
 * lists that the caller must hand in with addItemAll before any setData call. setData copies the
 * chosen category into the displayed list and remembers its index. The bind code uses that index
 * to look up the image host and to tag clicked items. A confirmed delete removes a row from the
 * database, the shown list and its category list, and sorting reorders only the shown list.
 */
package com.evlevo.galmetRoad.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlevo.galmetRoad.MainApplication;
import com.evlevo.galmetRoad.R;
import com.evlevo.galmetRoad.data.api.model.ListItem;
import com.evlevo.galmetRoad.data.db.Favorite;
import com.evlevo.galmetRoad.data.db.FavoriteRepository;
import com.evlevo.galmetRoad.ui.MainActivity;
import com.evlevo.galmetRoad.util.AppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

/*
 * 즐겨찾기에서 사용하는 Adapter
 * */
public class FavorItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private String TAG = FavorItemAdapter.class.getSimpleName();
    private MainActivity activity;

    /**
     * The rows on screen; setData, deletions and sorting change this list in place, and it is
     * never replaced by another list object.
     */
    private List<ListItem> currentList = new ArrayList<>();
    /**
     * One item list per main category, indexed by menu index; null until addItemAll is called.
     */
    private List<List<ListItem>> itemAll = null;

    private Context context;
    /**
     * Index of the category now shown, used as the key for per-category config and copied onto
     * items before their details open.
     */
    private int INDEX_CURRENT_MENU = NumberUtils.INTEGER_ZERO;

    private final int DIRECTION_UP = 0;
    private final int DIRECTION_DOWN = 1;
    private int CURRENT_DIRECTION = DIRECTION_UP;

    public FavorItemAdapter(Context context) {
        this.context = context;
        activity = (MainActivity) context;
    }

    /**
     * 전체 아이템 리스트 데이터 셋
     * @param pItemAll Main Category All 아이템 리스트
     * */
    public void addItemAll(List<List<ListItem>> pItemAll) {
        // The old outer list is emptied before it is dropped, which also empties it for any other
        // holder of that same list object.
        if(itemAll != null) {
            itemAll.clear();
            itemAll = null;
        }
        itemAll = pItemAll;
    }

    /**
     * 선택한 Main Category의 아이템으로 리스트뷰를 갱신하는 함수
     * @param index Array Index
     */
    public void setData(int index) {

        if(currentList == null || currentList.size() == 0) Log.d(TAG, "currentList: size null");
        if(itemAll == null || itemAll.size() == 0) Log.d(TAG, "itemAll: size null");
        Log.d(TAG, "currentList  size : " + currentList.size());
        // itemAll is dereferenced here without a check, so addItemAll must have run before
        // setData.
        Log.d(TAG, "itemAll  size : " + itemAll.size());

        // The index must lie inside itemAll; with two categories, only 0 and 1 are valid.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ListDiffCallback(currentList, itemAll.get(index)));
        diffResult.dispatchUpdatesTo(this);

        currentList.clear();
        Log.d(TAG, "currentList  addAll size : " + itemAll.get(index).size());
        currentList.addAll(itemAll.get(index));
        INDEX_CURRENT_MENU = index;
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_frg_favor_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return currentList.size();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final ListItem item = currentList.get(position);

        // A non-empty _thumb is loaded through Glide, with the category's image host put directly
        // in front when one is configured, so host "H" and thumb "x.jpg" load "Hx.jpg".
        if(item._thumb != null && !item._thumb.equals("")) {
            String url = item._thumb;
            String host = MainApplication.getStringByIndexConfig("item_key_image_host", INDEX_CURRENT_MENU);
            if(host != null && !host.equals("")) {
                url = host + item._thumb;
            }
            Glide.with(context)
                    .load(url)
                    .error(AppUtil.getDefaultImageResource(context))
                    .into(holder.ivThumb);

        } else {
            String path = MainApplication.getStringConfig("image_default");
            // The image_default setting must split on the comma into exactly two parts, which go
            // to getResIdByFileName second part first; with any other count no image is loaded for
            // this row.
            String[] spl = path.split(",");
            if(spl != null && spl.length == 2) {
                int resId = AppUtil.getResIdByFileName(activity, spl[1], spl[0]);
                Glide.with(context)
                        .load(resId)
                        .into(holder.ivThumb);
            }
        }

        holder.tvTopTitle.setText(item._topTitle);
        holder.tvTopMid.setText(item._topTitle);
        holder.tvTopMid.setText(item._midTopIntro);
        holder.tvBotMid.setText(item._midBotAddr);
        holder.tvBotLeft.setText(item._botLeft);
        holder.tvBotRight.setText(item._botRight);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu index is stamped on the item at click time, so the detail screen gets
                // the category shown at that moment.
                item._menuIndex = INDEX_CURRENT_MENU;
                activity.moveDetailActivity(item);
            }
        });

        holder.layDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("즐겨찾기");
                builder.setMessage("즐겨찾기에서 삭제하시겠습니까?");
                builder.setNegativeButton(android.R.string.no, null);
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 삭제 후 바인딩 위치가 바뀌므로 현재 위치를 사용
                        int pos = holder.getAdapterPosition();
                        // A holder that is no longer bound to the adapter reports NO_POSITION, and
                        // the confirm is then ignored.
                        if (pos == RecyclerView.NO_POSITION) return;
                        ListItem listItem = currentList.get(pos);
                        // The Favorite is built from the item id, its category and the current
                        // time formatted as text.
                        Favorite fav = new Favorite(listItem._itemId, listItem._cat, DateFormatUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
                        FavoriteRepository favorRepo = new FavoriteRepository(context);
                        favorRepo.delete(fav);

                        // The item is removed from both lists so it does not come back when
                        // setData reloads this category; notifyItemRemoved updates just that row.
                        currentList.remove(pos);
                        itemAll.get(INDEX_CURRENT_MENU).remove(listItem);
                        notifyItemRemoved(pos);
                        Toast.makeText(context, "삭제되었습니다.", Toast.LENGTH_SHORT).show();
                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * Compares _topTitle with String.compareTo and reverses the result when CURRENT_DIRECTION is
     * not DIRECTION_UP; in ascending order "Ash" comes before "Bay".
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

            // Any pair that includes an ad row compares as equal, so only item-to-item comparisons
            // carry a distance order.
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

    /**
     * @param cat 정렬 카테고리 종류
     * @param direction 정렬 방향
     * */
    public void sortDataByCategoryDirection(int cat, int direction) {
        Log.d(TAG, "cat : " + (cat == R.id.frg_favor_btn_sort_name ? "R.id.frg_list_btn_sort_name" : "R.id.frg_list_btn_sort_dist"));
        Log.d(TAG, "direction : " + direction);
        // The direction is stored before sorting because the comparators read it during the sort
        // instead of taking it as an argument; 0 is ascending, and any other value is descending.
        CURRENT_DIRECTION = direction;
        // A cat id that matches neither sort button leaves the order unchanged but still refreshes
        // the view.
        if (cat == R.id.frg_favor_btn_sort_name) {
            Collections.sort(currentList, nameComparator);
        } else if (cat == R.id.frg_favor_btn_sort_dist) {
            Collections.sort(currentList, distanceComparator);
        }

        notifyDataSetChanged();
    }
}
