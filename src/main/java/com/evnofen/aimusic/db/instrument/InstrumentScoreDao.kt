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
     * Writes only when the new value is higher; e.g. stored 80 stays when 70 arrives.
     */
    @Query("""
        UPDATE music_scores 
        SET best_score_accuracy = :order 
        WHERE file_uid = :itemId AND best_score_accuracy < :order
    """)
    suspend fun updateSortOrder(itemId: String, order: Int)
}
