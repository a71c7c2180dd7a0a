/*
 * Builds the flat row list for a room's two staff sections from the static room and user cache
 * held in UserManagerModule. rebuildRows reads one pair of uid lists chosen by roomType, turns
 * each uid into a cached UserInfo or a stub holding only the uid, and lays out a header, the user
 * rows, and an add or empty row for each section, then a closing tip row. mode decides which of
 * those extra rows appear, and toggleMode pushes it into every row. After each rebuild the
 * listener, when one was given, is told to refresh.
 */
package com.melnotia.maimai.module.chatroom.roomusermanager;

import com.melnotia.maimai.module.chatroom.roomusermanager.adapter.UserItem;
import com.melnotia.maimai.module.chatroom.roomusermanager.usermanager.UserManagerModule;
import com.melnotia.maimai.net.model.jce.UserInfo;
import com.melnotia.maimai.utils.roomManager.RoomUtils;

import java.util.ArrayList;
import java.util.List;

public class UserListModel {
    // 0: normal display, 1: edit (remove) mode
    private int mode=0;
    private List<UserItem> rows;
    private UserManagerListener listener;
    private List<UserInfo> managers;
    private List<UserInfo> receptionists;
    /**
     * 0 reads moderator and DJ uids; any other value reads manager and player uids. It takes
     * effect only on the next rebuild after setRoomType.
     */
    private int roomType =0;

    /**
     * Without a listener, rebuilds still fill the lists but notify nobody.
     */
    public UserListModel() {
    }

    public void refresh() {
        this.rebuildRows();
    }

    public List<UserItem> getRows() {
        return this.rows;
    }

    public List<UserInfo> getManagers() {
        return managers;
    }

    public List<UserInfo> getReceptionists() {
        return receptionists;
    }

    /**
     * The three lists are cleared and refilled in place, so a list obtained earlier from getRows,
     * getManagers or getReceptionists shows the new contents after each rebuild.
     */
    public void rebuildRows() {
        List<Long> adminList;
        UserInfo userInfo;

        if (managers==null) managers=new ArrayList<>();
        managers.clear();
        if (roomType ==0) {
            adminList= RoomUtils.getModeratorUids(UserManagerModule.currentRoom);
        }else {
            adminList= RoomUtils.getManagerUids(UserManagerModule.currentRoom);
        }
        // A uid missing from userInfoCache still gets a row, backed by a fresh UserInfo that
        // carries only lUid.
        if (adminList!=null&&adminList.size()>0) {
            for (Long id : adminList) {
                if (UserManagerModule.userInfoCache.containsKey(id)) {
                    managers.add(UserManagerModule.userInfoCache.get(id));
                }else {
                    userInfo=new UserInfo();
                    userInfo.lUid =id;
                    managers.add(userInfo);
                }
            }
        }

        if (receptionists==null) receptionists=new ArrayList<>();
        receptionists.clear();
        if (roomType ==0) {
            adminList= RoomUtils.getDjUids(UserManagerModule.currentRoom);
        }else {
            adminList= RoomUtils.getPlayerUids(UserManagerModule.currentRoom);
        }
        if (adminList!=null&&adminList.size()>0) {
            for (Long id : adminList) {
                if (UserManagerModule.userInfoCache.containsKey(id)) {
                    receptionists.add(UserManagerModule.userInfoCache.get(id));
                }else {
                    userInfo=new UserInfo();
                    userInfo.lUid =id;
                    receptionists.add(userInfo);
                }
            }
        }

        if (rows==null) rows=new ArrayList<>();
        rows.clear();

        rows.add(UserItem.ItemFactory.createAdminHeader(this.mode));

        int adminRow;
        // Null entries are skipped and not counted. For example, two admins in mode 0 give the
        // header, two admin rows, and then an add row only if 2 is below UserItem.maxAdminCount.
        // In mode 1 the add row never appears.
        if (managers!=null&&managers.size()>0) {
            adminRow=0;
            for (UserInfo admin : managers) {
                if (admin==null) continue;
                ++adminRow;
                rows.add(UserItem.ItemFactory.createAdmin(admin,this.mode));
            }
            if (adminRow<UserItem.maxAdminCount&&mode!=1) {
                rows.add(UserItem.ItemFactory.createAddAdmin(mode));
            }
        }else {
            if (mode==1) {
                rows.add(UserItem.ItemFactory.createEmptyAdmin());
            }else {
                rows.add(UserItem.ItemFactory.createAddAdmin(mode));
            }
        }

        rows.add(UserItem.ItemFactory.createReceptionistHeader(this.mode));
        int memberRow;
        if (receptionists!=null&&receptionists.size()>0) {
            memberRow=0;
            for (UserInfo member : receptionists) {
                if (member==null) continue;
                ++memberRow;
                rows.add(UserItem.ItemFactory.createReceptionist(member,this.mode));
            }
            if (memberRow<UserItem.maxReceptionistCount&&mode!=1) {
                rows.add(UserItem.ItemFactory.createAddReceptionist(mode));
            }
        }else {
            if (mode==1) {
                rows.add(UserItem.ItemFactory.createEmptyReceptionist());
            }else {
                rows.add(UserItem.ItemFactory.createAddReceptionist(mode));
            }
        }

        // The tip row always ends the list, and the listener is called only after the whole list
        // is built.
        rows.add(UserItem.ItemFactory.createManagerTip());
        if (this.listener!=null) this.listener.refreshList();
    }

    public void reload() {
        this.rebuildRows();
    }

    /**
     * Any mode other than 0 or 1 resets to 0. With a listener present, refreshList runs twice:
     * once inside rebuildRows, and again after every non-null row has been given the new state.
     */
    public void toggleMode() {
        if (this.mode== 0) {
            this.mode= 1;
        }else if (this.mode== 1) {
            this.mode= 0;
        }else {
            this.mode= 0;
        }
        this.rebuildRows();
        if (this.rows!=null&&this.rows.size()>0) {
            for (UserItem row : this.rows) {
                if (row==null) continue;
                row.setState(this.mode);
            }
            if (this.listener!=null) {
                this.listener.refreshList();
            }
        }
    }

    public void setRoomType(int roomType) {
        this.roomType =roomType;
    }

    public UserListModel(UserManagerListener listener) {
        this.listener = listener;
    }
}
