/*
 * Room entity for one favorite, keyed by the pair of item id and category, so the same item id can
 * be starred in several categories.
 */
package com.evlevo.galmetRoad.data.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/*
 * 즐겨찾기: 카테고리 하나의 아이템 하나 (itemId + category 가 키)
 * */
@Entity(tableName = "favorite", primaryKeys = {"itemId", "category"})
public class Favorite {

    // Part of the composite key; Room requires primary-key columns to be non-null.
    @NonNull
    private final String itemId;

    @NonNull
    private final String category;

    // Nullable and not part of the key. Room fills these final fields through the constructor,
    // whose parameter names match the fields.
    private final String createDate;

    public Favorite(@NonNull String itemId, @NonNull String category, String createDate) {
        this.itemId = itemId;
        this.category = category;
        this.createDate = createDate;
    }

    @NonNull
    public String getItemId() {
        return itemId;
    }

    @NonNull
    public String getCategory() {
        return category;
    }

    public String getCreateDate() {
        return createDate;
    }
}
