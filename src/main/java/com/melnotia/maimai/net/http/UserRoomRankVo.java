/*
 * One ranking row: user id, gift value, nickname and avatar.
 */
package com.melnotia.maimai.net.http;

public class UserRoomRankVo {
    public long userId;
    public long gift;
    public String nick;
    public String avatar;
}
