package com.evlevo.galmetRoad.ui.adapter;

import androidx.paging.PageKeyedDataSource;

import com.evlevo.galmetRoad.data.api.model.ListItem;

interface DataTransferCallback {
    void loadInitial(int requestedLoadSize, int pageSize, PageKeyedDataSource.LoadInitialCallback<Integer, ListItem> callback);
    void loadBefore(int requestedLoadSize, int pageSize, PageKeyedDataSource.LoadParams<Integer> params, PageKeyedDataSource.LoadCallback<Integer, ListItem> callback);
    void loadAfter(int requestedLoadSize, int pageSize, PageKeyedDataSource.LoadParams<Integer> params, PageKeyedDataSource.LoadCallback<Integer, ListItem> callback);
}
