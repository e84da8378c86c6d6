/*
 * Base for a per-project SQLite cache: the database file is named from the project id and opened
 * through SEPBDBHelper. Subclasses supply reading, inserting and flush-status updates. This class
 * deletes rows, counts them, and evicts old rows once the file reaches a fixed size. Every
 * operation goes through getWritableDatabase, which reopens the helper if the file has vanished;
 * most catch and log exceptions and return a neutral value instead of throwing.
 */
package com.telneria.apm.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.telneria.apm.log.SEPBLog;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * 数据库操作基类
 */
public abstract class SEPBDataOperation {
    /**
     * Tag used for log lines; subclasses replace it.
     */
    String TAG = "SEPB.DataOperation";
    //                                 跟数据库基础操作部分有关的参数
    private final File mDatabaseFile;
    private final Context mContext;
    private SEPBDBHelper dbHelper;

    private String dbName;

    /**
     * Set false when opening the database fails, and true again when the file is found missing.
     */
    private boolean isDbWritable = true;
    ContentResolver contentResolver;
    private String projectId;

    public SEPBDataOperation(Context context, String projectId) {
        dbName = "se_pb_data_" + projectId;
        this.mContext = context;
        this.contentResolver = mContext.getContentResolver();
        this.mDatabaseFile = mContext.getDatabasePath(dbName);
        dbHelper = new SEPBDBHelper(context, dbName, projectId);
        this.projectId = projectId;
    }


    public abstract QueryResult queryData(String tableName, int limit);

    /**
     * 数据库文件是否已达到缓存上限
     */
    private boolean belowMemThreshold() {
        if (mDatabaseFile.exists()) {
            return mDatabaseFile.length() >= getMaxCacheSize(mContext);
        }
        return false;
    }

    //默认配置初始大小为32M
    private long getMaxCacheSize(Context context) {
        return 32 * 1024 * 1024;
    }

    private boolean isDBExist() {
        File file = mContext.getDatabasePath(dbName);
        return file.exists();
    }

    /**
     * Returns 0 when under the limit or when eviction left rows behind. Returns -2 when nothing
     * unflushed could be read or the table is empty after deleting, and insertData then refuses to
     * insert.
     */
    public int deleteDataLowMemory(String tableName) {
        // 当数据库中数据量超过阈值时，采取删除老数据的策略
        // default value is 32MB
        if (belowMemThreshold()) {//当数据超过缓冲值后
            SEPBLog.log(TAG, "There is not enough space left on the device to store events, so will delete 100 oldest events");
            // queryData also marks the rows it reads as flushing, and deleteData then removes
            // every row whose _id is at most the last one returned.
            QueryResult queryResult = queryData(tableName, 100);
            if (queryResult.result == null) {
                return -2;
            } else {
                deleteData(tableName, queryResult.lastId);
                if (queryAllDataCount(tableName) <= 0) {
                    return -2;
                }
            }
        }
        return 0;
    }

    /**
     * Returns null when opening throws SQLiteException; callers that chain a call on the result
     * then throw inside their own catch, which logs the exception.
     */
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase mDb = null;
        // checks if the database file exists under the app's data folder path
        // if not, closes the helper and sets the flag isDbWritable to true
        try {
            // If the file was removed, closing the helper makes the next call create the database
            // again.
            if (!isDBExist()) {
                dbHelper.close();
                isDbWritable = true;
            }
            mDb = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            SEPBLog.log(e);
            isDbWritable = false;
        }
        return mDb;
    }

    /**
     * 删除数据
     */
    public void deleteData(String tableName, String lastId) {
        try {
            // The sentinel "DB_DELETE_ALL" clears the table; any other value deletes all rows with
            // _id up to that value.
            if ("DB_DELETE_ALL".equals(lastId)) {//判断是否全部删除
                getWritableDatabase().delete(tableName, null, null);
            } else {//根据id删除
                getWritableDatabase().delete(tableName, "_id <= ?", new String[]{lastId});
            }
        } catch (Exception e) {
            SEPBLog.log(e);
        }
    }

    /**
     * Issues one delete per id. A null or empty set does nothing, and an error stops the remaining
     * deletes and is logged.
     */
    public void deleteData(String tableName, Set<String> ids) {
        try {
            if (ids != null && !ids.isEmpty()) {
                for (String id : ids) {
                    String[] param_ids = {id};
                    getWritableDatabase().delete(tableName, "_id = ?", param_ids);
                }
            }
        } catch (Exception e) {
            SEPBLog.log(e);
        }
    }

    public abstract int insertData(String tableName, byte[] event);

    public abstract void updateFlushStatus(String tableName, Set<String> ids, boolean status);

    /**
     * 查询数据库
     *
     * @param tableName 表名
     * @param columns   一个代表将要返回的列的String数组。一个null值将返回所有列。
     * @param selection 表达式的筛选条件
     * @param args      参数的筛选条件
     * @param orderBy   排序条件
     * @return 查询到的记录数量
     */
    public int queryDataCount(String tableName, String[] columns, String selection, String[] args, String orderBy) {
        try {
            Cursor cursor = getWritableDatabase().query(tableName, columns, selection, args, null, null, orderBy);
            if (cursor != null) {
                try {
                    return cursor.getCount();
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            SEPBLog.log(e);
        }
        return 0;
    }


    /**
     * 获取数据数量
     */
    public int queryAllDataCount(String tableName) {
        return queryDataCount(tableName, null, null, null, null);
    }

    /**
     * 获取未刷新数据的数量
     */
    public int queryNotFlushingDataCount(String tableName) {
        // Counts the rows not yet marked as flushing.
        return queryDataCount(tableName, null, "flush_status = ?", new String[]{"0"}, null);
    }


    /**
     * Holder filled by queryData; its fields stay null when nothing was read.
     */
    public static class QueryResult {
        public String lastId = null;
        public List<byte[]> result = null;
        public List<String> ids = null;
    }
}
