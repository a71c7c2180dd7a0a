/*
 * Serializable sender profile (uid, nickname, avatar, title) with Room column annotations and
 * plain getters and setters. ChatMessage embeds it with the sender_ prefix, so there its fields
 * live in that message's own row as sender_uid, sender_nickname, sender_avatar and sender_title.
 * ChatMessage.isSelf compares uid with the signed-in user's id.
 */
package com.melnotia.maimai.net.model.im;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.io.Serializable;

@Entity(tableName = "im_sender")
public class Sender implements Serializable {

    /**
     * Numeric uid keyed as the entity's primary key; a long cannot be null, so it defaults to 0
     * until set.
     */
    @PrimaryKey
    @NonNull
    private long uid;
    @ColumnInfo(name = "nickname")
    private String nickname;
    @ColumnInfo(name = "avatar")
    private String avatar;
    @ColumnInfo(name = "title")
    private String title;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Quotes each value, numbers included, and prints null fields as null.
     */
    @Override
    public String toString() {
        return "Sender{" +
                "uid = '" + uid + '\'' +
                ",nickname = '" + nickname + '\'' +
                ",avatar = '" + avatar + '\'' +
                ",title = '" + title + '\'' +
                '}';
    }
}
