/*
 * Serializable bean for one system message, holding its type, cover image, date text, title,
 * content, ids, push time and external link, each read and written through plain accessors.
 * isImageText is the only value derived from the fields; it tests msgType against the
 * image-and-text code 2.
 */
package com.melnotia.maimai.net.model.systemmsg;

import java.io.Serializable;

/**
 * 系统消息item
 */

public class SystemMsgItem implements Serializable{
    private int msgType;//消息类型 2:图文
    private String cover;//消息封面
    private String date;//日期
    private String title;//标题
    private String content;//内容
    private long msgId;
    private long pushTime;
    private String url;//外部连接
    private long receiveId;

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public String getDate() {
        return date;
    }

    public long getMsgId() {
        return msgId;
    }

    public long getPushTime() {
        return pushTime;
    }

    public long getReceiveId() {
        return receiveId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public void setReceiveId(long receiveId) {
        this.receiveId = receiveId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // The printed label is "ListItem", not the class name, and numeric fields are wrapped in
        // quotes just like strings, so this output is only meant to be read as text.
        return "ListItem{" +
                "cover = '" + cover + '\'' +
                ",date = '" + date + '\'' +
                ",msgType = '" + msgType + '\'' +
                ",msgId = '" + msgId + '\'' +
                ",pushTime = '" + pushTime + '\'' +
                ",title = '" + title + '\'' +
                ",content = '" + content + '\'' +
                ",url = '" + url + '\'' +
                ",receiveId = '" + receiveId + '\'' +
                "}";
    }

    /**
     * True only for msgType 2; any other value, including the default 0 of an item whose type was
     * never set, gives false.
     */
    public boolean isImageText() {
        return msgType==2;
    }
}
