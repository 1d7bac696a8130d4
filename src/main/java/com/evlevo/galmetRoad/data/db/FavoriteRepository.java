/*
 * Thin layer over FavoriteDao that runs each query on the calling thread, which the database's
 * main-thread setting allows.
 */
package com.evlevo.galmetRoad.data.db;

import android.content.Context;

import java.util.List;

/*
 * 즐겨찾기 DB 접근. 조회 결과는 호출한 (메인) 스레드에서 바로 전달된다.
 * */
public class FavoriteRepository {

    public interface FavoriteCallback {
        void getFavoriteList(List<Favorite> list);
    }

    private final FavoriteDao favoriteDao;

    public FavoriteRepository(Context context) {
        // Shares the single database instance, so every repository works on the same favorite
        // table.
        favoriteDao = AppDatabase.getDatabase(context).favoriteDao();
    }

    public void insert(Favorite favorite) {
        favoriteDao.insert(favorite);
    }

    public void delete(Favorite favorite) {
        favoriteDao.delete(favorite);
    }

    /**
     * The callback runs synchronously before getAll returns and gets the whole table; an empty
     * table gives an empty list.
     */
    public void getAll(FavoriteCallback callback) {
        callback.getFavoriteList(favoriteDao.getAll());
    }
}
