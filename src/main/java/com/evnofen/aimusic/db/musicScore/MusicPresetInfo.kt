package com.evnofen.aimusic.db.musicScore

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index

/**
 * A user's preset for one score (music_preset table), keyed by score and user.
 */
@Entity(
    tableName = "music_preset",
    primaryKeys = ["item_id", "userId"],
    indices = [Index(value = ["item_id"])]
)
data class MusicPresetInfo(
    @ColumnInfo(name = "item_id") val itemId: String,
    val userId: String,
    val bpm: Int? = null,
    val tone: String? = null,
    val joystickA: String? = null,
    val joystickB: String? = null,
    val drumPreset: String? = null,
    val notePresetVo: String? = null,
    // 是否已同步到乐器，MIGRATION_3_4 加入
    @ColumnInfo(name = "is_sync") val isSync: Boolean = false
)
