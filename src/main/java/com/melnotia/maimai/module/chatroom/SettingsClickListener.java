/*
 * Handles taps in the chat room's settings list dialog by dispatching on the item id to the room
 * activity or to server requests. Sub-room switching is asynchronous. The switch's new state is
 * read as the request, a request or confirmation follows, and handleSubRoomResult later keeps or
 * reverts the switch and records the sub state in RoomManagerUtils. The small listener and
 * callback classes in this package keep a reference back to this object and route results into it.
 */
package com.melnotia.maimai.module.chatroom;

import android.view.View;

import com.mika.alo.R;
import com.mylhyl.circledialog.view.SwitchButton;
import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseApplication;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.jce.SwitchRoomLockReq;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.utils.LevelUtils;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.UserIdHelper;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;

class SettingsClickListener implements com.mylhyl.circledialog.view.listener.OnCircleItemClickListener {
    final ChatRoomActivity activity;

    SettingsClickListener(ChatRoomActivity chatRoomActivity) {
        this.activity = chatRoomActivity;
    }

    @Override
    public void onItemClick(View v, com.mylhyl.circledialog.params.CircleItem item, int position) {
        // Unlisted ids do nothing in the switch but still reach the dismiss check at the end.
        switch (item.getId()) {
            case 1:
                this.activity.uiHandler.sendEmptyMessage(1003);
                this.activity.showUpdateRoomInfoDialog(false);
                break;
            case 2:
                ChatRoomHelper.switchRoomLock(new SwitchRoomLockReq(UserIdHelper.getLoginUserId(), 0, this.activity.roomId));
                break;
            case 3:
                // Below the level LevelUtils checks, the user instead gets a prompt whose positive
                // button opens the aristocracy page. The early return also skips the dismiss, so
                // the settings dialog stays open.
                if (!LevelUtils.isAtLeastLevel2(AppState.userInfo.get().getAristocracyLevel())) {
                    DialogStyles.confirmTextDialog(this.activity.getFragmentActivity())
                            .setText(ResourceUtils.getString(R.string.baron_can_lock_room))
                            .configNegative(DialogStyles.buttonGray)
                            .setNegative(ResourceUtils.getString(R.string.cancel), (View.OnClickListener) null)
                            .setPositive(ResourceUtils.getString(R.string.go), new AristocracyClickListener(this)).show();
                    return;
                }
                this.activity.showMusicDialog();
                break;
            case 5:
                this.activity.confirmLeaveRoom();
                break;
            case 6:
                this.activity.openReportActivity();
                break;
            case 8:
                this.activity.addDisposable(MaiMaiAgent.clearLikeValue(AppState.currentRoomId).subscribeWith(new ClearLikeCallback(this)));
                break;
            case 9:
                // The checked state is read as the requested state: checked asks to open sub-rooms
                // (state 1), and unchecked asks to shut them down.
                SwitchButton button = (SwitchButton) v.findViewById(R.id.sb_item_list_switch);
                if (button.isChecked()) {
                    // If the switch is checked but room mode is already on, nothing is sent, and
                    // the return leaves the dialog open.
                    if (!RoomManagerUtils.isCurrentRoomMode()) {
                        this.activity.addDisposable(MaiMaiAgent.roomSubStateUpdate(UserSession.getUid2(), 1)
                                .subscribeWith(new SubRoomUpdateCallback(this, button)));
                        break;
                    }
                    return;
                } else if (RoomManagerUtils.isCurrentRoomMode()) {
                    confirmShutDownSubRoom(button);
                    break;
                } else {
                    return;
                }
            case 10:
                DialogStyles.confirmTextDialog(this.activity.getFragmentActivity())
                        .setText(ResourceUtils.getString(R.string.if_need_clear_chat))
                        .configNegative(DialogStyles.buttonGray)
                        .setPositive(ResourceUtils.getString(R.string.ok), new ClearChatClickListener(this))
                        .setNegative(ResourceUtils.getString(R.string.cancel), (View.OnClickListener) null).show();
                break;
        }
        // Switch rows keep the dialog open. Every other item that reaches this point closes it.
        if (!item.isSwitchable()) {
            this.activity.circleDialog.dismiss();
        }
    }

    /**
     * Handles results for both the open and the shut-down requests. The switch's current state
     * tells which was asked: checked means open, unchecked means shut down. A null response or an
     * iCode that HttpResponse.isOk rejects counts as failure, and the switch is flipped back.
     */
    void handleSubRoomResult(SwitchButton button, ChatRoomResults.SwitchSubRoomResult switchSubRoomResult) {
        if (switchSubRoomResult.response == null || !HttpResponse.isOk(switchSubRoomResult.response.iCode)) {
            if (!button.isChecked()) {
                ToastUtils.show((int) R.string.shut_down_sub_room_fail);
            } else {
                ToastUtils.show((int) R.string.open_sub_room_fail);
            }
            // Revert the switch to its previous state
            button.setChecked(!button.isChecked());
            return;
        }
        Logger.withTag("chat.room").warn("switchSubRoom: " + switchSubRoomResult.response);
        // On success, checked stores sub state 1 and unchecked stores 2, the same values sent to
        // roomSubStateUpdate.
        if (button.isChecked()) {
            RoomManagerUtils.setCurrentSubState(1);
            showCreateSubRoomPrompt();
            return;
        }
        ToastUtils.show((int) R.string.shut_down_sub_room);
        RoomManagerUtils.setCurrentSubState(2);
    }

    /**
     * The switch is already unchecked when this dialog appears. Only the positive button sends the
     * shut-down request, while cancel checks the switch again.
     */
    void confirmShutDownSubRoom(SwitchButton button) {
        DialogStyles.confirmTextDialog(this.activity.getFragmentActivity())
                .setText(this.activity.getString(R.string.sure_shut_sub_room))
                .configNegative(DialogStyles.buttonGray).configPositive(DialogStyles.buttonBlue)
                .setPositive(this.activity.getString(R.string.shut_down_sub_room), new ShutDownClickListener(this, button))
                .setNegative(BaseApplication.getStringRes(R.string.cancel), new RevertSwitchClickListener(this, button)).show();
    }

    void showCreateSubRoomPrompt() {
        // With zero sub-rooms, the user is offered to create one now. Otherwise a plain success
        // toast is shown.
        if (RoomManagerUtils.getCurrentRoom().subCnt == 0) {
            DialogStyles.confirmTextDialog(this.activity.getFragmentActivity())
                    .setText(this.activity.getString(R.string.no_sub_room_create_now))
                    .configNegative(DialogStyles.buttonGray).configPositive(DialogStyles.buttonBlue)
                    .setPositive(this.activity.getString(R.string.create), new CreateSubRoomClickListener(this))
                    .setNegative(this.activity.getString(R.string.cancel), new NoopClickListener(this)).show();
        } else {
            ToastUtils.show((int) R.string.succeed);
        }
    }
}
