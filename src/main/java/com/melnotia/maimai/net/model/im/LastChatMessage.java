/*
 * Serializable summary of a conversation's latest message, creation time and content, stored
 * flattened into Conversation's message_ columns.
 */
package com.melnotia.maimai.net.model.im;

import java.io.Serializable;

public class LastChatMessage implements Serializable {

    public long createTime;
    public String content;


    /**
     * No-argument constructor used when rows are read back, with fields assigned afterwards.
     */
    public LastChatMessage() {

    }

    public LastChatMessage(long createTime,
                           String content) {
        this.createTime = createTime;
        this.content = content;
    }
}
