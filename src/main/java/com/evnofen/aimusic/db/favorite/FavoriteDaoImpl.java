/*
 * Implements the favorites DAO on Room with two operations: an upsert of one row and a read of the
 * highest sort_order. Both hand a Callable to CoroutinesRoom.execute, which runs it on Room's
 * executor and resumes the caller's coroutine with the result. The insertion adapter is built once
 * per DAO and reused for every insert.
 */
package com.evnofen.aimusic.db.favorite;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Room DAO for the favorites table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FavoriteDaoImpl implements FavoriteDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FavoriteEntity> __insertionAdapterOfFavoriteEntity;

  public FavoriteDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoriteEntity = new EntityInsertionAdapter<FavoriteEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that clashes with an existing unique key replaces the old
        // row instead of failing.
        return "INSERT OR REPLACE INTO `favorites` (`item_id`,`sort_order`,`created_at`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, FavoriteEntity value) {
        // Parameter indexes 1 to 3 follow the column order in the INSERT statement above, so the
        // two must be changed together.
        statement.bindString(1, value.getMusicScoreItemId());
        statement.bindLong(2, value.getSortOrder());
        statement.bindLong(3, value.getCreatedAt());
      }
    };
  }

  @Override
  public Object insertFavorite(final FavoriteEntity favorite, Continuation<? super Long> $completion) {
    // Passing true tells Room the work is transactional, and the explicit begin/end below wraps
    // the single insert.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the row id of the inserted or replacing row. setTransactionSuccessful must
          // come before endTransaction, or the insert is rolled back.
          long _result = __insertionAdapterOfFavoriteEntity.insertAndReturnId(favorite);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getMaxSortOrder(Continuation<? super Integer> $completion) {
    // COALESCE turns the NULL that MAX gives on an empty table into 0, so an empty table yields 0
    // rather than null.
    final String _sql = "SELECT COALESCE(MAX(sort_order), 0) FROM favorites";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets cancelling the calling coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // The null branch is reached only when the cursor has no row or a NULL value. With the
          // COALESCE above, an empty table still reads as 0.
          if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
            _result = _cursor.getInt(0);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Returns the pooled query object to RoomSQLiteQuery's pool, and only after the cursor
          // is closed.
          _statement.release();
        }
      }
    }, $completion);
  }

 // An empty list: the bound columns are plain strings and longs, so no type converters are
 // required.
 public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }
}
