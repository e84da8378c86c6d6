/*
 * Adds each favorite at the end of the ordering by reading the largest sort_order, then inserting
 * a copy one higher.
 */
package com.evnofen.aimusic.db.favorite

import android.util.Log
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface FavoriteDao {
    /**
     * COALESCE gives 0 on an empty table, so the first favorite gets sort_order 1.
     */
    @Query("SELECT COALESCE(MAX(sort_order), 0) FROM favorites")
    suspend fun getMaxSortOrder(): Int?  // 排序值


    // 自动添加到排序队列尾部
    suspend fun addFavorite(favorite: FavoriteEntity): Long {
        val maxSortOrder = getMaxSortOrder() ?: 0
        val entity = favorite.copy(sortOrder = maxSortOrder + 1)  // 自动分配排序值
        Log.d("FavoriteDao", "----------addFavorite:${entity.sortOrder}")
        return insertFavorite(entity)
    }

    /**
     * Re-adding an item_id replaces its row, moving it last.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFavorite(favorite: FavoriteEntity): Long

}
