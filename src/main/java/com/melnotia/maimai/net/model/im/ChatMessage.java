/*
 * Chat message model with Room annotations: a primary key mid, content, type, creation time and a
 * send status, with the Sender flattened into sender_ prefixed columns. The ban flag and imageUrl
 * are marked @Ignore and so are kept only in memory. Equality and hashing use mid alone, and
 * convertLastChatMessage turns a message into the last-message summary stored on a Conversation.
 */
package com.melnotia.maimai.net.model.im;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Embedded;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseApplication;

import java.io.Serializable;

import tv.master.common.R;

@Entity(tableName = "im_chatmessage")
public class ChatMessage implements Serializable {

    /**
     * Send states held in status; new messages start as STATUS_SUCCESS unless set otherwise.
     */
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_SENDING = 1;
    public static final int STATUS_FAILURE = 2;


    @Ignore
    private boolean ban;
    @ColumnInfo(name = "nickname")
    private String gid;
    @PrimaryKey
    @NonNull
    private long mid;
    @ColumnInfo(name = "type")
    private String type;
    @ColumnInfo(name = "createTime")
    private long createTime;
    @ColumnInfo(name = "content")
    private String content;
    @ColumnInfo(name = "status")
    private int status = STATUS_SUCCESS;

    /**
     * Sender fields are stored inline as sender_uid, sender_nickname, sender_avatar and
     * sender_title rather than in a separate table.
     */
    @Embedded(prefix = "sender_")
    private Sender sender;

    @Ignore
    private String imageUrl;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public Sender getSender() {
        return sender;
    }

    public void setSender(Sender sender) {
        this.sender = sender;
    }

    public long getMid() {
        return mid;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isBan() {
        return ban;
    }

    public void setBan(boolean ban) {
        this.ban = ban;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Compares with the literal first, so a null type simply gives false.
     */
    public boolean isImage() {
        return "IMG".equals(getType());
    }

    /**
     * Compares the sender's uid with the signed-in uid from UserSession; it reads getSender()
     * directly, so the message must have a sender set.
     */
    public boolean isSelf() {
        return UserSession.getUid2() == getSender().getUid();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Two messages are equal when their mid values match, whatever their content or status, so a
     * resent or updated copy replaces the old one in sets and lists.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || ChatMessage.class != obj.getClass())
            return false;
        ChatMessage other = (ChatMessage) obj;
        return mid == other.mid;
    }

    @Override
    public int hashCode() {
        // Hashes mid only, in step with equals.
        return new Long(mid).hashCode();
    }

    @Override
    public String toString() {
        return "ChatMessage{" +
                "gid = '" + gid + '\'' +
                ",sender = '" + sender + '\'' +
                ",mid = '" + mid + '\'' +
                ",type = '" + type + '\'' +
                ",time = '" + createTime + '\'' +
                ",content = '" + content + '\'' +
                ",ban = '" + ban + '\'' +
                '}';
    }

    /**
     * Image messages get a localized placeholder text instead of their content, while the creation
     * time is kept; for example an "IMG" message yields the img_content string, and any other type
     * keeps its own content.
     */
    public LastChatMessage convertLastChatMessage() {
        if (isImage()) {
            return new LastChatMessage(createTime, BaseApplication.getStringRes(R.string.img_content));
        } else {
            return new LastChatMessage(createTime, content);
        }
    }
}
