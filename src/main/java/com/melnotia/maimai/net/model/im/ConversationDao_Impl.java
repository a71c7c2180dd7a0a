/*
 * Implements ConversationDao over a RoomDatabase with hand-bound SQL. Inserts and deletes go
 * through Room adapters whose bind methods fill statement parameters by position, each wrapped in
 * a transaction; the two queries acquire a pooled RoomSQLiteQuery, read the cursor by column name
 * into Conversation objects, and close the cursor and release the statement in finally. Null
 * handling is kept symmetric: a null last message is written as two NULL message_ columns and read
 * back as null only when both columns are NULL.
 */
package com.melnotia.maimai.net.model.im;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ConversationDao_Impl implements ConversationDao {

    private final RoomDatabase __db;

    /**
     * Built once in the constructor and reused; Room adapters compile their statement lazily and
     * share it across calls.
     */
    private final EntityInsertionAdapter __insertionAdapterOfConversation;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfConversation;

    public ConversationDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Parameters 1 to 8 follow the column order in createQuery exactly, so adding or moving a
        // column means changing both together.
        this.__insertionAdapterOfConversation = new EntityInsertionAdapter<Conversation>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, Conversation value) {
                // Nullable strings must go through bindNull, as bindString does not take null; gid
                // is declared NOT NULL, so a null gid here makes the insert fail.
                if (value.gid == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.gid);
                }
                statement.bindLong(2, value.uid);
                statement.bindLong(3, value.unread);
                if (value.name == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.name);
                }
                if (value.logo == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.logo);
                }
                if (value.type == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.type);
                }
                // A null last fills both message columns with NULL; a non-null last with null
                // content stores its createTime and NULL content, for example (1000, null).
                if (value.last != null) {
                    statement.bindLong(7, value.last.createTime);
                    if (value.last.content == null) {
                        statement.bindNull(8);
                    } else {
                        statement.bindString(8, value.last.content);
                    }
                } else {
                    statement.bindNull(7);
                    statement.bindNull(8);
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `im_conversation`(`gid`,`uid`,`unread`,`name`,`logo`,`type`,`message_createTime`,`message_content`) VALUES (?,?,?,?,?,?,?,?)";
            }
        };
        // Deletion binds only the key, so a Conversation holding just a gid is enough to delete
        // its row.
        this.__deletionAdapterOfConversation = new EntityDeletionOrUpdateAdapter<Conversation>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, Conversation value) {
                if (value.gid == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.gid);
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `im_conversation` WHERE `gid` = ?";
            }
        };
    }

    @Override
    public void insertConversation(Conversation... conversation) {
        // All conversations passed in one call are inserted in a single transaction: if any bind
        // or insert throws, setTransactionSuccessful is skipped and endTransaction rolls back the
        // whole batch.
        __db.beginTransaction();
        try {
            __insertionAdapterOfConversation.insert(conversation);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteConversation(Conversation... conversation) {
        __db.beginTransaction();
        try {
            // handleMultiple runs the bound delete once per object; gids with no matching row
            // delete nothing and raise no error.
            __deletionAdapterOfConversation.handleMultiple(conversation);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Conversation> getConversation(long uid) {
        final String _sql = "SELECT * FROM im_conversation WHERE uid = ?";
        // Statements come from a shared pool sized by argument count, so each acquire must be
        // paired with the release in finally or the pool loses it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, uid);
        // Runs on the calling thread; no thread check is made here.
        final Cursor _cursor = __db.query(_statement);
        try {
            // getColumnIndexOrThrow fails fast if the table layout lacks an expected column,
            // rather than returning wrong data.
            final int _cursorIndexOfGid = _cursor.getColumnIndexOrThrow("gid");
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfUnread = _cursor.getColumnIndexOrThrow("unread");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfLogo = _cursor.getColumnIndexOrThrow("logo");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfLastCreateTime = _cursor.getColumnIndexOrThrow("message_createTime");
            final int _cursorIndexOfLastContent = _cursor.getColumnIndexOrThrow("message_content");
            // The list is presized from the row count; with no matching uid it comes back empty,
            // never null.
            final List<Conversation> _result = new ArrayList<Conversation>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Conversation _item;
                final LastChatMessage _tmpLast;
                // The last message becomes null only when both columns are NULL; if either has a
                // value a LastChatMessage is built, for example createTime 1000 with NULL content
                // gives content null.
                if (_cursor.isNull(_cursorIndexOfLastCreateTime) && _cursor.isNull(_cursorIndexOfLastContent)) {
                    _tmpLast = null;
                } else {
                    _tmpLast = new LastChatMessage();
                    _tmpLast.createTime = _cursor.getLong(_cursorIndexOfLastCreateTime);
                    _tmpLast.content = _cursor.getString(_cursorIndexOfLastContent);
                }
                _item = new Conversation();
                _item.gid = _cursor.getString(_cursorIndexOfGid);
                _item.uid = _cursor.getLong(_cursorIndexOfUid);
                _item.unread = _cursor.getInt(_cursorIndexOfUnread);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.logo = _cursor.getString(_cursorIndexOfLogo);
                _item.type = _cursor.getString(_cursorIndexOfType);
                _item.last = _tmpLast;
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the statement returns to the pool, on both the normal
            // and the exception path.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Conversation findConversationByGid(String gid) {
        final String _sql = "SELECT * FROM im_conversation WHERE gid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null gid is bound as NULL, and in SQL "gid = NULL" matches no row, so the method
        // returns null.
        if (gid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, gid);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfGid = _cursor.getColumnIndexOrThrow("gid");
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfUnread = _cursor.getColumnIndexOrThrow("unread");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfLogo = _cursor.getColumnIndexOrThrow("logo");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfLastCreateTime = _cursor.getColumnIndexOrThrow("message_createTime");
            final int _cursorIndexOfLastContent = _cursor.getColumnIndexOrThrow("message_content");
            final Conversation _result;
            // Only the first row is read; gid is the primary key, so at most one row can match.
            if(_cursor.moveToFirst()) {
                final LastChatMessage _tmpLast;
                if (_cursor.isNull(_cursorIndexOfLastCreateTime) && _cursor.isNull(_cursorIndexOfLastContent)) {
                    _tmpLast = null;
                } else {
                    _tmpLast = new LastChatMessage();
                    _tmpLast.createTime = _cursor.getLong(_cursorIndexOfLastCreateTime);
                    _tmpLast.content = _cursor.getString(_cursorIndexOfLastContent);
                }
                _result = new Conversation();
                _result.gid = _cursor.getString(_cursorIndexOfGid);
                _result.uid = _cursor.getLong(_cursorIndexOfUid);
                _result.unread = _cursor.getInt(_cursorIndexOfUnread);
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.logo = _cursor.getString(_cursorIndexOfLogo);
                _result.type = _cursor.getString(_cursorIndexOfType);
                _result.last = _tmpLast;
            } else {
                // No match yields null rather than an exception; callers must check for it.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
