package com.melnotia.maimai.module.chatroom;

import android.view.View;

import com.mika.alo.R;
import com.mylhyl.circledialog.view.SwitchButton;
import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseApplication;
import com.melnotia.maimai.common.utils.ResourceUtils;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.jce.SwitchRoomLockReq;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.utils.LevelUtils;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.UserIdHelper;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;

class SettingsClickListener implements com.mylhyl.circledialog.view.l.b_2 {
    final ChatRoomActivity activity;

    SettingsClickListener(ChatRoomActivity chatRoomActivity) {
        this.activity = chatRoomActivity;
    }

    @Override
    public void a(View v, com.mylhyl.circledialog.params.a_2 item, int position) {
        switch (item.b()) {
            case 1:
                this.activity.handler2.sendEmptyMessage(1003);
                this.activity.showTaskListIfNeeded(false);
                break;
            case 2:
                ChatRoomHelper.switchRoomLock(new SwitchRoomLockReq(UserIdHelper.getLoginUserId(), 0, this.activity.roomId));
                break;
            case 3:
                if (!LevelUtils.isAtLeastLevel2(AppState.userInfo.get().getAristocracyLevel())) {
                    DialogStyles.confirmTextDialog(this.activity.getFragmentActivity())
                            .c(ResourceUtils.getString(R.string.baron_can_lock_room))
                            .a(DialogStyles.buttonGray)
                            .a(ResourceUtils.getString(R.string.cancel), (View.OnClickListener) null)
                            .b(ResourceUtils.getString(R.string.go), new AristocracyClickListener(this)).d();
                    return;
                }
                this.activity.showMusicDialog();
                break;
            case 5:
                this.activity.leaveRoom2();
                break;
            case 6:
                this.activity.openReportActivity();
                break;
            case 8:
                this.activity.addDisposable(MaiMaiAgent.clearLikeValue(AppState.lastUpdateTime).e(new ClearLikeCallback(this)));
                break;
            case 9:
                SwitchButton button = (SwitchButton) v.findViewById(R.id.sb_item_list_switch);
                if (button.isChecked()) {
                    if (!RoomManagerUtils.isCurrentRoomMode()) {
                        this.activity.addDisposable(MaiMaiAgent.roomSubStateUpdate(UserSession.getUid2(), 1)
                                .e(new SubRoomUpdateCallback(this, button)));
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
                        .c(ResourceUtils.getString(R.string.if_need_clear_chat))
                        .a(DialogStyles.buttonGray)
                        .b(ResourceUtils.getString(R.string.ok), new ClearChatClickListener(this))
                        .a(ResourceUtils.getString(R.string.cancel), (View.OnClickListener) null).d();
                break;
        }
        if (!item.d()) {
            this.activity.circleDialog.b();
        }
    }

    void handleSubRoomResult(SwitchButton button, ChatRoomEvents.SwitchSubRoomResult switchSubRoomResult) {
        if (switchSubRoomResult.rsp == null || !HttpResponse.isOk(switchSubRoomResult.rsp.iCode)) {
            if (!button.isChecked()) {
                ToastUtils.show((int) R.string.shut_down_sub_room_fail);
            } else {
                ToastUtils.show((int) R.string.open_sub_room_fail);
            }
            // Revert the switch to its previous state
            button.setChecked(!button.isChecked());
            return;
        }
        Logger.withTag("chat.room").warn("switchSubRoom: " + switchSubRoomResult.rsp);
        if (button.isChecked()) {
            RoomManagerUtils.setCurrentSubState(1);
            showCreateSubRoomPrompt();
            return;
        }
        ToastUtils.show((int) R.string.shut_down_sub_room);
        RoomManagerUtils.setCurrentSubState(2);
    }

    void confirmShutDownSubRoom(SwitchButton button) {
        DialogStyles.confirmTextDialog(this.activity.getFragmentActivity())
                .c(this.activity.getString(R.string.sure_shut_sub_room))
                .a(DialogStyles.buttonGray).b(DialogStyles.buttonBlue)
                .b(this.activity.getString(R.string.shut_down_sub_room), new ShutDownClickListener(this, button))
                .a(BaseApplication.getStringRes(R.string.cancel), new RevertSwitchClickListener(this, button)).d();
    }

    void showCreateSubRoomPrompt() {
        if (RoomManagerUtils.getCurrentRoom().subCnt == 0) {
            DialogStyles.confirmTextDialog(this.activity.getFragmentActivity())
                    .c(this.activity.getString(R.string.no_sub_room_create_now))
                    .a(DialogStyles.buttonGray).b(DialogStyles.buttonBlue)
                    .b(this.activity.getString(R.string.create), new CreateSubRoomClickListener(this))
                    .a(this.activity.getString(R.string.cancel), new NoopClickListener(this)).d();
        } else {
            ToastUtils.show((int) R.string.succeed);
        }
    }
}
