/*
 * Banner that announces a user entering or leaving the room. Construction inflates its layout into
 * this view and finds the child views. show then fills in the seat's name, colours, message and
 * level background, and plays one animation that is loaded once and cached. The outside listener
 * is attached to that shared animation before each run. onLayout widens the background image to
 * the content width plus 80 dp whenever the layout changes, and hide cancels the running
 * animation.
 */
package com.melnotia.maimai.module.chatroom.widge;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mika.alo.R;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.module.chatroom.pojo.SeatInfo;
import com.melnotia.maimai.ui.widget.UserLevelView;
import com.melnotia.maimai.utils.NumberFormatter;
import com.melnotia.maimai.utils.RtlUtils;
import com.melnotia.maimai.utils.roomManager.RoomSeatUtils;

public class SpecialEnterExitView extends LinearLayout {

    /**
     * Loaded once by getAnimationSpecialUserEnterExit and shared by every show, so a listener set
     * on it applies to each later run.
     */
    private Animation enterExitAnimation;
    private Animation.AnimationListener mListener;
    private LinearLayout enterExitLayout;
    private UserLevelView userLevelView;
    private ImageView backgroundImage;
    private TextView userInfoText;
    /**
     * While false, show attaches mListener to the animation before starting it.
     */
    private boolean isSmall;

    public SpecialEnterExitView(Context context) {
        super(context);
        init(null, 0,0);
    }

    public SpecialEnterExitView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0,0);
    }

    public SpecialEnterExitView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr,0);
    }

    /**
     * The layout is attached to this view itself, so findViews can look the children up on this.
     */
    private void init(AttributeSet attrs, int defStyleAttr,int defStyleRes) {
        inflate(getContext(), R.layout.view_special_user_enter_exit, this);
        findViews();
        setupListeners();
    }

    private void setupListeners() {
    }

    private void findViews() {
        enterExitLayout = findViewById(R.id.ll_room_special_enterexit);
        userLevelView = findViewById(R.id.img_level_logo);
        backgroundImage = findViewById(R.id.img_background);
        // Mirrors the background image in right-to-left layouts.
        if (RtlUtils.isRtlLayout()) {
            backgroundImage.setRotation(180);
        }
        userInfoText = findViewById(R.id.tx_user_info);
        isSmall = false;
    }

    public Animation getAnimationSpecialUserEnterExit() {
        if (enterExitAnimation == null) {
            enterExitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.animation_special_enter_exit);
        }
        return enterExitAnimation;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Resizes only when the layout actually changed; for example, content 200 px wide gets a
        // background of 200 px plus 80 dp.
        if (changed) {
            int width = enterExitLayout.getWidth();
            ViewGroup.LayoutParams params = backgroundImage.getLayoutParams();
            params.width = width + ResourceUtils.getDimensionPixelSize(R.dimen.dp80);
            backgroundImage.setLayoutParams(params);
        }
    }

    public void hide() {
        // Stops the animation on this view; visibility is left unchanged.
        clearAnimation();
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        mListener = listener;
    }

    public void show(SeatInfo seatInfo) {
        if (!isSmall) {
            // Re-attached on each show, so the latest setAnimationListener value takes effect, and
            // a null listener removes the earlier one.
            getAnimationSpecialUserEnterExit().setAnimationListener(mListener);
        }
        // The text and images are bound before the animation starts, so the first frame shows the
        // new user.
        bindUserInfo(seatInfo);
        startAnimation(getAnimationSpecialUserEnterExit());
    }

    private void bindUserInfo(SeatInfo seatInfo) {
        String name = seatInfo.getNickname();
        // Names longer than 7 characters are shortened by NumberFormatter.ellipsize to 7; a null
        // name is passed through unchanged.
        if (name != null && name.length() > 7) {
            name = NumberFormatter.ellipsize(name, 7);
        }
        int textColor = Color.parseColor("");
        if (seatInfo.getFlag() == 1) {
            textColor = Color.parseColor("");
            userInfoText.setShadowLayer(3f, 0f, ResourceUtils.dpToPx(1f), Color.parseColor(""));
        } else if (seatInfo.getFlag() == 2) {
            textColor = Color.parseColor("");
            userInfoText.setShadowLayer(3f, 0f, ResourceUtils.dpToPx(1f), Color.parseColor(""));
        }
        userInfoText.setTextColor(textColor);
        // A score of zero picks an entering message, using the ride variant when equip info is
        // present; any other score picks the leaving message.
        if (seatInfo.getScore() == 0) {
            if (seatInfo.getEquipInfo() != null) {
                userInfoText.setText(ResourceUtils.getString(R.string.room_who_is_comein_by_ride, name));
            } else {
                userInfoText.setText(ResourceUtils.getString(R.string.room_who_is_comein, name));
            }
        } else {
            userInfoText.setText(ResourceUtils.getString(R.string.room_who_is_left, name));
        }
        int levelId = RoomSeatUtils.getMicLevel(seatInfo.getLevel());
        // A non-positive drawable id from getMicLevel falls back to the default background.
        if (levelId <= 0) {
            levelId = R.drawable.background_special_enter_exit_jun;
        }
        backgroundImage.setImageDrawable(ContextCompat.getDrawable(getContext(), levelId));
        userLevelView.setRichAndCharm(seatInfo.getLevel(), 0);
    }
}
