/*
 * Thin front over an SEPBEventDataOperation for the event cache: insert, read a batch, delete by
 * id, count. Adding and cleaning up both return the table's row count afterwards, so callers learn
 * the new backlog size in the same call.
 */
package com.telneria.apm.cache;

import android.content.Context;

import java.util.Set;

/**
 * 事件缓存入口：写入、按批取出、取出后清理
 */
public class SEPBDbAdapter {
    private final SEPBDataOperation dataOperation;

    public SEPBDbAdapter(Context context, String projectId) {
        dataOperation = new SEPBEventDataOperation(context, projectId);
    }

    public int addEvent(String tableName, byte[] event) {
        int code = dataOperation.insertData(tableName, event);
        // A zero insert code is replaced by the row count after the insert; any other code is
        // returned unchanged.
        return code == 0 ? dataOperation.queryAllDataCount(tableName) : code;
    }

    public SEPBDataOperation.QueryResult generateDataString(String tableName, int limit) {
        return dataOperation.queryData(tableName, limit);
    }

    /**
     * 删除已取出的数据，返回剩余条数
     */
    public int cleanupEvents(String tableName, Set<String> ids) {
        dataOperation.deleteData(tableName, ids);
        return dataOperation.queryAllDataCount(tableName);
    }

    public int getEventCount(String tableName) {
        return dataOperation.queryAllDataCount(tableName);
    }
}
