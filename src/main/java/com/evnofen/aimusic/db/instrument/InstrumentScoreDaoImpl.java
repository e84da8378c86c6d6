/*
 * Implements one DAO write on instrument_score: raising an item's sort_order to a given value. A
 * SharedSQLiteStatement keeps the compiled UPDATE so repeated calls can reuse it. Each call runs
 * inside a Room transaction through CoroutinesRoom.execute.
 */
package com.evnofen.aimusic.db.instrument;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO for the instrument_score table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class InstrumentScoreDaoImpl implements InstrumentScoreDao {
  private final RoomDatabase __db;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSortOrder;

  public InstrumentScoreDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfUpdateSortOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The sort_order < ? guard means the value only ever rises. With order 5, a row at 3
        // becomes 5, while a row at 7 stays 7.
        return "UPDATE instrument_score SET sort_order = ? WHERE item_id = ? AND sort_order < ?";
      }
    };
  }

  @Override
  public Object updateSortOrder(final String itemId, final int order, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSortOrder.acquire();
        _stmt.bindLong(1, order);
        _stmt.bindString(2, itemId);
        // The same order is bound twice: once as the new value and once as the guard limit.
        _stmt.bindLong(3, order);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Runs after endTransaction so the shared statement is freed even if the update throws,
          // letting the next call reuse it instead of compiling a new one.
          __preparedStmtOfUpdateSortOrder.release(_stmt);
        }
      }
    }, $completion);
  }

 public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }
}
