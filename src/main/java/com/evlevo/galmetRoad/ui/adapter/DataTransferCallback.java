/*
 * Declares the initial, before and after page-loading hooks that DataSource implements, each
 * mirroring a PageKeyedDataSource load with an added page number and page size.
 */
package com.evlevo.galmetRoad.ui.adapter;

import androidx.paging.PageKeyedDataSource;

import com.evlevo.galmetRoad.data.api.model.ListItem;

interface DataTransferCallback {
    void loadInitial(int page, int pageUnit, PageKeyedDataSource.LoadInitialCallback<Integer, ListItem> callback);
    void loadBefore(int page, int pageUnit, PageKeyedDataSource.LoadParams<Integer> params, PageKeyedDataSource.LoadCallback<Integer, ListItem> callback);
    void loadAfter(int page, int pageUnit, PageKeyedDataSource.LoadParams<Integer> params, PageKeyedDataSource.LoadCallback<Integer, ListItem> callback);
}
