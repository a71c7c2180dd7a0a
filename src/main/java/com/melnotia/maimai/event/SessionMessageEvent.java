/*
 * Holds one ChatMessage reference, stored as given by the constructor in a public field.
 */
package com.melnotia.maimai.event;

import com.melnotia.maimai.net.model.im.ChatMessage;

/**
 * 聊天消息
 */
public class SessionMessageEvent {
    public ChatMessage chatMessage;

    public SessionMessageEvent(final ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }
}
