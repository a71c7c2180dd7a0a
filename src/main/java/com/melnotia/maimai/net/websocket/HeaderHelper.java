/*
 * Encodes one binary frame into an okio Buffer: an 18-byte header, made of a short version and
 * four ints for header length, body length, message id and command, followed by the body bytes.
 * okio writes these values big-endian, in the same field order that WebSocketResponse reads back.
 */
package com.melnotia.maimai.net.websocket;

import java.io.IOException;

import com.melnotia.log.Logger;

import okio.Buffer;
import okio.BufferedSink;

public class HeaderHelper {
    private static final String TAG = "HeaderHelper";

    // 头部长度
    private static final int HEADER_LENGTH = 18;

    public static BufferedSink bufferedSink(int messageId, int command, byte[] body) {
        final BufferedSink bufferedSink = new Buffer();
        // A null body writes length 0 and no payload. An empty array takes the other path but also
        // writes zero body bytes, so both give an 18-byte frame; a 5-byte body gives 23 bytes.
        boolean emptyBody = body == null;
        try {
            bufferedSink.writeShort(1); // 头部版本默认1
            bufferedSink.writeInt(18); // 头部长度默认18
            bufferedSink.writeInt(emptyBody ? 0 : body.length); // 写入包体长度
            bufferedSink.writeInt(messageId); // 写入消息ID
            bufferedSink.writeInt(command); // 写入命令
            if (!emptyBody) {
                bufferedSink.write(body); // 写入包体
            }
        } catch (IOException e) {
            // Write errors are logged and swallowed, so the caller still gets the buffer holding
            // whatever was written before the failure.
            Logger.withTag(TAG).log(e, "Error while buffered", new Object[]{});
        }
        return bufferedSink;
    }

}
