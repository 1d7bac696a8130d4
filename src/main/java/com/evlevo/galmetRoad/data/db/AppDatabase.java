/*
 * Room database that holds the favorite table, opened once per process as favorite.db and shared
 * through a synchronized lazy getter.
 */
package com.evlevo.galmetRoad.data.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * Version 1 with no schema export; changing Favorite's columns needs a version bump and a
 * migration.
 */
@Database(entities = {Favorite.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;

    public abstract FavoriteDao favoriteDao();

    // AppUtil.moveToDetailIntent 는 메인 스레드에서 조회한다
    public static synchronized AppDatabase getDatabase(Context context) {
        // synchronized makes the null check and the build happen once even if two threads call at
        // the same time.
        if (instance == null) {
            // The application context keeps the cached database from holding an activity.
            // allowMainThreadQueries lets the DAO run on the calling thread, which
            // FavoriteRepository relies on.
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "favorite.db")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }
}
