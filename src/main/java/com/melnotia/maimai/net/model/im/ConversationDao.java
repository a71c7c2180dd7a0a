/*
 * Room DAO for im_conversation: upsert and delete by gid, list every conversation for a user uid,
 * and look up one conversation by gid.
 */
package com.melnotia.maimai.net.model.im;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface ConversationDao {

    /**
     * REPLACE means inserting a conversation whose gid already exists overwrites the stored row
     * instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertConversation(Conversation... conversation);

    /**
     * Rows are matched by gid alone; the other fields of the passed objects are ignored.
     */
    @Delete
    void deleteConversation(Conversation... conversation);

    @Query("SELECT * FROM im_conversation WHERE uid = :uid")
    List<Conversation> getConversation(long uid);

    /**
     * Returns null when no row has the given gid.
     */
    @Query("SELECT * FROM im_conversation WHERE gid = :gid")
    Conversation findConversationByGid(String gid);
}
