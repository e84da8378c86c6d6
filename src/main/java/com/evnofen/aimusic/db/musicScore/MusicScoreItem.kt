/*
 * Room entity for one row of music_scores, keyed by item_id. The unique index on item_id repeats
 * the uniqueness the primary key already gives. The defaultValue entries give the SQL columns the
 * same defaults as the Kotlin ones: type 10001, sort_order 0 and data_version 1.
 */
package com.evnofen.aimusic.db.musicScore

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One score of the music_scores table; the columns follow AppDatabase_Impl's schema.
 */
@Entity(
    tableName = "music_scores",
    indices = [Index(value = ["item_id"], unique = true), Index(value = ["sort_order"])]
)
/**
 * sortOrder is the only mutable field, so a row can be reordered in place; any other change needs
 * copy().
 */
data class MusicScoreItem(
    @PrimaryKey
    @ColumnInfo(name = "item_id") val itemId: String,
    @ColumnInfo(name = "type", defaultValue = "10001") val type: Int = 10001,
    @ColumnInfo(name = "song_name") val songName: String,
    @ColumnInfo(name = "artist") val artist: String? = null,
    @ColumnInfo(name = "duration") val duration: Long? = null,
    @ColumnInfo(name = "bpm") val bpm: Int? = null,
    @ColumnInfo(name = "tone") val tone: String? = null,
    @ColumnInfo(name = "instrument") val instrument: String? = null,
    @ColumnInfo(name = "melody_zip_url") val melodyZipUrl: String? = null,
    @ColumnInfo(name = "melody_zip_md5") val melodyZipMd5: String? = null,
    @ColumnInfo(name = "sections") val sections: String,
    val joystickA: String? = null,
    val joystickB: String? = null,
    val drumPreset: String? = null,
    val notePresetVo: String? = null,
    @ColumnInfo(name = "sort_order", defaultValue = "0") var sortOrder: Int = 0,
    // 数据版本，MIGRATION_1_2 加入
    @ColumnInfo(name = "data_version", defaultValue = "1") val dataVersion: Int = 1
)
