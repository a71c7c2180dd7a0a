/*
 * Callbacks a host screen implements for the staff list: opening pickers, confirming removals,
 * showing tips, refreshing rows and reporting the room type.
 */
package com.melnotia.maimai.module.chatroom.roomusermanager;

public interface UserManagerListener {
    void showAddAdminPicker();
    void confirmRemoveAdmin(int listIndex);
    void confirmRemoveMember(int listIndex);
    int getRoomType();
    void showManagePermissionTips();
    void refreshList();
    void showSubManagePermissionTips();
    void showAddSubAdminPicker();
}
