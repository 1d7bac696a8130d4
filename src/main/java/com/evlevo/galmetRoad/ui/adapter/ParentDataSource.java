/*
 * Serves list items to a paged list by handing each page load to the callback from getCallback,
 * using page numbers it tracks itself. insertNativeAd lets subclasses splice ad items into fetched
 * pages, cycling through ads held in Const.
 */
package com.evlevo.galmetRoad.ui.adapter;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.evlevo.galmetRoad.Const;
import com.evlevo.galmetRoad.data.api.model.ListItem;

import java.util.ArrayList;
import java.util.List;

public abstract class ParentDataSource extends PageKeyedDataSource<Integer, ListItem>
{
    private String TAG = "ParentDataSource";
    protected final static int FIRST_PAGE = 1;
    public static final int PAGE_SIZE = 10;

    public abstract DataTransferCallback getCallback();

    private int PAGE_CURRENT = 1;
    private int totCount = 0;

    /**
     * totCount runs across calls, so ad slots continue from one page to the next. With 10-item
     * pages the first call picks index 7 (count 8) and the second picks index 5 (count 16); added
     * shifts each later insert past the ads already placed. With no ads in Const, nothing is
     * inserted but the count still advances.
     */
    protected void insertNativeAd(List<ListItem> list)
    {
        int termAdIndex = 8;
        int forCnt = list.size();
        List<Integer> listIndex = new ArrayList<Integer>();
        for (int i = 0; i < forCnt; i++) {
            totCount++;
            if ((totCount % termAdIndex) == 0) {
                listIndex.add(i);
            } else {
                list.get(i)._isAdmobView = false;
            }
        }

        if( listIndex.size() > 0 && Const.ADMOB_NATIVE_AD_LIST.size() > 0 ) {
            int added = 0;
            for (int index : listIndex) {
                ListItem listItem = new ListItem();
                listItem._isAdmobView = true;
                listItem._admobTemplateView = Const.ADMOB_NATIVE_AD_LIST.get(Const.ADMOB_NATIVE_MOVE_INDEX++);
                list.add(index + added++, listItem);
                // Wraps the shared rotation index to 0 at ADMOB_NATIVE_MOVE_MAX_INDEX so ads are
                // reused in order.
                if (Const.ADMOB_NATIVE_MOVE_INDEX == Const.ADMOB_NATIVE_MOVE_MAX_INDEX)
                    Const.ADMOB_NATIVE_MOVE_INDEX = 0;
            }
        }
    }

    public abstract boolean validateItem(ListItem item);

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull final LoadInitialCallback<Integer, ListItem> callback)
    {
        Log.d(TAG, "loadInitial: page : " + FIRST_PAGE +  " pageUnit : " + PAGE_SIZE);

        getCallback().loadInitial(FIRST_PAGE, PAGE_SIZE, callback);
    }

    @Override
    public void loadBefore(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, ListItem> callback)
    {
        Log.d(TAG, "loadBefore: page : " + (PAGE_CURRENT - 1) +  " pageUnit : " + PAGE_SIZE);
        // Uses PAGE_CURRENT rather than params.key and changes it before the call; loadInitial
        // does not reset it.
        getCallback().loadBefore(--PAGE_CURRENT,PAGE_SIZE
                , params, callback);
    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, ListItem> callback)
    {
        Log.d(TAG, "loadAfter: page : " + (PAGE_CURRENT + 1) +  " pageUnit : " + PAGE_SIZE);
        getCallback().loadAfter(++PAGE_CURRENT,PAGE_SIZE
                , params,callback);
    }
}
