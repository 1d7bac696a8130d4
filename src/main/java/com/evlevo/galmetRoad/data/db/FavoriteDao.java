/*
 * Room queries on the favorite table: a count for one key, a replacing insert, delete by key, and
 * a full read.
 */
package com.evlevo.galmetRoad.data.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface FavoriteDao {

    // 저장된 즐겨찾기 개수 (0 또는 1)
    @Query("SELECT COUNT(*) FROM favorite WHERE itemId = :itemId AND category = :category")
    Integer get(String itemId, String category);

    /**
     * REPLACE makes inserting an already starred item overwrite its row instead of failing on the
     * composite key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Favorite favorite);

    @Delete
    void delete(Favorite favorite);

    @Query("SELECT * FROM favorite")
    List<Favorite> getAll();
}
