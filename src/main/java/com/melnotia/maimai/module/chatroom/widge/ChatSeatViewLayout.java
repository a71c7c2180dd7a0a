/*
 * Container that inflates eight seat views from one layout and passes room-wide updates to them.
 * Position 0 is view_chat_seat_1 through position 7 for view_chat_seat_8, and every per-seat
 * method takes that index. Room info updates each seat, then gives all seats the room's most-liked
 * uid so they can refresh their like badges. Speaking state is matched by uid rather than
 * position, and pause or resume is passed to every seat.
 */
package com.melnotia.maimai.module.chatroom.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.mika.alo.R;
import com.melnotia.maimai.chatinput.expression.ExpressionInfo;
import com.melnotia.maimai.net.model.jce.RoomInfo;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;

public class ChatSeatViewLayout extends LinearLayout {

    /**
     * Fixed at eight slots, filled by bindSeatViews; a slot is null when the layout lacks its id.
     */
    private ChatSeatView[] seatViews = new ChatSeatView[8];

    public ChatSeatViewLayout(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public ChatSeatViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public ChatSeatViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.activity_chatroom_seat_layout, this, true);
        bindSeatViews();
    }

    /**
     * The most-liked uid is computed once and passed to every seat, so each seat compares it with
     * its own user itself.
     */
    public void applyRoomInfo(RoomInfo roomInfo) {
        long mostRank = RoomManagerUtils.getMostLikedUid(roomInfo);
        for(int i = 0, size = seatViews.length; i < size; i++) {
            if (seatViews[i] != null) {
                seatViews[i].updateLikeValue(mostRank);
            }
        }
    }

    private void bindSeatViews() {
        seatViews[0] = findViewById(R.id.view_chat_seat_1);
        seatViews[1] = findViewById(R.id.view_chat_seat_2);
        seatViews[2] = findViewById(R.id.view_chat_seat_3);
        seatViews[3] = findViewById(R.id.view_chat_seat_4);
        seatViews[4] = findViewById(R.id.view_chat_seat_5);
        seatViews[5] = findViewById(R.id.view_chat_seat_6);
        seatViews[6] = findViewById(R.id.view_chat_seat_7);
        seatViews[7] = findViewById(R.id.view_chat_seat_8);
    }

    /**
     * A null room info is ignored. Each seat gets the room info before applyRoomInfo, so the like
     * values are worked out on the updated seats.
     */
    public void setRoomInfo2(RoomInfo roomInfo2, int type) {
        if (roomInfo2 == null) {
            return;
        }
        for(int i = 0; i < 8 && i < seatViews.length; i++) {
            seatViews[i].setRoomInfo(roomInfo2);
        }

        applyRoomInfo(roomInfo2);
    }

    /**
     * position must be 0 to 7; it is used as an array index with no range check.
     */
    public void setSeatUser(int position, ExpressionInfo expressionInfo) {
        seatViews[position].showEmoji(expressionInfo);
    }

    public void setSeatUserWithFlag(int position, ExpressionInfo expressionInfo, int flag) {
        seatViews[position].showEmojiFrame(expressionInfo, flag);
    }

    /**
     * Positions outside 0 to 7 are ignored here, unlike the other per-seat setters.
     */
    public void clearSeat(int pos) {
        if (pos >= 0 && pos < 8) {
            seatViews[pos].onTalking();
        }
    }

    public void setMicState(int position) {
        seatViews[position].refreshMicView();
    }

    /**
     * Seats whose user id is 0 are skipped, so a uid of 0 never matches an empty seat. More than
     * one seat holding the same uid would all be updated.
     */
    public void setSpeakingState(long lUid, boolean isSpeaking) {
        for(int i = 0; i < seatViews.length; i++) {
            if (seatViews[i] != null && seatViews[i].getCurrentSeatUserId() != 0
                    && seatViews[i].getCurrentSeatUserId() == lUid) {
                seatViews[i].setAttached(isSpeaking);
            }
        }
    }

    /**
     * Null slots are skipped in both pause and resume.
     */
    public void releaseSeats() {
        for(ChatSeatView seatView : seatViews) {
            if (seatView != null) {
                seatView.pause();
            }
        }
    }

    public void refreshSeats() {
        for(ChatSeatView seatView : seatViews) {
            if (seatView != null) {
                seatView.resume();
            }
        }
    }
}
