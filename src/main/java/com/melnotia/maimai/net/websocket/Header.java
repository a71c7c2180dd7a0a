package com.melnotia.maimai.net.websocket;

/**
 * The 18-byte frame header of the websocket protocol, in wire order: version (2 bytes), header
 * length, body size, message id and command (4 bytes each, big-endian).
 */
public class Header {

    public short version;

    public int headerLength;

    public int bodySize;

    public int messageId;

    public int command;

    public Header(short version, int headerLength, int bodySize, int messageId, int command) {
        this.version = version;
        this.headerLength = headerLength;
        this.bodySize = bodySize;
        this.messageId = messageId;
        this.command = command;
    }

    @Override
    public String toString() {
        return "Header{" +
                "version=" + version +
                ", headerLength=" + headerLength +
                ", bodySize=" + bodySize +
                ", messageId=" + messageId +
                ", command=" + command +
                '}';
    }
}
