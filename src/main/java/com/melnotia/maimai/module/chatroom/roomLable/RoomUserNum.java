package com.melnotia.maimai.module.chatroom.roomLable;

/**
 * One room user-count option of the tag list; content is the text shown on the tag.
 */
public class RoomUserNum {
    public String content;
}
