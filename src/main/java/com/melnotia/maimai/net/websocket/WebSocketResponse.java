/*
 * Decodes a received frame from a ByteBuffer. It reads the five header values in frame order, then
 * copies exactly bodySize bytes into a ResponseBody. Any bytes after the body stay unread in the
 * buffer.
 */
package com.melnotia.maimai.net.websocket;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class WebSocketResponse {

    public Header header;
    public ResponseBody body;

    public WebSocketResponse(ByteBuffer byteBuffer) {
        // Java evaluates these arguments left to right, so the short and the four ints are
        // consumed in frame order; fewer than 18 remaining bytes throw BufferUnderflowException.
        this.header = new Header(byteBuffer.getShort(), byteBuffer.getInt(), byteBuffer.getInt(),
                byteBuffer.getInt(), byteBuffer.getInt());
        final int bodyLength = header.bodySize;
        // The declared length is checked before allocating: a negative size, or one larger than
        // what remains (say 12 declared with 10 left), throws BufferUnderflowException instead of
        // reading past the frame.
        if (bodyLength < 0 || bodyLength > byteBuffer.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] bytes = new byte[bodyLength];
        byteBuffer.get(bytes, 0, bodyLength);
        body = body(bytes);
    }

    public ResponseBody body(byte[] content) {
        return ResponseBody.create(content);
    }

    @Override
    public String toString() {
        return "WebSocketResponse{" +
                "header=" + header +
                ", body=" + body +
                '}';
    }


}
