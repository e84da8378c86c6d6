package com.evnofen.aimusic.db.instrument

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A score kept on the instrument (instrument_score table), in the instrument's order.
 */
@Entity(tableName = "instrument_score")
data class InstrumentScoreEntity(
    @PrimaryKey
    @ColumnInfo(name = "item_id") val itemId: String,
    @ColumnInfo(name = "sort_order") var sortOrder: Int,
    @ColumnInfo(name = "created_at") val createdAt: Long
)
