package com.melnotia.maimai.net.websocket;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okio.Buffer;
import okio.ByteString;

/** The IM socket's framing of a body that HeaderHelper has framed into a sink. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketRequestTest {

    @Test
    public void aFramedBodyPastOneBufferSegmentIsSentWhole() throws Exception {
        byte[] body = new byte[9000];
        Arrays.fill(body, (byte) 7);
        ByteString sent = new WebSocketRequest().setCommand(3).setMessageId(5)
                .setBody(HeaderHelper.bufferedSink(5, 3, body)).build();

        // The request's 18-byte header around HeaderHelper's: version, header length, body length, message id, command.
        Buffer frame = new Buffer().write(sent);
        frame.skip(2 + 4);
        assertEquals(18 + 9000, frame.readInt());
        frame.skip(4 + 4 + 2 + 4); // the outer id and command, the inner version and header length
        assertEquals(9000, frame.readInt());
        frame.skip(4 + 4); // the inner id and command
        assertEquals(ByteString.of(body), frame.readByteString());
    }
}
