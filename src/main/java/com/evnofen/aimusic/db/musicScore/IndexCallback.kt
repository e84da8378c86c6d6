package com.evnofen.aimusic.db.musicScore

import androidx.room.RoomDatabase
import sqlite.SqliteDatabase

class IndexCallback : RoomDatabase.b_2() {
    /**
     * Adds an index on sort_order to speed sorting by that column.
     */
    override fun a(db: SqliteDatabase) {
        // 创建索引
        db.execSQL("CREATE INDEX idx_sort_order ON music_scores(sort_order)")
    }
}
