/*
 * Fills search result rows, rooms in one method and users in the other, using the holder fields
 * set up by SearchViewHolderFactory. Each method sets the avatar, name and id line, colors the
 * number part of the id when it equals the id stored with setCurrentUserId, adds or clears an icon
 * beside the name, and installs a click listener that enters the room or opens the user's page.
 * The stored id is static, so it applies to every row bound after it is set. A null item leaves
 * the holder untouched.
 */
package com.melnotia.maimai.ui.widget.search;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.blankj.utilcode.util.Utils;
import com.mika.alo.R;
import com.melnotia.maimai.base.BaseApplication;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.module.chatroom.ChatRoomHelper;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.net.model.jce.RoomInfo;
import com.melnotia.maimai.net.model.jce.RoomUserInfo;
import com.melnotia.maimai.net.model.jce.SearchRoomInfo;
import com.melnotia.maimai.net.model.jce.SearchUsrInfo;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.widget.search.SearchViewHolders.RoomViewHolder;
import com.melnotia.maimai.ui.widget.search.SearchViewHolders.UserViewHolder;
import com.melnotia.maimai.utils.RtlUtils;

public class SearchResultBinder {
    /**
     * Compared as text with String.valueOf of each item's lMMId, and shared by all rows.
     */
    private static String currentUserId = "";

    public static void setCurrentUserId(String myId) {
        SearchResultBinder.currentUserId = myId;
    }

    @SuppressLint({"SetTextI18n"})
    public static void bindRoomItem(int i, final SearchRoomInfo searchRoomInfo, RoomViewHolder viewHolder) {
        if (searchRoomInfo != null) {
            GlideHelper.loadWithDiskCache(Utils.getApp(), viewHolder.avatar, searchRoomInfo.sCoverUrl, R.drawable.icon_personal_unlogin);
            viewHolder.name.setText(searchRoomInfo.sName);
            // For a matching id, the label's length marks where the colored number begins.
            if (String.valueOf(searchRoomInfo.lMMId).equals(currentUserId)) {
                String text = ResourceUtils.getString(R.string.room_id);
                viewHolder.id.setText(buildHighlightedId(text.length(), text + searchRoomInfo.lMMId));
            } else {
                viewHolder.id.setText(BaseApplication.getStringRes(R.string.room_id) + searchRoomInfo.lMMId);
            }
            // Locked rooms get a lock icon at its natural size. Other rows clear the name's
            // drawables so a reused row does not keep an earlier lock icon.
            if (searchRoomInfo.isLock) {
                Drawable drawable = Utils.getApp().getResources().getDrawable(R.drawable.ic_search_result_item_room_lock);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                RtlUtils.setCompoundDrawablesRtlAware(viewHolder.name, null, null, drawable, null);
            } else {
                viewHolder.name.setCompoundDrawables(null, null, null, null);
            }
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RoomInfo roomInfo = new RoomInfo();
                    RoomUserInfo ownerInfo = new RoomUserInfo();
                    roomInfo.tOwnerInfo = ownerInfo;
                    ownerInfo.lUid = searchRoomInfo.lRoomId;
                    roomInfo.bLocked = false;

                    // The avatar's context must be a FragmentActivity for this cast to succeed;
                    // the room is entered by lRoomId.
                    ChatRoomHelper.enterRoom((FragmentActivity) viewHolder.avatar.getContext(), searchRoomInfo.lRoomId);
                }
            });
        }

    }

    public static void bindUserItem(int i, final SearchUsrInfo searchUsrInfo, UserViewHolder viewHolder) {
        if (searchUsrInfo != null) {
            GlideHelper.loadWithDiskCache(Utils.getApp(), viewHolder.avatar, searchUsrInfo.sAvatar, R.drawable.icon_personal_unlogin);
            viewHolder.name.setText(searchUsrInfo.sNick);
            if (String.valueOf(searchUsrInfo.lMMId).equals(currentUserId)) {
                String text = ResourceUtils.getString(R.string.kito_id);
                viewHolder.id.setText(buildHighlightedId(text.length(), text + searchUsrInfo.lMMId));
            } else {
                viewHolder.id.setText(BaseApplication.getStringRes(R.string.kito_id) + searchUsrInfo.lMMId);
            }
            // Gender 2 shows ic_male and gender 1 shows ic_female, both 15dp square. Any other
            // value clears the icon.
            if (searchUsrInfo.iGender == 2 || searchUsrInfo.iGender == 1) {
                Drawable drawable = Utils.getApp().getResources().getDrawable(searchUsrInfo.iGender == 2 ? R.drawable.ic_male : R.drawable.ic_female);
                int dpToPx = ResourceUtils.dpToPx(viewHolder.name.getContext(), 15.0f);
                drawable.setBounds(0, 0, dpToPx, dpToPx);
                RtlUtils.setCompoundDrawablesRtlAware(viewHolder.name, null, null, drawable, null);
            } else {
                viewHolder.name.setCompoundDrawables(null, null, null, null);
            }

            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the user's page by lUid, not by the displayed lMMId.
                    PageLauncher.openUserZone(view.getContext(), searchUsrInfo.lUid);
                }
            });
        }
    }


    /**
     * Colors the text from start to its end with the app_main color. A 3-character label followed
     * by 123 gives the range 3 to 6, which covers just the number.
     */
    private static SpannableString buildHighlightedId(int start, String text) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.app_main)), start, text.length(), 34);
        return spannableString;
    }
}
