/*
 * Seat view for the room owner, built on ChatSeatView, that changes its avatar, nickname, mic icon
 * and follow "+" icon according to whether the room is a match room, whether the current user is
 * the owner, and whether the owner is present. refreshSeat picks one of three paths: blank the
 * seat for match rooms, show a placeholder when the owner is absent, or refresh the user, mic and
 * click handling when the owner is present. A small state value in seatStatus2 decides in
 * showSeatMenu whether the "+" icon may appear and whether tapping the nickname follows the owner.
 * It also stores the avatar's on-screen point in PositionCache under key -1 whenever window focus
 * changes.
 */
package com.melnotia.maimai.module.chatroom.widge;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mika.alo.R;
import com.mylhyl.circledialog.params.CircleItem;
import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.gift.PositionCache;
import com.melnotia.maimai.module.chatroom.ChatRoomHelper;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;

public class ChatOwnerSeat extends ChatSeatView {

    /**
     * Values 2 and 3 keep the "+" icon hidden; any other value lets showSeatMenu enable it. Set to
     * 2 in initViews, to 3 or 0 by setAttached, and to any value by showExpressionRes.
     */
    private int seatStatus2 = 2;

    /**
     * Looked up in initViews, so setRoomLock can only run after initViews.
     */
    private View lockIcon;

    public ChatOwnerSeat(Context context) {
        super(context);
    }

    public ChatOwnerSeat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing in match rooms. When the current user sits in this seat the menu offers invite
     * and gift; anyone else also gets the hat item.
     */
    @Override
    public void onSeatClick() {
        if (!RoomManagerUtils.isMatchRoom()) {
            CircleItem[] items = UserSession.getUid2() == getCurrentSeatUserId() ? new CircleItem[] {
                RoomMenuItems.inviteItem(), RoomMenuItems.sendGiftItem()
            } : new CircleItem[] {
                RoomMenuItems.inviteItem(), RoomMenuItems.sendGiftItem(), RoomMenuItems.sendHatItem()
            };
            showMenu(items);
        }
    }

    /**
     * Left empty because the owner seat controls its "+" icon only through updateFocusView.
     */
    @Override
    protected void setNickAddStatus(boolean status) {
    }

    /**
     * 设置nickname右侧+号图标的显示状态
     *
     * @param isFocused    当page 获得焦点的时候，显示
     *                     否则隐藏
     */
    private void updateFocusView(boolean isFocused) {
        // Owners and match-room viewers never see the icon, whatever the focus state.
        if (RoomManagerUtils.isCurrentRoomOwner() || RoomManagerUtils.isMatchRoom()) {
            if (nickAddIconView != null) {
                nickAddIconView.setVisibility(GONE);
            }
            return;
        }

        if (isFocused) {
            //通知界面获得焦点，
            if (nickAddIconView != null) {
                if (nickView.getVisibility() == VISIBLE) {
                    // The icon shows only when the nickname is visible, has text, and the owner is
                    // currently in the room.
                    if (!TextUtils.isEmpty(nickView.getText()) && RoomManagerUtils.isCurrentOwnerIn()) {
                        nickAddIconView.setVisibility(VISIBLE);
                    } else {
                        nickAddIconView.setVisibility(GONE);

                    }
                } else {
                    nickAddIconView.setVisibility(GONE);
                }
            }
        } else {
            //通知界面失去的焦点
            if (nickAddIconView != null) {
                nickAddIconView.setVisibility(GONE);
            }
        }
    }

    /**
     * Stores the new state and applies it at once, so callers need not call showSeatMenu
     * themselves.
     */
    public void showExpressionRes(int seatStatus) {
        seatStatus2 = seatStatus;
        showSeatMenu();
    }

    @Override
    protected void initViews() {
        super.initViews();

        if (nickView != null) {
            nickView.setVisibility(GONE);
        }

        if (nickAddIconView != null) {
            nickAddIconView.setVisibility(GONE);
        }
        lockIcon = findViewById(R.id.chat_room_lock);
        // Starts in state 2, so the icon is hidden and no nickname click handler is set until the
        // state changes.
        seatStatus2 = 2;
        showSeatMenu();
    }

