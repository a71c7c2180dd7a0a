/*
 * Plain serializable holder of a chat member's uid, nickname, avatar and ban flag.
 */
package com.melnotia.maimai.net.model.im;

import java.io.Serializable;

public class ChatMember implements Serializable {
    public boolean ban;
    public long uid;
    public String nickname;
    public String avatar;
}
