/*
 * Holds the item list as LiveData, seeded in the constructor with MainApplication's current list
 * for index zero. getOneList exposes it only as LiveData, so callers can observe it but not set
 * it.
 */
package com.evlevo.galmetRoad.ui.list;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.evlevo.galmetRoad.MainApplication;
import com.evlevo.galmetRoad.data.api.model.ListItem;

import java.util.List;

import static org.apache.commons.lang3.math.NumberUtils.INTEGER_ZERO;

public class ListViewModel extends ViewModel implements ViewModelStoreOwner {

    private String TAG = ListViewModel.class.getSimpleName();

    /**
     * Within this class, only the constructor sets a value.
     */
    private MutableLiveData<List<ListItem>> oneList = new MutableLiveData<>();

    public ListViewModel() {
        // initial default data set
        oneList.setValue(MainApplication.getCurrentItemList(INTEGER_ZERO));

    }

    public LiveData<List<ListItem>> getOneList() {
        return oneList;
    }

    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        return null;
    }
}
