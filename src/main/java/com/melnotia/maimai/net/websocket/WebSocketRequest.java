/*
 * Builds an outgoing frame: an 18-byte header of version, header length, body length, message id
 * and command, then the body bytes. Each setter returns this so calls can chain, and build
 * serializes the current state at the end, so the order of setter calls does not matter. Without
 * setBody, the body is an empty JSON object.
 */
package com.melnotia.maimai.net.websocket;

import android.text.TextUtils;

import java.io.IOException;

import com.melnotia.log.Logger;

import okio.Buffer;
import okio.BufferedSink;
import okio.ByteString;
import okio.Okio;
import okio.Sink;

import org.json.JSONObject;

public class WebSocketRequest {
    private static final int HEADER_VERSION = 1;

    /**
     * Two bytes for the short version plus four ints of four bytes each: 2 + 16 = 18.
     */
    private static final int HEADER_LENGTH = 18;
    String TAG = "WebSocketRequest";
    Header header;
    byte[] body;

    /**
     * 构建消息结构头部
     */
    public WebSocketRequest() {
        this.header = new Header((short) HEADER_VERSION, HEADER_LENGTH, 0, 0, 0);
        // build takes the length from body.length, so a request sent without setBody carries the
        // 2-byte body "{}" in a 20-byte frame.
        this.body = new JSONObject().toString().getBytes();
    }

    public ByteString build() {
        final BufferedSink bufferedSink = new Buffer();
        try {
            bufferedSink.writeShort(1); // 头部版本默认1
            bufferedSink.writeInt(HEADER_LENGTH); // 头部长度
            bufferedSink.writeInt(body.length); // 写入包体长度
            bufferedSink.writeInt(header.messageId); // 写入消息ID
            bufferedSink.writeInt(header.command); // 写入命令
            bufferedSink.write(body); // 写入包体
        } catch (IOException e) {
            Logger.withTag(TAG).log(e, "Error while buffered", new Object[]{});
        }
        // readByteString drains the Buffer into an immutable ByteString; each call makes a fresh
        // Buffer, so build can be called again.
        return bufferedSink.buffer().readByteString();
    }

    public int getCommand() {
        return header.command;
    }

    public WebSocketRequest setBody(String body) {
        // Null or empty text falls back to "{}", so this setter always leaves a JSON object as the
        // body.
        if (TextUtils.isEmpty(body)) {
            body = new JSONObject().toString();
        }
        // bodySize is the encoded byte count, not the character count, so a multi-byte character
        // adds more than one.
        header.bodySize = body.getBytes().length;
        this.body = body.getBytes();
        return this;
    }

    public WebSocketRequest setBody(BufferedSink bodyByteStrings) {
        byte[] encodeBody = null;
        if (bodyByteStrings != null) {
            // Reads every byte held in the sink's buffer, which empties it; a null sink gives an
            // empty body with bodySize 0.
            encodeBody = bodyByteStrings.buffer().readByteArray();
        } else {
            encodeBody = new byte[0];
        }
        header.bodySize = encodeBody.length;
        this.body = encodeBody;
        return this;
    }

    public WebSocketRequest setCommand(int command) {
        header.command = command;
        return this;
    }

    public WebSocketRequest setMessageId(int messageId) {
        header.messageId = messageId;
        return this;
    }

    @Override
    public String toString() {
        return "WebSocketRequest{" +
                "header=" + header +
                ", body=" + new String(body) +
                '}';
    }

}
