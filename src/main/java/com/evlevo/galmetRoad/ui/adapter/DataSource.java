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

    public DataSource(int index) {
        this.index = index;
    }

    private final Type type = new TypeToken<List<ListItem>>(){}.getType();

    /**
     * 최초 데이터 로딩시 호출 함수
     * */
    @Override
    public void loadInitial(int pageSize, int pageUnit, final PageKeyedDataSource.LoadInitialCallback<Integer, ListItem> callback) {
        List<ListItem> itemList = MainApplication.getCurrentItemList(index, 1, 10);
        insertNativeAd(itemList);
        callback.onResult(itemList, null, pageSize + 1);
    }

    @Override
    public void loadBefore(int pageSize, int pageUnit, PageKeyedDataSource.LoadParams<Integer> params, final PageKeyedDataSource.LoadCallback<Integer, ListItem> callback) {
        Log.d(TAG, "loadBefore page : " + pageSize + " pageUnit : " + pageUnit);

    }

    @Override
    public void loadAfter(int pageSize, int pageUnit, PageKeyedDataSource.LoadParams<Integer> params, final PageKeyedDataSource.LoadCallback<Integer, ListItem> callback) {
        Log.d(TAG, "loadAfter page : " + pageSize + " pageUnit : " + pageUnit);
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
