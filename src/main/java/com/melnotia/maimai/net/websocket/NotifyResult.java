package com.melnotia.maimai.net.websocket;

/**
 * Body of a NOTIFY or CHAT_NOTIFY frame. uri names the payload type (8000 = chat message, the
 * others are looked up in ClassRegistry); command holds the payload JSON as a string.
 */
public class NotifyResult {

    public long uri;

    public String command;

    @Override
    public String toString() {
        return "NotifyResult{" +
                "uri=" + uri +
                ", command='" + command + '\'' +
                '}';
    }
}
