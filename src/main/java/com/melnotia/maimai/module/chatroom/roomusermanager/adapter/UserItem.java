/*
 * Describes one row of the room user-manager list: a view type that selects the holder, an
 * optional UserInfo, and a state flag that holders read to show or hide the delete button.
 * ItemFactory builds each kind of row, and applyRoomLimits updates the static per-role limits
 * shared by all rows from a RoomInfo.
 */
package com.melnotia.maimai.module.chatroom.roomusermanager.adapter;

import com.melnotia.maimai.net.model.jce.RoomInfo;
import com.melnotia.maimai.net.model.jce.UserInfo;

import java.util.Map;

public class UserItem {

    public static final int ROLE_ADMIN=0;
    public static final int ROLE_RECEPTIONIST=1;

    /**
     * View-type ids returned by getType. UserManagerAdapter uses them in getItemViewType and as
     * switch cases when it creates and binds holders, so each value must stay distinct.
     */
    public static final int TYPE_ADMIN_HEADER=0;
    public static final int TYPE_RECEPTIONIST_HEADER=1;
    public static final int TYPE_ADMIN=2;
    public static final int TYPE_RECEPTIONIST=3;
    public static final int TYPE_ADD_ADMIN=4;
    public static final int TYPE_ADD_RECEPTIONIST=5;
    public static final int TYPE_EMPTY_ADMIN=6;
    public static final int TYPE_EMPTY_RECEPTIONIST=7;
    public static final int TYPE_MANAGER_TIP=8;

    /**
     * Static limits shared by every UserItem, starting at 2 admins and 3 receptionists.
     * applyRoomLimits overwrites them and never resets them, so a room that lacks a key keeps the
     * value left by the previous room.
     */
    public static int  maxAdminCount=2;
    public static int maxReceptionistCount=3;

    private int type;
    private UserInfo userInfo;
    /**
     * State defaults to 0, which the member-row holders treat as hiding the delete button; 1 shows
     * it.
     */
    private int state=0;

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Reads per-role maximums from roomInfo.mPmsnMaxNum: key 1 sets maxAdminCount and key 2 sets
     * maxReceptionistCount. A null room, an empty map, or missing, null or non-positive values
     * change nothing. For example, {1: 5, 2: 0} gives 5 admins and keeps the previous receptionist
     * limit.
     */
    public static void applyRoomLimits(RoomInfo roomInfo){

        if (roomInfo==null){
            return;
        }
        Map<Integer, Integer> maxNums = roomInfo.mPmsnMaxNum;
        if (maxNums!=null && maxNums.size()>0){

            Integer c=roomInfo.mPmsnMaxNum.get(1);
            if (c != null && c > 0) {
                maxAdminCount = c;
            }
            c=roomInfo.mPmsnMaxNum.get(2);
            if (c != null && c > 0) {
                maxReceptionistCount = c;
            }

        }

    }


    /**
     * Static builders for each row kind. Header and add rows take a state, and member rows also
     * take a UserInfo. Empty and tip rows keep the default state 0 and have no UserInfo.
     */
    public static class ItemFactory{

        public static UserItem createAddAdmin(int state){
            UserItem userItem=new UserItem();
            userItem.setType(TYPE_ADD_ADMIN);
            userItem.setState(state);
            return userItem;
        }

        public static UserItem createAdminHeader(int state){
            UserItem userItem=new UserItem();
            userItem.setType(TYPE_ADMIN_HEADER);
            userItem.setState(state);
            return userItem;
        }
        public static UserItem createAddReceptionist(int state){
            UserItem userItem=new UserItem();
            userItem.setType(TYPE_ADD_RECEPTIONIST);
            userItem.setState(state);
            return userItem;
        }
        public static UserItem createReceptionistHeader(int state){
            UserItem userItem=new UserItem();
            userItem.setType(TYPE_RECEPTIONIST_HEADER);
            userItem.setState(state);
            return userItem;
        }
        public static UserItem createAdmin(UserInfo userInfo,int state){
            UserItem userItem = new UserItem();
            userItem.setType(TYPE_ADMIN);
            userItem.setUserInfo(userInfo);
            userItem.setState(state);
            return userItem;
        }


        public static UserItem createReceptionist(UserInfo userInfo,int state){
            UserItem userItem = new UserItem();
            userItem.setType(TYPE_RECEPTIONIST);
            userItem.setUserInfo(userInfo);
            userItem.setState(state);
            return userItem;
        }


        public static UserItem createEmptyReceptionist(){
            UserItem userItem=new UserItem();
            userItem.setType(TYPE_EMPTY_RECEPTIONIST);
            return userItem;
        }


        public static UserItem createEmptyAdmin(){
            UserItem userItem=new UserItem();
            userItem.setType(TYPE_EMPTY_ADMIN);
            return userItem;
        }

        public static UserItem createManagerTip(){
            UserItem userItem=new UserItem();
            userItem.setType(TYPE_MANAGER_TIP);
            return userItem;
        }

    }
}
