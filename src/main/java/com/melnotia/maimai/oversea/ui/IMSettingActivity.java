/*
 * Shows the chat settings screen for the other member of a chat group and lets the user open their
 * profile, report them, or block and unblock them. Each time the screen resumes, it fetches the
 * group's members for the logged-in user and shows the first member's nickname, avatar and block
 * state. Clicks do nothing until that member has loaded. The block switch changes only when a load
 * binds it or when the server accepts an update, never from a direct tap.
 */
package com.melnotia.maimai.oversea.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnotia.maimai.base.BaseActivity;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.im.ChatMember;
import com.melnotia.maimai.net.model.jce.EditRelaListRsp;
import com.melnotia.maimai.net.websocket.im.WebSocketManager;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.widget.SettingItemView;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.UserIdHelper;

import java.util.ArrayList;
import java.util.List;

import tv.master.module.im.R;

public class IMSettingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout userProfileLayout;
    private ImageView userAvatarView;
    private TextView usernameText;
    private SettingItemView reportItem;
    private SettingItemView blackItem;

    /**
     * Taken from the "gid" intent extra; it is null if the activity was started without that
     * extra.
     */
    private String groupId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_im_setting;
    }

    private void readGroupId() {
        // Runs after the views are bound in onCreate but before onResume, so groupId is set before
        // loadChatMember() first uses it.
        groupId = getIntent().getStringExtra("gid");
    }

    private void initViews(){

        userProfileLayout = (LinearLayout) findViewById(R.id.im_user_profile);
        userAvatarView = (ImageView) findViewById(R.id.user_img);
        usernameText = (TextView) findViewById(R.id.username_tv);
        reportItem = (SettingItemView) findViewById(R.id.im_setting_report);

        blackItem = (SettingItemView) findViewById(R.id.im_setting_black);

        // Direct taps cannot flip the switch, so its checked state always matches the last known
        // server state, and the row click handler reads it as the current block state.
        blackItem.getSwitchButton().setEnabled(false);

        userProfileLayout.setOnClickListener(this);
        reportItem.setOnClickListener(this);
        blackItem.setOnClickListener(this);
    }

    private void loadChatMember(){
        addDisposable(MaiMaiAgent.getChatMembers(groupId, UserSession.getUid2())
                .subscribeWith(new ResponseObserver<HttpResponse<List<ChatMember>>>() {
            @Override
            protected void onSuccess(HttpResponse<List<ChatMember>> response) {
                // A failed call or a response without success leaves the views and chatMember as
                // they were, since onFailure does nothing.
                if (response.success){
                    bindChatMember(response.data);
                }
            }

            @Override
            protected void onFailure(BaseException e) {

            }
        }));
    }

    /**
     * Set only by bindChatMember and null until the first successful load. onClick checks it
     * before acting.
     */
    ChatMember chatMember;

    /**
     * A true state blocks the member and false unblocks them. Only one of the two lists is built
     * and the other is sent as null, so a block request carries just the block list with this
     * member's uid.
     */
    private void updateBlacklist(final boolean state){
        List<Long> blockUidList = null;
        List<Long> unblockUidList = null;
        if (state){
            blockUidList = new ArrayList<>();
            blockUidList.add(Long.valueOf(chatMember.uid));
        } else {
            unblockUidList = new ArrayList<>();
            unblockUidList.add(Long.valueOf(chatMember.uid));
        }
        showLoading();
        // The loading indicator shown above is dismissed in both callbacks, so it cannot stay on
        // screen after the request ends.
        addDisposable(MaiMaiAgent.userRelationUpdate(UserIdHelper.getLoginUserId().lUid, 1, blockUidList, unblockUidList)
                .subscribeWith(new ResponseObserver<HttpResponse<EditRelaListRsp>>() {
                    @Override
                    protected void onFailure(BaseException e) {
                        e.printStackTrace();
                        dismissLoading();
                        ToastUtils.show(R.string.failed);
                    }
                    @Override
                    protected void onSuccess(HttpResponse<EditRelaListRsp> response) {
                        dismissLoading();
                        if (response.success){
                            ToastUtils.show(R.string.succeed);
                            // The switch moves only after the server confirms the change. On
                            // failure, or on a response without success, it keeps its old state.
                            blackItem.setSwitch(state);
                        }
                    }
                }));
    }

    private void bindChatMember(List<ChatMember> members){
        // An empty list leaves the earlier binding in place. Only the first member is used, as the
        // peer of this chat.
        if (members.size() > 0){
            chatMember = members.get(0);
            usernameText.setText(chatMember.nickname);
            GlideHelper.loadWithDiskCache(this, userAvatarView, chatMember.avatar, R.drawable.ic_mine_avatar);

            // The member's ban flag decides the block switch, so each reload brings the switch
            // back in line with the server.
            if (chatMember.ban) {
                blackItem.getSwitchButton().setChecked(true);
            } else {
                blackItem.getSwitchButton().setChecked(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (chatMember == null) {
            return;
        }
        // Library module R.id values are not constants, so no switch here
        int viewId = v.getId();
        if (viewId == R.id.im_user_profile) {
            WebSocketManager.getImManager().gotoUserZone(this, chatMember.uid);
        } else if (viewId == R.id.im_setting_report) {
            ReportActivity.Companion.start(this, 3, chatMember.uid);
        } else if (viewId == R.id.im_setting_black) {
            // An unchecked switch means the member is not blocked yet, so this click is a block
            // request.
            if (!blackItem.getSwitchButton().isChecked()){
                // Ask for confirmation only before blocking
                DialogStyles.confirmTextDialog(this)
                        .setText(ResourceUtils.getString(R.string.after_block_you_will_cannot))
                        .setPositive(getString(R.string.blackened), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The switch is read again when the user confirms. It cannot
                                // change while the dialog is open, so this passes true and blocks
                                // the member.
                                updateBlacklist(!blackItem.getSwitchButton().isChecked());
                            }
                        })
                        .setNegative(getString(R.string.cancel), (View.OnClickListener) null)
                        .configNegative(DialogStyles.buttonGray)
                        .show();
            } else {
                // The switch is checked here, so this passes false and unblocks the member without
                // asking first.
                updateBlacklist(!blackItem.getSwitchButton().isChecked());
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        readGroupId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the name, avatar and block state after the user
        // returns from the profile or report screen.
        loadChatMember();
    }

    /**
     * Callers only need the group id. The member shown is whatever the members request returns
     * first for that group.
     */
    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, IMSettingActivity.class);
        // The key must match the one read in readGroupId().
        intent.putExtra("gid", groupId);
        context.startActivity(intent);
    }
}
