/*
 * Process-wide Room database stored in the file "im.db" at schema version 1, holding the
 * im_conversation table and exposing its DAO.
 */
package com.melnotia.maimai.net.model.im;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

@Database(entities = {
        Conversation.class
}, version = 1)
public abstract class AppImDatabase extends RoomDatabase {

    private static final Object sLock = new Object();
    private static AppImDatabase INSTANCE;

    public abstract ConversationDao conversationDao();

    // Lazily builds the single instance under sLock so concurrent callers share one database; the
    // application context is used so that no activity context is held by the long-lived instance.
    public static AppImDatabase getInstance(Context context) {
        synchronized (sLock) {
            if (INSTANCE == null) {
                INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                        AppImDatabase.class, "im.db")
                        .build();
            }
            return INSTANCE;
        }
    }

}
