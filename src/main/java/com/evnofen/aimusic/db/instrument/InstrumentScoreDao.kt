/*
 * Applies a map of item IDs to sort orders, running one UPDATE per entry.
 */
package com.evnofen.aimusic.db.instrument

import androidx.room.Dao
import androidx.room.Query

@Dao
interface InstrumentScoreDao {
    // 批量更新
    suspend fun batchUpdateSortOrders(scoreInfos: Map<String, Int>) {
        scoreInfos.forEach { (fileUid, newScore) ->
            updateSortOrder(fileUid, newScore)
        }
    }

    /**
     * Only ever raises a value: stored 5 with order 3 stays 5, while stored 2 becomes 3.
     */
    @Query("""
        UPDATE instrument_score 
        SET sort_order = :order 
        WHERE item_id = :itemId AND sort_order < :order
    """)
    suspend fun updateSortOrder(itemId: String, order: Int)
}
