/*
 * Keeps one record per chat room of when it was saved and by which user, in the SQLite table that
 * ChatMeetDbHelper defines. saveMeetInfo writes or overwrites the row for a room, stamped with the
 * current time and the logged-in user's iMMId, and queryMeetInfo reads it back only if that same
 * user saved it. Both methods share one database handle taken once through getInstance and give
 * up, returning false or null, when that handle is null.
 */
package com.melnotia.maimai.module.chatroom.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.melnotia.maimai.AppState;
import com.melnotia.maimai.utils.TimeUtils;

public class ChatMeetDao {
    /**
     * Lazily created by getInstance and then reused, so the database handle it holds is fixed by
     * the first call.
     */
    private static ChatMeetDao instance;
    private SQLiteDatabase database;

    /**
     * The handle may be null, because ChatMeetDbHelper.getDatabase returns null for a locked or
     * read-only database; every method checks for that first.
     */
    public ChatMeetDao(SQLiteDatabase database) {
        this.database = database;
    }

    public static ChatMeetDao getInstance() {
        if (instance == null) {
            instance = new ChatMeetDao(ChatMeetDbHelper.getDatabase());
        }

        return instance;
    }

    /**
     * roomId is the table's primary key, so replace overwrites any earlier row for the same room,
     * whatever user saved it. Returns true only when the replace completed inside a successful
     * transaction. Failures inside the try are caught and give false.
     */
    public boolean saveMeetInfo(long roomId) throws SQLiteException {
        if (database == null) {
            return false;
        }
        boolean result = false;
        database.beginTransaction();
        ContentValues values = new ContentValues();
        values.put(ChatMeetDbHelper.COLUMN_ROOM_ID, roomId);
        values.put(ChatMeetDbHelper.COLUMN_SAVE_TIME, TimeUtils.getNowDateString());
        // Reads the current user through AppState.userInfo, so a user must be set before saving.
        values.put(ChatMeetDbHelper.COLUMN_USER_ID, AppState.userInfo.get().iMMId);
        try {
            database.replace(ChatMeetDbHelper.TABLE_NAME, null, values);
            database.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }

        return result;
    }

    /**
     * Matches on both roomId and the current user's id, so a room saved under a different user
     * gives null. Only the first matching row is read.
     */
    public ChatMeetInfo queryMeetInfo(long roomId) {
        if (database == null) {
            return null;
        }
        ChatMeetInfo chatMeetInfo = null;
        database.beginTransaction();
        try {
            // Turned into a string because query selection arguments are strings.
            String useId = AppState.userInfo.get().iMMId + "";

            Cursor cursor = database.query(ChatMeetDbHelper.TABLE_NAME,
                    null, "roomId = ? and userId = ?",
                    new String[] {String.valueOf(roomId), useId},
                    null, null, null);


            if (cursor.moveToNext()) {
                chatMeetInfo = new ChatMeetInfo();
                chatMeetInfo.setRoomId(cursor.getLong(cursor.getColumnIndex(ChatMeetDbHelper.COLUMN_ROOM_ID)));
                chatMeetInfo.setSaveTime(cursor.getString(cursor.getColumnIndex(ChatMeetDbHelper.COLUMN_SAVE_TIME)));
                chatMeetInfo.setUseId(cursor.getLong(cursor.getColumnIndex(ChatMeetDbHelper.COLUMN_USER_ID)));
            }
            cursor.close();
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Checked so that endTransaction runs only while a transaction is still open.
                if (database.inTransaction()) {
                    database.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return chatMeetInfo;
    }

}
