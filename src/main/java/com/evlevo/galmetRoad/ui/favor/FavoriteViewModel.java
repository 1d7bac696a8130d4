/*
 * Loads the stored favorites from FavoriteRepository when created and publishes them as one list
 * per category of MainApplication.getItemAll(). Each category keeps only the items whose _itemId
 * equals a stored favorite's item id. The result replaces dataList in one step, and the fragment
 * observes it through getFavorList. Two getAll queries are issued: the first only logs, and the
 * second builds the result.
 */
package com.evlevo.galmetRoad.ui.favor;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.evlevo.galmetRoad.MainApplication;
import com.evlevo.galmetRoad.data.api.model.ListItem;
import com.evlevo.galmetRoad.data.db.Favorite;
import com.evlevo.galmetRoad.data.db.FavoriteRepository;

import java.util.ArrayList;
import java.util.List;

public class FavoriteViewModel extends AndroidViewModel implements ViewModelStoreOwner {

    private String TAG = FavoriteViewModel.class.getSimpleName();

    public FavoriteViewModel(@NonNull Application application) {
        super(application);

         FavoriteRepository db = new FavoriteRepository(application);
         db.getAll(new FavoriteRepository.FavoriteCallback() {
             @Override
             public void getFavoriteList(List<Favorite> list) {
                 Log.d(TAG, "getFavoriteList: " + list + " size : " + list.size());
             }
         });


         // Nested loops compare every item of every category with every favorite. The cost is
         // items times favorites, and the category order of getItemAll is preserved.
         db.getAll(new FavoriteRepository.FavoriteCallback() {
             @Override
             public void getFavoriteList(List<Favorite> list) {
                 Log.d(TAG, "getFavoriteList: " + list.size() );

                 for (Favorite favorite : list) {
                     Log.d(TAG, "favorite: " + favorite.getItemId() + " , " + favorite.getCategory() );
                 }

                 List<List<ListItem>> allList = new ArrayList<>();
                 int categoryIdx = 0;
                 // 전체 리스트
                 for (List<ListItem> categoryItems : MainApplication.getItemAll()) {

                     // 카테고리별 리스트
                     List<ListItem> itemList = new ArrayList<>();

                     // categoryIdx is only used for this log line.
                     Log.d(TAG, "getFavoriteList itemList : " + categoryItems.size() + " cat : " + categoryIdx++);

                     // 카테고리 항목
                     for (ListItem item : categoryItems) {
                         // 저장된 아이템 ID
                         for (Favorite fav : list) {

                             String itemId = fav.getItemId();
                             String listItemId = item._itemId;

                             if (fav != null && listItemId != null ) {
                                 // An item is added once for each favorite carrying its id, so
                                 // repeated favorites produce repeated rows.
                                 if (itemId.equals(listItemId) ) {
                                     itemList.add(item);
                                 }
                             }
                         }
                     }

                     Log.d(TAG, "getFavoriteList tempList : " + itemList.size() );

                     // Empty categories are still added, so list index i always corresponds to
                     // category i of getItemAll and to tab i in the fragment.
                     allList.add(itemList);
                 }

                 dataList.setValue(allList);
             }
         });


    }

    /**
     * Field initializers run before the constructor body, so this is already set even though it is
     * declared below the constructor that fills it.
     */
    private MutableLiveData<List<List<ListItem>>> dataList = new MutableLiveData<>();

    public LiveData<List<List<ListItem>>> getFavorList() {
        return dataList;
    }

    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        return null;
    }


}
