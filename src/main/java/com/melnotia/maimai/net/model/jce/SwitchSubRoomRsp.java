package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

/**
 * Reply of opening or closing the sub rooms. Callers copy the envelope code into iCode.
 */
public class SwitchSubRoomRsp implements Serializable {
    public int iCode;
}