    /**
     * Both views must exist, because the listeners set below use both. A new listener replaces the
     * old one on each call, so calling this again does not stack handlers.
     */
    private void showSeatMenu() {
        if (nickView == null) {
            return;
        }

        if (nickAddIconView == null) {
            return;
        }

        // in states 2 and 3 the + icon stays hidden and no click handling is set
        if (seatStatus2 != 2 && seatStatus2 != 3) {
            updateFocusView(true);
            nickView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The follow call fires only while the "+" icon is visible, so tapping the
                    // nickname in any other state does nothing.
                    if (nickAddIconView != null && nickAddIconView.getVisibility() == VISIBLE) {
                        if (RoomManagerUtils.getCurrentOwnerInfo() != null) {
                            ChatRoomHelper.updateUserRelation2(RoomManagerUtils.getCurrentOwnerInfo().lUid, true);
                        }
                    }
                }
            });

            nickAddIconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routing the icon tap through the nickname keeps a single place holding the
                    // follow rule.
                    nickView.performClick();
                }
            });
        } else {
            updateFocusView(false);
        }
    }

    /**
     * Shows the default room logo on the "owner left" background, used for match rooms.
     */
    private void hideExpression() {
        if (avatarView == null) {
            return;
        }
        avatarView.setImageResource(R.drawable.ic_room_type_logo_default);
        avatarView.setBackgroundResource(R.drawable.ic_sub_room_owner_leave);
    }

    /**
     * Used when the owner is absent. Special rooms show the logo with an empty nickname, other
     * rooms show the owner's last known nickname over the absent-owner image, and in both cases
     * any emoji is cleared and the "+" icon is hidden.
     */
    private void handleUserAttach() {
        showEmoji(null);

        if (avatarView == null) {
            return;
        }

        if (RoomManagerUtils.isCurrentRoomSpecial()) {
            avatarView.setImageResource(R.drawable.ic_room_type_logo_default);
            avatarView.setBackgroundResource(R.drawable.ic_sub_room_owner_leave);
            if (nickView != null) {
                nickView.setText("");
            }
        } else {
            if (nickView != null && RoomManagerUtils.getCurrentOwnerInfo() != null) {
                nickView.setText(RoomManagerUtils.getCurrentOwnerInfo().sNickName);
            }
            avatarView.setImageResource(R.drawable.ic_chat_room_owner_leave);
            avatarView.setBackgroundResource(R.color.transparent);

            if (nickView != null) {
                nickView.setCompoundDrawablePadding(com.blankj.utilcode.util.ConvertUtils.dp2px(6));
            }
        }
        updateFocusView(false);
    }

    /**
     * The mic icon appears only when the current user owns the room and AppState.firstLaunch is
     * false.
     */
    @Override
    public void refreshMicView() {
        if (micView == null) {
            return;
        }

        if (!RoomManagerUtils.isCurrentRoomOwner()) {
            //如果不是房主的房间，麦克风是不用显示的
            micView.setVisibility(GONE);
            return;
        }

        if (AppState.firstLaunch) {
            if (micView != null) {
                micView.setVisibility(View.GONE);
            }
            return;
        }
        if (micView != null) {
            micView.setVisibility(View.VISIBLE);
        }
    }

    void clearExpression() {
        setIsGuest(false);
    }

    @Override
    public int getResId() {
        return R.layout.activity_chatroom_seat_owner;
    }

    /**
     * refreshMicView and showSeatMenu run after refreshUser, so visibility is decided on the views
     * refreshUser has just filled.
     */
    @Override
    protected void refreshSeat() {
        if (RoomManagerUtils.isMatchRoom()) {
            hideExpression();
            updateFocusView(false);
            return;
        }
        if (!RoomManagerUtils.isCurrentOwnerIn()) {
            handleUserAttach();
        } else {
            refreshUser();
            refreshMicView();
            showSeatMenu();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.withTag("chat.room.ChatSeatView").warn("onDetachedFromWindow -- ChatOwnerSeat");
    }

    /**
     * In match rooms the nickname and "+" icon are hidden and the base avatar loading is skipped.
     * Otherwise the base avatar is loaded, then its background is set to the special-room image or
     * to transparent.
     */
    @Override
    protected void setAvatar(String avatar) {
        if (avatarView == null) {
            return;
        }
        if (RoomManagerUtils.isMatchRoom()) {
            hideExpression();
            if (nickView != null) {
                nickView.setVisibility(GONE);
            }
            if (nickAddIconView != null) {
                nickAddIconView.setVisibility(GONE);
            }
        } else {
            super.setAvatar(avatar);
            if (RoomManagerUtils.isCurrentRoomSpecial()) {
                avatarView.setBackgroundResource(R.drawable.ic_sub_room_owner_leave);
            } else {
                avatarView.setBackgroundResource(R.color.transparent);
            }

            if (nickView != null) {
                nickView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Stores a point a little above and to the left of the view's center. For example, at screen
     * position (100, 200) with a 300x400 view and a 100x100 avatar, x = 100 + 150 - 20 = 230 and y
     * = 200 + 200 - 25 = 375.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (avatarView != null) {
            int[] locations = new int[2];
            getLocationOnScreen(locations);
            locations[0] = locations[0] + getWidth() / 2 - avatarView.getWidth() / 5;
            locations[1] = locations[1] + getHeight() / 2 - avatarView.getHeight() / 4;
            PositionCache.setPosition(-1, locations);
            Logger.withTag("chat.room.ChatSeatView").log("onWindwFocusChanged -- x:" + locations[0] + "" + locations[1]);
        }
    }

    /**
     * Lets a host replace the "+" icon and nickname views; later visibility and click handling act
     * on the replaced views.
     */
    public void setFocusView(ImageView focusView) {
        this.nickAddIconView = focusView;
    }

    public void setNickNameTv(TextView tv) {
        this.nickView = tv;
    }

    /**
     * Called with the speaking state from ChatSeatViewLayout.setSpeakingState. true gives state 3
     * and hides the icon; false gives state 0 and re-checks focus rules. The click listeners are
     * not updated here, only in showSeatMenu.
     */
    @Override
    public void setAttached(boolean isAttached) {
        if (!isAttached) {
            seatStatus2 = 0;
        } else {
            seatStatus2 = 3;
        }
        updateFocusView(!isAttached);
    }

    public void setRoomLock(boolean lock) {
        if (lock) {
            lockIcon.setVisibility(VISIBLE);
        } else {
            lockIcon.setVisibility(GONE);
        }
    }
}
