/*
 * Room implementation of the IM database: createOpenHelper creates the im_conversation table and
 * Room's master table on first open, checks the table layout after migrations and runs registered
 * callbacks on create and open. The invalidation tracker watches im_conversation, and
 * clearAllTables empties it off the main thread. conversationDao hands out a single lazily built
 * ConversationDao_Impl bound to this database.
 */
package com.melnotia.maimai.net.model.im;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class AppImDatabase_Impl extends AppImDatabase {

    /**
     * Volatile so the unsynchronised first check in conversationDao sees a fully built DAO
     * published by another thread.
     */
    private volatile ConversationDao _conversationDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate is given schema version 1; the first hash string passed after it is the
        // same value written into room_master_table by createAllTables, so the two must change
        // together.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Column list and constraints must match both the Conversation fields and the
                // TableInfo built in validateMigration, otherwise opening a migrated database
                // throws.
                db.execSQL("CREATE TABLE IF NOT EXISTS `im_conversation` (`gid` TEXT NOT NULL, `uid` INTEGER NOT NULL, `unread` INTEGER NOT NULL, `name` TEXT, `logo` TEXT, `type` TEXT, `message_createTime` INTEGER, `message_content` TEXT, PRIMARY KEY(`gid`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Records the schema identity hash in the fixed row with id 42 so that later opens
                // can compare it with the hash this helper was built with.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7fa77689cf0ee98f9f9d6f5f4b7ed7bf\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Drops only the conversation table; room_master_table is left in place.
                db.execSQL("DROP TABLE IF EXISTS `im_conversation`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int i = 0, size = mCallbacks.size(); i < size; i++) {
                        mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database must be stored and the invalidation tracker initialised before user
                // callbacks run, so callbacks that query through this database find it ready.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int i = 0, size = mCallbacks.size(); i < size; i++) {
                        mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase db) {
                // Describes the expected im_conversation layout: each TableInfo.Column takes name,
                // type, not-null flag and primary key position, so gid is the only key column
                // (position 1) and uid and unread are the only other NOT NULL columns.
                final HashMap<String, TableInfo.Column> _columnsImConversation = new HashMap<String, TableInfo.Column>(8);
                _columnsImConversation.put("gid", new TableInfo.Column("gid", "TEXT", true, 1));
                _columnsImConversation.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0));
                _columnsImConversation.put("unread", new TableInfo.Column("unread", "INTEGER", true, 0));
                _columnsImConversation.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                _columnsImConversation.put("logo", new TableInfo.Column("logo", "TEXT", false, 0));
                _columnsImConversation.put("type", new TableInfo.Column("type", "TEXT", false, 0));
                _columnsImConversation.put("message_createTime", new TableInfo.Column("message_createTime", "INTEGER", false, 0));
                _columnsImConversation.put("message_content", new TableInfo.Column("message_content", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysImConversation = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesImConversation = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoImConversation = new TableInfo("im_conversation", _columnsImConversation, _foreignKeysImConversation, _indicesImConversation);
                // Reads the actual layout from the opened file; any difference in columns, types,
                // nullability, keys, foreign keys or indices fails the open with both layouts in
                // the message.
                final TableInfo _existingImConversation = TableInfo.read(db, "im_conversation");
                if (!_infoImConversation.equals(_existingImConversation)) {
                    throw new IllegalStateException("Migration didn't properly handle im_conversation(com.melnotia.maimai.net.model.im.Conversation).\n"
                            + " Expected:\n" + _infoImConversation + "\n"
                            + " Found:\n" + _existingImConversation);
                }
            }
        }, "7fa77689cf0ee98f9f9d6f5f4b7ed7bf", "d0b1e1b0702be0fdc32212878d4000af");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Queries on im_conversation are tracked so observers are notified when that table
        // changes.
        return new InvalidationTracker(this, "im_conversation");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because deleting and vacuuming run synchronously.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // The delete runs in a transaction so it is applied fully or not at all.
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `im_conversation`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint is run and the cursor closed at
            // once; VACUUM is attempted only when no outer transaction is still open, since SQLite
            // refuses VACUUM inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public ConversationDao conversationDao() {
        // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
        // check inside the lock stops two threads from each creating one.
        if (_conversationDao != null) {
            return _conversationDao;
        } else {
            synchronized (this) {
                if(_conversationDao == null) {
                    _conversationDao = new ConversationDao_Impl(this);
                }
                return _conversationDao;
            }
        }
    }
}
