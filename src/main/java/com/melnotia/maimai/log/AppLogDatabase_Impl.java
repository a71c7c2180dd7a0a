/*
 * Concrete Room database for the log_item table. It defines the schema, opens the SQLite file
 * through the helper factory given in the configuration, checks the stored table against the
 * expected shape, and creates one LogDao_Impl on first use. Room drives the open helper's
 * callbacks, and onOpen records the database and starts invalidation tracking before user
 * callbacks run.
 */
package com.melnotia.maimai.log;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class AppLogDatabase_Impl extends AppLogDatabase {
  /**
   * Volatile so the unlocked read in logDao sees an instance that was fully built inside the lock.
   */
  private volatile LogDao _logDao;

  @Override
  public void clearAllTables() {
    // Clearing is blocking disk work, so it is refused on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `log_item`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint and then VACUUM shrink the file; VACUUM
      // cannot run inside a transaction, hence the inTransaction check.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "log_item");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Schema version 1: id autoincrements and is not null, text may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `log_item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `text` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash that the open helper compares against on later opens.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"0a60db10819daece3eaed0f5664ddfcf\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `log_item`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Records the opened database and starts invalidation tracking before any user callback
        // sees it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected shape: id is INTEGER, not null, primary key position 1; text is TEXT and
        // nullable; no foreign keys or indices. Any difference from the table on disk throws with
        // both descriptions.
        final HashMap<String, TableInfo.Column> _columnsLogItem = new HashMap<String, TableInfo.Column>(2);
        _columnsLogItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLogItem.put("text", new TableInfo.Column("text", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLogItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLogItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLogItem = new TableInfo("log_item", _columnsLogItem, _foreignKeysLogItem, _indicesLogItem);
        final TableInfo _existingLogItem = TableInfo.read(_db, "log_item");
        if (! _infoLogItem.equals(_existingLogItem)) {
          throw new IllegalStateException("Migration didn't properly handle log_item(com.melnotia.maimai.log.LogItem).\n"
                  + " Expected:\n" + _infoLogItem + "\n"
                  + " Found:\n" + _existingLogItem);
        }
      }
    }, "0a60db10819daece3eaed0f5664ddfcf", "8d9c0ccf6a86738ed8c0f94e1a05db2c");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    // The factory comes from the configuration, so the builder, not this method, chooses the
    // SQLite implementation.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public LogDao logDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // null check inside the lock stops two threads from each creating one.
    if (_logDao != null) {
      return _logDao;
    } else {
      synchronized(this) {
        if(_logDao == null) {
          _logDao = new LogDao_Impl(this);
        }
        return _logDao;
      }
    }
  }
}
