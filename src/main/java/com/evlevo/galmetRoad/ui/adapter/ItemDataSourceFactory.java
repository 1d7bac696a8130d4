/*
 * Creates a new DataSource for one category index each time Paging asks for one, and publishes the
 * newest source through a LiveData so callers can reach it.
 */
package com.evlevo.galmetRoad.ui.adapter;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.PageKeyedDataSource;

import com.evlevo.galmetRoad.data.api.model.ListItem;

public class ItemDataSourceFactory extends androidx.paging.DataSource.Factory<Integer, ListItem> {

    private final int index;
    private MutableLiveData<PageKeyedDataSource<Integer, ListItem>> itemLiveDataSource = new MutableLiveData<>();

    public ItemDataSourceFactory(int index) {
        this.index = index;
    }

    @Override
    public androidx.paging.DataSource create() {
        DataSource itemDataSource = new DataSource(index);
        // postValue hands the source to the main thread asynchronously, so create may run on a
        // background thread.
        itemLiveDataSource.postValue(itemDataSource);
        return itemDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, ListItem>> getItemLiveDataSource() {
        return itemLiveDataSource;
    }
}
