/*
 * SQLite helper at schema version 1 whose onCreate builds the events table: an autoincrement id,
 * the serialized event blob, a creation time and a flush_status that defaults to 0.
 */
package com.telneria.apm.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 事件缓存库：events 表保存序列化后的事件
 */
class SEPBDBHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;

    SEPBDBHelper(Context context, String dbName, String projectId) {
        super(context, dbName, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps the statement harmless when the table is already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY AUTOINCREMENT, data BLOB NOT NULL,"
                + " created_at INTEGER NOT NULL, flush_status INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
