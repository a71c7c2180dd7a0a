/*
 * Drives the RecyclerView of a room's manager screen from a list of UserItem rows. Each row's type
 * picks the layout and holder in onCreateViewHolder, and onBindViewHolder binds the holder and
 * attaches click handlers that call the UserManagerListener. The listener also supplies the room
 * type passed to the tip and add rows. The row list is filled through the constructor or
 * updateItems, and refreshUserInfo swaps in fresh UserInfo from UserManagerModule.userInfoCache
 * before redrawing.
 */
package com.melnotia.maimai.module.chatroom.roomusermanager.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mika.alo.R;
import com.melnotia.maimai.module.chatroom.roomusermanager.UserManagerListener;
import com.melnotia.maimai.module.chatroom.roomusermanager.usermanager.UserManagerModule;
import com.melnotia.maimai.net.model.jce.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row list backing the adapter. With the no-argument constructor it stays null until
     * updateItems creates it. The list passed to the other constructor is kept as it is and
     * mutated in place by updateItems.
     */
    private List<UserItem> items;

    /**
     * Optional callback target. Every use is null-checked, and without it the room type defaults
     * to 0 and clicks do nothing.
     */
    private UserManagerListener manager;

    public UserManagerAdapter() {

    }


    /**
     * Replaces each member row's UserInfo with the cached entry for the same lUid; rows whose uid
     * is not cached stay unchanged. Header, add, empty and tip rows carry no UserInfo and are
     * skipped. The list must already exist, since the loop reads items directly.
     */
    public void refreshUserInfo() {

        for (UserItem userItem : items) {
            if (userItem != null && userItem.getUserInfo() != null) {
                UserInfo newInfo = UserManagerModule.userInfoCache.get(userItem.getUserInfo().lUid);
                if (newInfo != null) {
                    userItem.setUserInfo(newInfo);
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A missing list, an out-of-range position or a null row falls back to TYPE_ADMIN_HEADER,
        // which creates an AdminTipHolder.
        if (items != null && position < items.size()) {
            UserItem userItem = items.get(position);
            if (userItem != null) {
                return userItem.getType();
            }
        }
        return UserItem.TYPE_ADMIN_HEADER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type comes from the same lookup used when the holder was created, so the cast in
        // each case matches the holder onCreateViewHolder built for that type.
        int type = getItemViewType(position);

        if (items != null && position < items.size()) {

            final UserItem userItem = items.get(position);
            // A null row binds nothing, so the holder keeps its previous content.
            if (userItem == null) {
                return;
            }

            switch (type) {
                case UserItem.TYPE_RECEPTIONIST_HEADER:
                    // Header, add and tip rows take the room type from the listener and default to
                    // 0 when no listener is set.
                    int playAddMethod = 0;
                    if (manager != null) {
                        playAddMethod = manager.getRoomType();
                    }
                    AddReceptionistTipHolder addPlayerHolder = ((AddReceptionistTipHolder) holder);
                    addPlayerHolder.bind(userItem, playAddMethod);
                    // The readme click asks the listener for the sub-manager permission tips. The
                    // field is read at click time, so a later setManager still takes effect.
                    addPlayerHolder.readmeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (manager != null) {
                                manager.showSubManagePermissionTips();
                            }
                        }
                    });
                    break;

                case UserItem.TYPE_ADMIN_HEADER:
                    int adminAddType = 0;
                    if (manager != null) {
                        adminAddType = manager.getRoomType();
                    }

                    AdminTipHolder addAdminHolder = ((AdminTipHolder) holder);
                    addAdminHolder.bind(userItem, adminAddType);
                    // The admin header's readme opens the manager permission tips instead.
                    addAdminHolder.readmeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (manager != null) {
                                manager.showManagePermissionTips();
                            }
                        }
                    });
                    break;
                case UserItem.TYPE_ADMIN:
                    AdminHolder adminHolder = (AdminHolder) holder;
                    adminHolder.bind(userItem);
                    // The click passes the position captured at bind time to confirmRemoveAdmin.
                    // That value is refreshed only when the row is bound again, for example after
                    // notifyDataSetChanged.
                    adminHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (manager != null) {
                                manager.confirmRemoveAdmin(position);
                            }
                        }
                    });

                    break;
                case UserItem.TYPE_RECEPTIONIST:

                    ReceptionistHolder playerHolder = (ReceptionistHolder) holder;
                    playerHolder.bind(userItem);
                    // Receptionist delete goes to confirmRemoveMember with the bound position in
                    // the same way.
                    playerHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (manager != null) {
                                manager.confirmRemoveMember(position);
                            }
                        }
                    });
                    break;
                // The add-admin button opens the listener's admin picker; the add-receptionist row
                // below opens the sub-admin picker instead.
                case UserItem.TYPE_ADD_ADMIN:
                    int adminType = 0;
                    if (manager != null) {
                        adminType = manager.getRoomType();
                    }
                    ((AddAdminHolder) holder).bind(userItem, adminType);
                    ((AddAdminHolder) holder).addButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (manager != null) {
                                manager.showAddAdminPicker();
                            }
                        }
                    });
                    break;
                case UserItem.TYPE_ADD_RECEPTIONIST:
                    int playerType = 0;
                    if (manager != null) {
                        playerType = manager.getRoomType();
                    }
                    ((AddReceptionistHolder) holder).bind(userItem, playerType);
                    ((AddReceptionistHolder) holder).addButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (manager != null) {
                                manager.showAddSubAdminPicker();
                            }
                        }
                    });

                    break;
                // Empty rows call bind, whose body is empty, so these rows show their layouts as
                // inflated.
                case UserItem.TYPE_EMPTY_ADMIN:
                    ((EmptyAdminHolder) holder).bind(userItem);
                    break;
                case UserItem.TYPE_EMPTY_RECEPTIONIST:
                    ((EmptyReceptionistHolder) holder).bind(userItem);
                    break;
                // The tip row gets the room type but no click handler.
                case UserItem.TYPE_MANAGER_TIP:
                    int top = 0;
                    if (manager != null) {
                        top = manager.getRoomType();
                    }
                    ((ManagerTipHolder) holder).bind(userItem, top);
                    break;

                default:
                    break;
            }

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each view type inflates its own layout without attaching it to the parent, because
        // RecyclerView adds the view itself. A type not listed in the switch leaves ret null.
        RecyclerView.ViewHolder ret = null;
        switch (viewType) {
            case UserItem.TYPE_ADMIN_HEADER:
                View addAdminView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_usermanager_addadmin_header, parent, false);
                ret = new AdminTipHolder(addAdminView);
                break;
            case UserItem.TYPE_RECEPTIONIST_HEADER:
                View addPlayerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_usermanager_addreceptionist_header, parent, false);
                ret = new AddReceptionistTipHolder(addPlayerView);
                break;
            case UserItem.TYPE_ADMIN:
                View adminView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_usermanager_admin, parent, false);
                ret = new AdminHolder(adminView);
                break;
            case UserItem.TYPE_RECEPTIONIST:
                View playerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_usermanager_receptionist, parent, false);
                ret = new ReceptionistHolder(playerView);
                break;
            case UserItem.TYPE_ADD_ADMIN:
                View addView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_usermanager_addadmin, parent, false);
                ret = new AddAdminHolder(addView);
                break;
            case UserItem.TYPE_ADD_RECEPTIONIST:
                View addPlayerAddView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_usermanager_addreceptionist, parent, false);
                ret = new AddReceptionistHolder(addPlayerAddView);

                break;
            case UserItem.TYPE_EMPTY_ADMIN:
                View emptyAdminView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_usermanager_adminempty, parent, false);
                ret = new EmptyAdminHolder(emptyAdminView);
                break;
            case UserItem.TYPE_EMPTY_RECEPTIONIST:
                View emptyPlayerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_usermanager_receptionistempty, parent, false);
                ret = new EmptyReceptionistHolder(emptyPlayerView);
                break;
            case UserItem.TYPE_MANAGER_TIP:
                View mtipView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_usermanager_managertip, parent, false);
                ret = new ManagerTipHolder(mtipView);
                break;

            default:
                break;
        }

        return ret;
    }

    /**
     * Keeps the given list as the backing list, and updateItems later adds into that same list.
     */
    public UserManagerAdapter(List<UserItem> items) {
        this.items = items;
    }


    /**
     * Can be set or replaced at any time. Click handlers read the field when clicked, and the room
     * type is read again at the next bind.
     */
    public void setManager(UserManagerListener manager) {
        this.manager = manager;
    }

    /**
     * Appends newItems to the current list, or replaces its contents when refresh is true, then
     * redraws all rows. For example, 3 rows plus 2 new items give 5 rows with refresh false and 2
     * rows with refresh true. A null list is created first, but newItems itself must not be null
     * because addAll reads it.
     */
    public void updateItems(List<UserItem> newItems, boolean refresh) {

        if (items == null) {
            items = new ArrayList<>();
        }
        if (refresh) {
            items.clear();
        }
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so callers that change it must notify the adapter
     * themselves.
     */
    public List<UserItem> getItems() {
        return items;
    }

}
