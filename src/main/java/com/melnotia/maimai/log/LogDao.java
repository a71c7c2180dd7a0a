/*
 * Room query interface for log entries: it reads the newest 200 rows by id, counts rows, inserts
 * and deletes given entries by primary key, and empties the whole table.
 */
package com.melnotia.maimai.log;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface LogDao {

    @Query("SELECT * FROM log_item order by id desc limit 200")
    List<LogItem> getAll();

    @Query("SELECT COUNT(id) FROM log_item")
    int getCount();

    @Insert
    void insertAll(LogItem... users);

    @Delete
    void deleteAll(LogItem... users);

    @Query("DELETE FROM log_item")
    void deleteLogItems();

}
