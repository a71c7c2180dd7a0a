/*
 * Base activity for voice-chat screens that join a voice channel through OpenCallManager. A
 * channel is named after the room id, and the token and timbre come from the current room. Event
 * handlers marked with @Subscribe react to a successful join, which is passed on to the subclass's
 * onChannelJoined on a background thread. They also react to a refused record permission by
 * showing a dialog on the main thread. Granting the permission rejoins the channel. Refusing it
 * marks the user with state 2 and closes voice.
 */
package com.melnotia.maimai.module.opencall;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.mika.alo.R;
import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.PermissionLists;
import com.melnotia.maimai.base.TakePhotoActivity;
import com.melnotia.maimai.chatinput.message.ChatMessageModule;
import com.melnotia.maimai.event.Holders;
import com.melnotia.maimai.module.chatroom.ChatRoomHelper;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.utils.PermissionHelper;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;
import com.melnotia.maimai.utils.roomManager.RoomUtils;

import io.agora.openacall.OpenCallManager;
import io.agora.openacall.model.AgoraInterface;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseChatActivity extends TakePhotoActivity {

    protected void finishWithAnimation() {
        finishActivity(true);
    }

    /**
     * Routes the hardware volume keys to the voice call stream.
     */
    protected void routeVolumeKeysToCall() {
        // Called from onCreate, so the volume keys act on the call stream for the whole life of
        // the activity.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    private static final String TAG = "chat.BaseChatActivity";

    protected void leaveChannel() {
        OpenCallManager.getInstance().leaveChannel();
    }

    /**
     * Leaves the current channel before joining again, so only one channel is joined at a time.
     * The new channel is built from AppState.currentRoomId.
     */
    protected void rejoinChannel(){
        // Logs the old channel before leaving it, because after leaveChannel it is no longer the
        // current channel.
        Logger.withTag(TAG).warn("rejoinChannel old channel " + OpenCallManager.getInstance().getCurrentAgoraChannel());
        OpenCallManager.getInstance().leaveChannel();
        joinRoomChannel(AppState.currentRoomId);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onExtraCallback(AgoraInterface.onExtraCallback onExtraCallback) {

    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAgoraJoinChannelSuccess(Holders.StringLongIntTriple holder) {
        // A null holder is ignored, and onChannelJoined is not called.
        if (holder != null) {
            // The mask keeps only the low 32 bits so the uid logs as unsigned, e.g. a longValue of
            // -1 logs as 4294967295. Only the log is masked; onChannelJoined receives the raw
            // longValue.
            Logger.withTag(TAG).warn("onJoinChannelSuccess: " + holder.text + ";uid: " + (holder.longValue & 0xffffffffL));
            onChannelJoined(holder.text, holder.longValue, holder.intValue);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAgoraUserOffline(AgoraInterface.onUserOffline onUserOffline) {

    }

    /**
     * Runs on the EventBus background thread, so an implementation that touches views has to move
     * that work to the main thread itself.
     */
    protected abstract void onChannelJoined(String channel, long uid, int elapsed);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        routeVolumeKeysToCall();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowNoRecordPermissionDialogEvent(Holders.RecordPermissionDenied holder) {
        if (holder != null) {
            // If the activity is not resumed, the event is dropped and no dialog is built.
            if (isResumed()) {
                DialogStyles.confirmTextDialog(getFragmentActivity())
                        .setCancelable(false)
                        .setText(getString(R.string.permission_request_audio))
                        .setPositive(getString(R.string.ok), view -> {
                            // On platforms with runtime permissions, the audio permissions are
                            // asked for again. Otherwise voice is closed and the user is sent to
                            // the permission settings, because the app cannot ask again from here.
                            if (PermissionHelper.needsRuntimePermission()) {
                                PermissionHelper.requestActivityPermissions(getFragmentActivity(), PermissionHelper.permissionState, PermissionLists.audioPermissions, new PermissionHelper.PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        AppState.firstLaunch = true;
                                        // Rejoins so the channel starts over now that the record
                                        // permission is held.
                                        rejoinChannel();
                                    }

                                    @Override
                                    public void onDenied() {
                                        AppState.firstLaunch = false;
                                        RoomManagerUtils.setUserState(AppState.currentRoomId, 2);
                                        ChatRoomHelper.switchVoiceByState(ChatMessageModule.closeVoiceCode);
                                    }
                                });
                            } else {
                                AppState.firstLaunch = false;
                                RoomManagerUtils.setUserState(AppState.currentRoomId, 2);
                                ChatRoomHelper.switchVoiceByState(ChatMessageModule.closeVoiceCode);
                                PermissionHelper.goToPermissionSettings(getContextForDialog());
                            }
                        }).configNegative(DialogStyles.buttonGray).configPositive(DialogStyles.buttonBlue)
                        .setNegative(getString(R.string.ingore),view -> {
                            AppState.firstLaunch = false;
                            RoomManagerUtils.setUserState(AppState.currentRoomId, 2);
                            ChatRoomHelper.switchVoiceByState(ChatMessageModule.closeVoiceCode);
                        }).setOnDismissListener(dialog -> sendMessage(new Holders.EmptyHolderG()));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionHelper gets the result before the superclass; the callback passed to
        // requestActivityPermissions above waits on this result.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.withTag(TAG).warn("onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void joinRoomChannel(long roomId) {
        // The channel name is the decimal room id, e.g. 12345 gives "12345". The token and timbre
        // come from getCurrentRoom() and not from roomId, so roomId must be the current room's id
        // for them to match.
        String channel = String.valueOf(roomId);
        String rtcKey = RoomManagerUtils.getCurrentRoom().rtcToken;
        OpenCallManager.getInstance().joinChannel(rtcKey, channel, RoomUtils.getMusicTimbre(RoomManagerUtils.getCurrentRoom()));
        Logger.withTag(TAG).warn("joinChannel room(%d,%d)", roomId, RoomManagerUtils.getMatchRoomId());
    }
}
