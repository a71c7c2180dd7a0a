/*
 * Room database with the single log_item table, stored in the file logs.db; getInstance builds one
 * process-wide instance on first use, and logDao supplies the accessor that LogManager's worker
 * thread uses.
 */
package com.melnotia.maimai.log;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

@Database(entities = {LogItem.class}, version = 1)
public abstract class AppLogDatabase extends RoomDatabase {

    private static AppLogDatabase INSTANCE;

    private static final Object sLock = new Object();

    public abstract LogDao logDao();

    // Holding sLock makes the null check and the build one step, so concurrent first calls still
    // get one instance; the application context is used so no shorter-lived context is kept.
    public static AppLogDatabase getInstance(Context context) {
        synchronized (sLock) {
            if (INSTANCE == null) {
                INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppLogDatabase.class, "logs.db")
                        .build();
            }
            return INSTANCE;
        }
    }

}
