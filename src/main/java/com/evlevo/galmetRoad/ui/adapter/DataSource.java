/*
 * Serves list items to the Paging library for one category index. The initial load fetches a fixed
 * first page from MainApplication, inserts native ad rows into it and passes it to Paging with the
 * next page key. It returns itself as the DataTransferCallback its parent asks for.
 */
package com.evlevo.galmetRoad.ui.adapter;

import android.util.Log;

import androidx.paging.PageKeyedDataSource;

import com.google.gson.reflect.TypeToken;
import com.evlevo.galmetRoad.MainApplication;
import com.evlevo.galmetRoad.data.api.model.ListItem;

import java.lang.reflect.Type;
import java.util.List;

public class DataSource extends ParentDataSource implements DataTransferCallback{
    private String TAG = "DataSource";
    private final int index;

    /**
     * The index selects which category's list MainApplication returns, and it stays fixed for the
     * life of the source.
     */
    public DataSource(int index) {
        this.index = index;
    }

    private final Type type = new TypeToken<List<ListItem>>(){}.getType();

    /**
     * 최초 데이터 로딩시 호출 함수
     * */
    @Override
    public void loadInitial(int page, int pageUnit, final PageKeyedDataSource.LoadInitialCallback<Integer, ListItem> callback) {
        // The page and pageUnit arguments are not used here; the inherited FIRST_PAGE and
        // PAGE_SIZE decide which slice is read.
        List<ListItem> itemList = MainApplication.getCurrentItemList(index, FIRST_PAGE, PAGE_SIZE);
        insertNativeAd(itemList);
        // A null previous key tells Paging there is nothing before this page; the next key is page
        // + 1, so a page of 1 yields key 2.
        callback.onResult(itemList, null, page + 1);
    }

    @Override
    public void loadBefore(int page, int pageUnit, PageKeyedDataSource.LoadParams<Integer> params, final PageKeyedDataSource.LoadCallback<Integer, ListItem> callback) {
        Log.d(TAG, "loadBefore page : " + page + " pageUnit : " + pageUnit);

    }

    @Override
    public void loadAfter(int page, int pageUnit, PageKeyedDataSource.LoadParams<Integer> params, final PageKeyedDataSource.LoadCallback<Integer, ListItem> callback) {
        Log.d(TAG, "loadAfter page : " + page + " pageUnit : " + pageUnit);
    }

    @Override
    public DataTransferCallback getCallback() {
        return this;
    }


    @Override
    public boolean validateItem(final ListItem vo) {
        return true;
    }
}
