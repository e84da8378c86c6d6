package com.evnofen.aimusic.db.favorite

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import com.evnofen.aimusic.db.musicScore.MusicScoreItem

/**
 * Deleting a MusicScoreItem row also deletes its favorite row, through CASCADE on item_id.
 */
@Entity(
    tableName = "favorites",
    foreignKeys = [ForeignKey(
        entity = MusicScoreItem::class,
        parentColumns = ["item_id"],
        childColumns = ["item_id"],
        onDelete = ForeignKey.CASCADE
    )]
)
/**
 * Keyed by the score id, so each score can be favorited at most once.
 */
data class FavoriteEntity(
    @PrimaryKey
    @ColumnInfo(name = "item_id") // 与 MusicScoreItem 主键建立外键
    val musicScoreItemId: String,
    @ColumnInfo(name = "sort_order") var sortOrder: Int, // 用于排序
    @ColumnInfo(name = "created_at") val createdAt: Long
)
