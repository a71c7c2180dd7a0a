package com.melnotia.maimai.module.chatroom.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mika.alo.R;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.net.model.jce.RoomUserInfo;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.utils.roomManager.pojo.UserLevelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup shown in the chat room for a user who has just reached a new rich level: the user's
 * avatar, nick name and rich level badge. Tapping it or outside closes it.
 */
public class RoomUserPopup extends PopupWindow {

    /**
     * Popups currently open, so that {@link #dismiss(Activity)} can close those of an activity.
     */
    private static final List<RoomUserPopup> openPopups = new ArrayList<>();

    private final Activity activity;

    private RoomUserPopup(FragmentActivity activity, RoomUserInfo userInfo) {
        super(activity);
        this.activity = activity;
        LinearLayout rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setGravity(Gravity.CENTER_HORIZONTAL);

        int avatarSize = ResourceUtils.dpToPx(activity, 64);
        ImageView avatarView = new ImageView(activity);
        rootView.addView(avatarView, new LinearLayout.LayoutParams(avatarSize, avatarSize));
        GlideHelper.loadWithPlaceholder(activity, avatarView, userInfo.sAvatar, R.drawable.icon_personal_unlogin);

        TextView nameView = new TextView(activity);
        nameView.setText(userInfo.sNickName);
        rootView.addView(nameView);

        ImageView levelView = new ImageView(activity);
        levelView.setImageResource(UserLevelInfo.UserLevelFactory.fromRichLevel(userInfo.iRichLevel).richLevelIcon);
        rootView.addView(levelView);

        rootView.setOnClickListener(v -> dismiss());
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(() -> openPopups.remove(this));
    }

    public static RoomUserPopup create(FragmentActivity activity, RoomUserInfo userInfo) {
        return new RoomUserPopup(activity, userInfo);
    }

    /**
     * Shows the popup in the middle of the activity's window; does nothing once the activity is
     * finishing.
     */
    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        openPopups.add(this);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Closes every open popup of the given activity.
     */
    public static void dismiss(Activity activity) {
        for (RoomUserPopup popup : new ArrayList<>(openPopups)) {
            if (popup.activity == activity) {
                popup.dismiss();
            }
        }
    }
}
