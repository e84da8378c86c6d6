/*
 * Indexes music_scores.sort_order only when Room first creates the file; databases that are
 * upgraded skip onCreate.
 */
package com.evnofen.aimusic.db.musicScore

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

class IndexCallback : RoomDatabase.Callback() {
    override fun onCreate(db: SupportSQLiteDatabase) {
        // 创建索引
        db.execSQL("CREATE INDEX idx_sort_order ON music_scores(sort_order)")
    }
}
