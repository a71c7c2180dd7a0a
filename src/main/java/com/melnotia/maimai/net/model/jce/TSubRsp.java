package com.melnotia.maimai.net.model.jce;

/**
 * Body of a SUBSCRIBE_ACK frame: the result code of subscribing to a room (0 ok, 6 already
 * subscribed, others refused).
 */
public class TSubRsp {
    public int code;

    @Override
    public String toString() {
        return "TSubRsp{" +
                "code=" + code +
                '}';
    }
}
