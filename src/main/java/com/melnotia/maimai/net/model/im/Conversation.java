/*
 * Room entity for one row of im_conversation: a gid primary key, the owner uid, an unread count,
 * name, logo, type and the last message, whose two fields are stored as message_createTime and
 * message_content. Equality and hashing use gid only, matching the table's primary key, so two
 * objects for the same gid count as one conversation.
 */
package com.melnotia.maimai.net.model.im;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Embedded;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.io.Serializable;

@Entity(tableName = "im_conversation")
public class Conversation implements Serializable {

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "gid")
    public String gid;
    @ColumnInfo(name = "uid")
    public long uid;
    @ColumnInfo(name = "unread")
    public int unread;
    @ColumnInfo(name = "name")
    public String name;
    @ColumnInfo(name = "logo")
    public String logo;
    @ColumnInfo(name = "type")
    public String type;
    /**
     * When last is null both message_ columns are stored as NULL, and reading them back as both
     * NULL restores last as null.
     */
    @Embedded(prefix = "message_")
    public LastChatMessage last;


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || Conversation.class != obj.getClass())
            return false;
        Conversation other = (Conversation) obj;
        // Relies on gid being non-null, as the @NonNull primary key requires.
        return gid.equals(other.gid);
    }

    @Override
    public int hashCode() {
        return gid.hashCode();
    }

    @Override
    public String toString() {
        return "Conversation{" +
                "gid = '" + gid + '\'' +
                ",last = '" + last + '\'' +
                ",unread = '" + unread + '\'' +
                ",name = '" + name + '\'' +
                ",logo = '" + logo + '\'' +
                ",type = '" + type + '\'' +
                '}';
    }
}
