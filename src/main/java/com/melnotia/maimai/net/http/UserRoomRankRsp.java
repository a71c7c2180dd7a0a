/*
 * Room ranking lists, split into charm and rich boards, each for today and for history.
 */
package com.melnotia.maimai.net.http;

import java.util.List;

public class UserRoomRankRsp {
    public List<UserRoomRankVo> charmToday;
    public List<UserRoomRankVo> charmHistory;
    public List<UserRoomRankVo> richToday;
    public List<UserRoomRankVo> richHistory;
}
