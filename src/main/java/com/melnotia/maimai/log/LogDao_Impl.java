/*
 * Implements LogDao over one RoomDatabase. Writes go through statement adapters built once in the
 * constructor and run inside a transaction. Reads acquire a pooled query, map the cursor and
 * release both in finally.
 */
package com.melnotia.maimai.log;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class LogDao_Impl implements LogDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfLogItem;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLogItem;

  private final SharedSQLiteStatement __preparedStmtOfDeleteLogItems;

  public LogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLogItem = new EntityInsertionAdapter<LogItem>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an unset id of 0 into NULL, so SQLite assigns the next autoincrement
        // id; a nonzero id is stored as given, and a clash aborts the insert.
        return "INSERT OR ABORT INTO `log_item`(`id`,`text`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogItem value) {
        stmt.bindLong(1, value.id);
        // A null text is bound as SQL NULL, which the nullable column accepts.
        if (value.text == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.text);
        }
      }
    };
    this.__deletionAdapterOfLogItem = new EntityDeletionOrUpdateAdapter<LogItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `log_item` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogItem value) {
        // Rows are matched on id alone, so an item whose row is already gone changes nothing.
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfDeleteLogItems = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM log_item";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(LogItem... users) {
    // All items share one transaction: if any insert fails, endTransaction runs without
    // setTransactionSuccessful and the whole batch rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLogItem.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(LogItem... users) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfLogItem.handleMultiple(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteLogItems() {
    // The shared statement is acquired before the transaction and released in finally, so it goes
    // back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLogItems.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLogItems.release(_stmt);
    }
  }

  @Override
  public List<LogItem> getAll() {
    // Rows come newest first (highest id), at most 200, which matches the cap LogManager uses when
    // trimming.
    final String _sql = "SELECT * FROM log_item order by id desc limit 200";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
      // The list is sized to the cursor's row count; an empty table yields an empty list, not
      // null.
      final List<LogItem> _result = new ArrayList<LogItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LogItem _item;
        _item = new LogItem();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.text = _cursor.getString(_cursorIndexOfText);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCount() {
    final String _sql = "SELECT COUNT(id) FROM log_item";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT returns one row, but a cursor with no rows would still give 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
