/*
 * Shows and edits who holds the two staff roles of a room, backed by a UserListModel that uses
 * this activity as its listener. onCreate reads the room id and type, builds the RecyclerView
 * adapter and sends the room id through sendMessage. The room-info result then fixes the room type
 * and refreshes the model, and every refresh pushes the rows into the adapter and sends the ids of
 * all listed staff. Add and delete results arrive on the main thread through EventBus and rebuild
 * the model on success. The room and user cache are statics in UserManagerModule and are cleared
 * when the activity is destroyed.
 */
package com.melnotia.maimai.module.chatroom.roomusermanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mika.alo.R;
import com.mylhyl.circledialog.CircleDialog;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.ErrorMessages;
import com.melnotia.maimai.base.BaseActivity;
import com.melnotia.maimai.base.BaseApplication;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.module.chatroom.roomusermanager.adapter.UserItem;
import com.melnotia.maimai.module.chatroom.roomusermanager.adapter.UserManagerAdapter;
import com.melnotia.maimai.module.chatroom.roomusermanager.usermanager.RoomUserSlots;
import com.melnotia.maimai.module.chatroom.roomusermanager.usermanager.UserManagerModule;
import com.melnotia.maimai.module.chatroom.roomusermanager.usermanager.UserManagerResults;
import com.melnotia.maimai.module.chatroom.roomusermanager.userlist.RoomUserManagerDialog;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.utils.ClickThrottle;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.roomManager.RoomUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserManagerActivity extends BaseActivity implements UserManagerListener, View.OnClickListener {
    /**
     * These are the intent keys read by readIntentExtras. A missing room type reads as 0, which is
     * ROOM_TYPE_MAIN.
     */
    public static final String EXTRA_ROOM_ID="UserManager_RoomId";
    public static final String EXTRA_ROOM_TYPE="UserManager_RoomType";
    /**
     * These values match UserListModel's roomType: 0 reads the moderator and DJ lists, and 1 reads
     * the manager and player lists.
     */
    public static final int ROOM_TYPE_MAIN=0;
    public static final int ROOM_TYPE_SUB=1;
    private RecyclerView userListView;
    private UserManagerAdapter userAdapter;
    private UserListModel dataManager;
    private int roomType =ROOM_TYPE_MAIN;
    private View rightMoreImage;
    private View rightMoreText;
    private ImageButton backButton2;
    private TextView titleView5;
    /**
     * Holds the most recent more-menu builder so that showMoreMenu can dismiss it before it opens
     * another.
     */
    private CircleDialog.Builder dialogBuilder2;
    private long roomId;
    /**
     * There is one entry, so position 0 in showMoreMenu is the only item that can be tapped.
     */
    private com.mylhyl.circledialog.params.CircleItem[] dialogItems={
            com.mylhyl.circledialog.params.CircleItem.of(ResourceUtils.getString(R.string.remove_member)),
    };

    /**
     * Joins the two role lists of the current room type into one list, first role first; a uid in
     * both lists appears twice. Nothing is sent when both lists are empty or null.
     */
    private void sendAdminIds() {
        List<Long> admins=new ArrayList<>();
        if (roomType ==ROOM_TYPE_MAIN) {
            List<Long> hostIds=RoomUtils.getModeratorUids(UserManagerModule.currentRoom);
            if (hostIds!=null&&hostIds.size()>=1) {
                admins.addAll(hostIds);
            }
            List<Long> subHostIds=RoomUtils.getDjUids(UserManagerModule.currentRoom);
            if (subHostIds!=null&&subHostIds.size()>=1) {
                admins.addAll(subHostIds);
            }
        }else {
            List<Long> hostIds=RoomUtils.getManagerUids(UserManagerModule.currentRoom);
            if (hostIds!=null&&hostIds.size()>=1) {
                admins.addAll(hostIds);
            }
            List<Long> subHostIds=RoomUtils.getPlayerUids(UserManagerModule.currentRoom);
            if (subHostIds!=null&&subHostIds.size()>=1) {
                admins.addAll(subHostIds);
            }
        }
        if (admins.size()<=0) return;
        sendMessage(new RoomUserSlots.IdList(admins));
    }

    private void sendRoomId() {
        sendMessage(new RoomUserSlots.SingleId(roomId));
    }

    /**
     * Leaves edit mode and brings back the image button. Because toggleMode flips the mode rather
     * than setting it, the model's mode stays in step with which button is visible only while this
     * and showAdminTab alternate. Nothing happens while dataManager is null.
     */
    private void hideAdminTab() {
        if (this.dataManager != null) {
            this.dataManager.toggleMode();
            rightMoreImage.setVisibility(View.VISIBLE);
            rightMoreText.setVisibility(View.GONE);
        }
    }

    /**
     * Reached from the first menu item. It toggles the model's mode and swaps the image button for
     * the text button, so the next tap on the text calls hideAdminTab.
     */
    private void showAdminTab() {
        if (dataManager != null) {
            dataManager.toggleMode();
            rightMoreImage.setVisibility(View.GONE);
            rightMoreText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The room id goes out last, after userAdapter is set. The room-info result leads through the
     * model's refresh to refreshList, and refreshList writes to userAdapter.
     */
    private void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContextForDialog());
        userListView.setLayoutManager(layoutManager);
        userListView.setHasFixedSize(true);
        userAdapter = new UserManagerAdapter();
        userAdapter.setManager(this);
        userListView.setAdapter(userAdapter);
        sendRoomId();
    }

    private void bindClickListeners() {
        rightMoreImage.setOnClickListener(this);
        backButton2.setOnClickListener(this);
        rightMoreText.setOnClickListener(this);
    }


    /**
     * The model is created only once. Room type defaults to ROOM_TYPE_MAIN until onGetRoomInfo
     * replaces it with the value from the room itself. A missing or non-positive room id falls
     * back to AppState.currentRoomId.
     */
    private void readIntentExtras() {
        if (dataManager==null) {
            dataManager=new UserListModel(this);
        }
        Intent activityIntent=getIntent();
        if (activityIntent!=null) {
            roomId =activityIntent.getLongExtra(EXTRA_ROOM_ID,0L);
            roomType =activityIntent.getIntExtra(EXTRA_ROOM_TYPE,0);
        }
        if (roomId <=0L) roomId = AppState.currentRoomId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_user_manager;
    }

    /**
     * onClick tells these title-bar views apart by id. The casts assume the layout's view types.
     */
    private void findViews() {
        rightMoreImage= this.findViewById(R.id.img_right_more);
        rightMoreText= this.findViewById(R.id.text_right_more);
        backButton2 =(ImageButton)this.findViewById(R.id.comm_fg_back_btn);
        titleView5 =(TextView)this.findViewById(R.id.comm_fg_title);
        userListView=(RecyclerView)findViewById(R.id.chat_room_user_list);
    }

    /**
     * Any earlier builder goes through dismiss() and is replaced, so only the latest one is held. Only
     * position 0 has an action, and cancel has no listener.
     */
    private void showMoreMenu() {
        if (dialogBuilder2!=null) {
            dialogBuilder2.dismiss();
            dialogBuilder2=null;
        }
        dialogBuilder2= DialogStyles.itemsDialog(this);
        dialogBuilder2.setItems(dialogItems, new com.mylhyl.circledialog.view.listener.OnCircleItemClickListener(){
                    @Override
                    public void onItemClick(View parent, com.mylhyl.circledialog.params.CircleItem item, int position) {
                        if (position==0) {
                            showAdminTab();
                        }
                    }
                })
                .setNegative(BaseApplication.getStringRes(R.string.cancel),(View.OnClickListener) null);
        dialogBuilder2.show();
    }

    /**
     * Sends the removal for the row at index as the room id plus that row's uid: OffsetPair in a
     * main room, SeqPair otherwise. A row past the end of the list, or one without a user, is
     * ignored.
     */
    private void removeAdminAt(int index) {
        List<UserItem> rowItems=userAdapter.getItems();
        if (rowItems==null||index>=rowItems.size()) return;

        UserItem userItem=rowItems.get(index);
        if (userItem==null||userItem.getUserInfo()==null) return;

        if (roomType ==ROOM_TYPE_MAIN) {
            sendMessage(new RoomUserSlots.OffsetPair(roomId,userItem.getUserInfo().lUid));
        }else {
            sendMessage(new RoomUserSlots.SeqPair(roomId,userItem.getUserInfo().lUid));
        }
    }

    /**
     * Makes the same checks as removeAdminAt, but sends TimestampPair in a main room and UidPair
     * otherwise.
     */
    private void removeMemberAt(int index) {
        List<UserItem> rowItems=userAdapter.getItems();
        if (rowItems==null||index>=rowItems.size()) return;

        UserItem userItem=rowItems.get(index);
        if (userItem==null||userItem.getUserInfo()==null) return;

        if (roomType ==ROOM_TYPE_MAIN) {
            sendMessage(new RoomUserSlots.TimestampPair(roomId,userItem.getUserInfo().lUid));
        }else {
            sendMessage(new RoomUserSlots.UidPair(roomId,userItem.getUserInfo().lUid));
        }
    }

    /**
     * ClickThrottle drops rapid repeats before the row is checked. removeMemberAt looks up the
     * index again when confirm is tapped, against the adapter's items at that moment. Cancel only
     * closes the dialog.
     */
    @Override
    public void confirmRemoveMember(final int listIndex) {
        if (ClickThrottle.isRapidClick()) return;
        List<UserItem> rowItems=userAdapter.getItems();
        if (rowItems==null||listIndex>=rowItems.size()) return;
        UserItem userItem=rowItems.get(listIndex);
        if (userItem==null||userItem.getUserInfo()==null) return;
        String warningMsg=ResourceUtils.getString(R.string.are_you_sure_remove);
        DialogStyles.textOnlyDialog(this.getFragmentActivity())
                .setText(warningMsg)
                .setPositive(getString(R.string.confirm),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                removeMemberAt(listIndex);
                            }
                        })
                .setNegative(getString(R.string.cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                .configDialog(DialogStyles.DEFAULT_CONFIG)
                .show();
    }

    /**
     * Reports the intent value until onGetRoomInfo replaces it with the type derived from the
     * room.
     */
    @Override
    public int getRoomType() {
        return this.roomType;
    }

    /**
     * The text depends only on the room type, so this method and showSubManagePermissionTips show
     * the same dialog.
     */
    @Override
    public void showManagePermissionTips() {
        String roomName=roomType ==ROOM_TYPE_MAIN?BaseApplication.getStringRes(R.string.all_room_manage_permision_tips):BaseApplication.getStringRes(R.string.sub_all_room_manage_permision_tips);
        DialogStyles.textOnlyDialog(this).setText(roomName).setPositive(getString(R.string.know),null).show();
    }

    /**
     * UserListModel calls this after each rebuild. Each call also sends the staff id list, so one
     * toggleMode sends it twice.
     */
    @Override
    public void refreshList() {
        userAdapter.updateItems(dataManager.getRows(), true);
        sendAdminIds();
    }

    @Override
    public void showSubManagePermissionTips() {
        String roomName=roomType ==ROOM_TYPE_MAIN?BaseApplication.getStringRes(R.string.all_room_manage_permision_tips):BaseApplication.getStringRes(R.string.sub_all_room_manage_permision_tips);
        DialogStyles.textOnlyDialog(this).setText(roomName).setPositive(getString(R.string.know),null).show();
    }

    /**
     * Opens picker type 1; showAddAdminPicker opens the same dialog with type 0.
     */
    @Override
    public void showAddSubAdminPicker() {
        if (ClickThrottle.isRapidClick()) return;
        showUserPicker(1);
    }

    /**
     * On success the model rebuilds from UserManagerModule.currentRoom. Code 126 shows the
     * usermanager_full_error dialog, and any other failure code becomes a toast from
     * ErrorMessages. The next three add handlers follow the same steps.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddSubAdmin(UserManagerResults.AddSubAdminResult event) {
        if (event==null) return;
        if (event.success) {
            if (dataManager!=null) {
                dataManager.reload();
            }
        }else {
            int code=event.code;
            if (code==126) {
                DialogStyles.textOnlyDialog(this.getFragmentActivity()).setText(ResourceUtils.getString(R.string.usermanager_full_error)).setPositive(BaseApplication.getStringRes(R.string.confirm),null).show();
            }else {
                ToastUtils.show(ErrorMessages.getRoomJoinErrorMessage(code));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddSubReceptionist(UserManagerResults.AddSubReceptionistResult event) {
        if (event==null) return;
        if (event.success) {
            if (dataManager!=null) {
                dataManager.reload();
            }
        }else {
            int code=event.code;
            if (code==126) {
                DialogStyles.textOnlyDialog(this.getFragmentActivity()).setText(ResourceUtils.getString(R.string.usermanager_full_error)).setPositive(BaseApplication.getStringRes(R.string.confirm),null).show();
            }else {
                ToastUtils.show(ErrorMessages.getRoomJoinErrorMessage(code));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddTopAdmin(UserManagerResults.AddTopAdminResult event) {
        if (event==null) return;
        if (event.success) {
            if (dataManager!=null) {
                dataManager.reload();
            }
        }else {
            int code=event.code;
            if (code==126) {
                DialogStyles.textOnlyDialog(this.getFragmentActivity()).setText(ResourceUtils.getString(R.string.usermanager_full_error)).setPositive(BaseApplication.getStringRes(R.string.confirm),null).show();
            }else {
                ToastUtils.show(ErrorMessages.getRoomJoinErrorMessage(code));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddTopReceptionist(UserManagerResults.AddTopReceptionistResult event) {
        if (event==null) return;
        if (event.success) {
            if (dataManager!=null) {
                dataManager.reload();
            }
        }else {
            int code=event.code;
            if (code==126) {
                DialogStyles.textOnlyDialog(this.getFragmentActivity()).setText(ResourceUtils.getString(R.string.usermanager_full_error)).setPositive(BaseApplication.getStringRes(R.string.confirm),null).show();
            }else {
                ToastUtils.show(ErrorMessages.getRoomJoinErrorMessage(code));
            }
        }
    }

    /**
     * Asks the adapter to redraw user details; the event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatchGetUserInfo(UserManagerResults.BatchUserInfoResult event) {
        if (event==null) return;
        userAdapter.refreshUserInfo();
    }

    /**
     * Views are told apart by id. The image button opens the menu, the back button finishes the
     * activity, and the text button leaves edit mode.
     */
    @Override
    public void onClick(View v) {
        if (v==null) return;
        if (v.getId()==rightMoreImage.getId()) {
            showMoreMenu();
        }else if (v.getId()==backButton2.getId()) {
            finishActivity(true);
        }else if (v.getId()==rightMoreText.getId()) {
            hideAdminTab();
        }
    }

    /**
     * Order matters here. readIntentExtras creates the model and sets roomId before setupList
     * sends it, and findViews must run before the list and click listeners are set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        findViews();
        setupList();
        bindClickListeners();
    }

    /**
     * Delete results reload only on success; a failed delete shows nothing. The next three delete
     * handlers do the same.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelSubAdmin(UserManagerResults.DelSubAdminResult event) {
        if (event==null) return;
        if (event.success) {
            if (this.dataManager!=null) {
                this.dataManager.reload();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelSubReception(UserManagerResults.DelSubReceptionistResult event) {
        if (event==null) return;
        if (event.success) {
            if (this.dataManager!=null) {
                this.dataManager.reload();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelTopAdmin(UserManagerResults.DelTopAdminResult event) {
        if (event==null) return;
        if (event.success) {
            if (this.dataManager!=null) {
                this.dataManager.reload();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelTopReception(UserManagerResults.DelTopReceptionResult event) {
        if (event==null) return;
        if (event.success) {
            if (this.dataManager!=null) {
                this.dataManager.reload();
            }
        }
    }

    /**
     * Clears the shared room and user cache before the base teardown, so a later screen starts
     * with no cached users and no current room.
     */
    @Override
    public void onDestroy() {
        UserManagerModule.currentRoom=null;
        UserManagerModule.userInfoCache.clear();
        super.onDestroy();
    }

    /**
     * A failed result, or one that leaves no current room, shows a toast and keeps the earlier
     * room type. A mix-template room becomes ROOM_TYPE_SUB. The type is handed to the model before
     * refresh so that the rebuild reads the matching uid lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetRoomInfo(UserManagerResults.RoomInfoResult event) {
        if (event==null||!event.success||UserManagerModule.currentRoom==null) {
            ToastUtils.show(R.string.failed);
            return;
        }
        if (RoomUtils.isMixTemplate(UserManagerModule.currentRoom)) {
            this.roomType =ROOM_TYPE_SUB;
        }else {
            this.roomType =ROOM_TYPE_MAIN;
        }
        this.dataManager.setRoomType(this.roomType);
        this.dataManager.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUserInfo(UserManagerResults.UserInfoResult event) {}

    @Override
    public void showAddAdminPicker() {
        if (ClickThrottle.isRapidClick()) return;
        showUserPicker(0);
    }

    /**
     * Follows the same flow as confirmRemoveMember, ending in removeAdminAt.
     */
    @Override
    public void confirmRemoveAdmin(final int listIndex) {
        if (ClickThrottle.isRapidClick()) return;
        List<UserItem> rowItems=userAdapter.getItems();
        if (rowItems==null||listIndex>=rowItems.size()) return;
        UserItem userItem=rowItems.get(listIndex);
        if (userItem==null||userItem.getUserInfo()==null) return;

        String warningMsg=ResourceUtils.getString(R.string.are_you_sure_remove);
        DialogStyles.textOnlyDialog(this.getFragmentActivity())
                .setText(warningMsg)
                .setPositive(getString(R.string.confirm),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                removeAdminAt(listIndex);
                            }
                        })
                .setNegative(getString(R.string.cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                .configDialog(DialogStyles.DEFAULT_CONFIG)
                .show();
    }

    /**
     * Opens the user picker for this room with the given picker type and the current room type,
     * tagged ChatRoomUsersDialog.
     */
    private void showUserPicker(int type) {
        WeakReference<FragmentManager> mWeakFragmentManager=new WeakReference<>(getSupportFragmentManager());
        RoomUserManagerDialog chatRoomUserManagerDialog=RoomUserManagerDialog.newInstance(this.roomId,type,this.roomType);
        chatRoomUserManagerDialog.show(mWeakFragmentManager.get(),"ChatRoomUsersDialog");
    }
}
