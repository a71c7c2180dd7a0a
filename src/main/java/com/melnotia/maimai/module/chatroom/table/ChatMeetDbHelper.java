/*
 * Opens the single chat_meet database and creates its one table, whose primary key is the room id,
 * plus a save-time text column and a user id column. getDatabase hands out that database to
 * ChatMeetDao through one lazily built helper. It returns null when the database is locked by the
 * calling thread or opened read-only. A version change drops the table and builds it again, so
 * stored rows do not survive an upgrade.
 */
package com.melnotia.maimai.module.chatroom.table;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blankj.utilcode.util.Utils;

public class ChatMeetDbHelper extends SQLiteOpenHelper {
    public static final String COLUMN_ROOM_ID = "roomId";
    public static final String COLUMN_SAVE_TIME = "savetime";
    public static final String COLUMN_USER_ID = "userId";
    public static final String DATABASE_NAME = "chat_meet";

    /**
     * Raising this number makes onUpgrade run on existing installs, which discards the table's
     * rows.
     */
    public static final int DATABASE_VERSION = 2;

    public static final String TABLE_NAME = "chat_meet_table";
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
            + COLUMN_ROOM_ID + " LONG PRIMARY KEY NOT NULL," + COLUMN_SAVE_TIME + " TEXT,"
            + COLUMN_USER_ID + " LONG)";

    private static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;
    private static ChatMeetDbHelper instance = null;

    public ChatMeetDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Builds the helper from the application context, so it does not hold on to an activity.
     */
    private static ChatMeetDbHelper getInstance() {
        if (instance == null) {
            instance = new ChatMeetDbHelper(Utils.getApp());
        }

        return instance;
    }

    /**
     * Synchronized so that two threads cannot both create the helper. getReadableDatabase usually
     * opens a writable database, and the read-only check returns null when it could not, because
     * the DAO needs to write.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        instance = getInstance();
        SQLiteDatabase db = instance.getReadableDatabase();
        if (db.isDbLockedByCurrentThread()) {
            return null;
        }
        if (db.isReadOnly()) {
            return null;
        }
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping first means a new schema applies at once, at the cost of all saved meet
        // records.
        db.execSQL(DROP_TABLE_SQL);
        onCreate(db);
    }
}
