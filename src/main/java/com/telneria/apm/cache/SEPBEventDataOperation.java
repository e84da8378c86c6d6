/*
 * Event store for the cache: insertData first runs the size-based eviction, then writes the event
 * blob with the current time as created_at. queryData reads up to limit rows with flush_status 0,
 * oldest first, and sets them to 1 before returning. A following call therefore skips those rows
 * until updateFlushStatus resets them. The log tag becomes the simple class name.
 */
package com.telneria.apm.cache;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.telneria.apm.log.SEPBLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 事件数据管理类
 */
class SEPBEventDataOperation extends SEPBDataOperation {
    //                                 数据相关参数
    private int projectId;


    public SEPBEventDataOperation(Context context, String projectId) {
        super(context, projectId);
        TAG = this.getClass().getSimpleName();
    }

    @Override
    public void updateFlushStatus(String tableName, Set<String> ids, boolean status) {
        try {
            //根据事件id去更改数据库中的刷新状态
            //也就是那个flush_status字段
            for (String id : ids) {
                String[] paramIds = {id};
                // 把数据的刷新状态修改成status对应的值
                ContentValues value = new ContentValues();
                value.put("flush_status", status ? 1 : 0);
                getWritableDatabase().update(tableName, value, " _id = ? ", paramIds);
            }
        } catch (Exception e) {
            SEPBLog.log(e);
        }
    }

    @Override
    public void deleteData(String tableName, String lastId) {
        super.deleteData(tableName, lastId);
    }

    @SuppressLint("Range")
    @Override
    public QueryResult queryData(String tableName, int limit) {
        //parsedEvents存储事件数据
        List<byte[]> parsedEvents = new ArrayList<>();
        //ids存储eventId
        List<String> ids = new ArrayList<>();
        QueryResult result = new QueryResult();
        String lastId = null;
        Cursor cursor = null;
        try {
            //查询未刷新的数据，按照创建时间升序排列并限制条数
            cursor = getWritableDatabase().query(tableName,
                    null,
                    "flush_status = ?",
                    new String[]{"0"},
                    null,
                    null,
                    "created_at ASC LIMIT " + limit);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    try {
                        // lastId comes from the final row even when that row has no data, so it
                        // can name a row that is missing from ids.
                        if (cursor.isLast()) {
                            //记录最后一条数据的id
                            lastId = cursor.getString(cursor.getColumnIndex("_id"));
                        }
                        byte[] data = cursor.getBlob(cursor.getColumnIndex("data"));
                        // Rows with null data are left out of both lists and so are not marked as
                        // flushing.
                        if (data != null) {
                            ids.add(cursor.getString(cursor.getColumnIndex("_id")));
                            parsedEvents.add(data);
                        }
                    } catch (Exception e) {
                        SEPBLog.log(e);
                    }
                }
            }
            // Marks everything read as flushing; if the loop found nothing, this makes no change.
            updateFlushStatus(tableName, new HashSet<>(ids), true);
        } catch (SQLiteException e) {
            SEPBLog.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        result.ids = ids;
        // With no rows read, lastId and result stay null, which deleteDataLowMemory treats as
        // nothing to evict; ids is always set.
        if (null != lastId) {
            result.lastId = lastId;
            result.result = parsedEvents;
        }
        return result;
    }

    @Override
    public int insertData(String tableName, byte[] event) {
        int result = 0;
        try {
            // A nonzero result means eviction found nothing left to remove, and the event is not
            // stored.
            int isDelete = deleteDataLowMemory(tableName);
            if (isDelete != 0) {
                return -2;
            }
            ContentValues cv = new ContentValues();
            cv.put("data", event);
            // created_at holds epoch milliseconds and drives the oldest-first order in queryData.
            cv.put("created_at", System.currentTimeMillis());
            // Returns -1 on insert failure, and 0 on success or a caught exception.
            if (-1 == getWritableDatabase().insert(tableName, "_id", cv)) {
                result = -1;
            }
        } catch (Exception e) {
            SEPBLog.log(e);
        }
        return result;
    }

}
