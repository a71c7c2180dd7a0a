/*
 * Shows a one-line banner when a user enters or leaves a room: colored nickname text, a level
 * badge whose color comes from the user's rich level, and an optional logo, then plays a shared
 * enter/exit animation. showEnterExit attaches the caller's listener, fills the views through
 * bindEnterExit and starts the animation. The animation and the badge background are each created
 * once and reused on every call.
 */
package com.melnotia.maimai.module.chatroom.widge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.SizeUtils;
import com.mika.alo.R;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.module.chatroom.pojo.SeatInfo;
import com.melnotia.maimai.utils.roomManager.pojo.UserLevelInfo;

public class NormalEnterExitView extends LinearLayout {
    private TextView barrageText;

    private ImageView logoImage;

    /**
     * Checked in showEnterExit and set to false in findViews.
     */
    private boolean listenerAttached;

    private TextView levelText;

    private View nameBackground;
    private Animation.AnimationListener animationListener;

    private Animation enterExitAnimation;

    /**
     * One drawable shared by every level badge this view shows; each call to createBackground only
     * recolors it.
     */
    private GradientDrawable backgroundDrawable = null;

    public NormalEnterExitView(Context context) {
        super(context);
        initView(null, 0, 0);
    }

    public NormalEnterExitView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0, 0);
    }

    public NormalEnterExitView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs, defStyleAttr, 0);
    }

    private void initView(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        inflate(getContext(), R.layout.view_normal_enter_exit_layout, this);
        findViews();
        setupListeners();
    }

    private void findViews() {
        nameBackground = findViewById(R.id.view_name_background);
        levelText = findViewById(R.id.enter_room_level);
        barrageText = findViewById(R.id.tv_barrage_enter_room);
        logoImage = findViewById(R.id.img_logo);
        listenerAttached = false;
    }

    private void setupListeners() {

    }

    /**
     * Returns quietly if any child view is missing from the inflated layout. Score 0 picks the
     * come-in text and a color by flag 1 or 2; any other score picks the left text with the
     * default color.
     */
    private void bindEnterExit(SeatInfo seatInfo) {
        if (levelText == null) {
            return;
        }
        if (barrageText == null) {
            return;
        }
        if (logoImage == null) {
            return;
        }
        if (nameBackground == null) {
            return;
        }
        int color = Color.parseColor("");
        String popStr = "";
        if (seatInfo.getScore() == 0) {
            //来
            if (seatInfo.getFlag() == 1) {
                color = Color.parseColor("");
            } else if (seatInfo.getFlag() == 2) {
                color = Color.parseColor("");
            }
            popStr = ResourceUtils.getString(R.string.room_who_is_comein, new Object[]{seatInfo.getNickname()});
        } else {
            //走
            popStr = ResourceUtils.getString(R.string.room_who_is_left, new Object[]{seatInfo.getNickname()});
        }

        String level = seatInfo.getLevel() + "";
        // Levels of 0 or below hide the badge, but its text and background are still set below.
        if (seatInfo.getLevel() <= 0) {
            levelText.setVisibility(GONE);
        } else {
            levelText.setVisibility(VISIBLE);
        }

        SpannableString spannableString = new SpannableString(popStr);
        // The color covers the first nickname-length characters of the formatted string, so it
        // lines up with the nickname only when the format puts the nickname first.
        spannableString.setSpan(new ForegroundColorSpan(color), 0, seatInfo.getNickname().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        barrageText.setText(spannableString);
        barrageText.setVisibility(View.VISIBLE);

        levelText.setText(level);

        UserLevelInfo userLevelInfo = UserLevelInfo.UserLevelFactory.fromRichLevel(seatInfo.getLevel());
        levelText.setBackground(createBackground(userLevelInfo.richLevelColor));
        // The logo needs both a level of 40 or more and score 1. For example level 45 with score 1
        // shows it, level 45 with score 0 hides it, and level 39 with score 1 hides it.
        if (seatInfo.getLevel() >= 40 && seatInfo.getScore() == 1) {
            logoImage.setVisibility(VISIBLE);
        } else {
            logoImage.setVisibility(GONE);
        }
    }

    /**
     * colorStr is a color resource id resolved through the application context. The 2dp rectangle
     * is built once and only its color changes afterwards.
     */
    private GradientDrawable createBackground(int colorStr) {
        if (backgroundDrawable == null) {
            backgroundDrawable = new GradientDrawable();
            backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
            backgroundDrawable.setColor(ContextCompat.getColor(Utils.getApp(), colorStr));
            backgroundDrawable.setCornerRadius(SizeUtils.dp2px(2));
        } else {
            backgroundDrawable.setColor(ContextCompat.getColor(Utils.getApp(), colorStr));
        }
        return backgroundDrawable;
    }

    public void cancelAnimation() {
        clearAnimation();
    }

    /**
     * Loaded on first use and cached, so every banner plays the same Animation object.
     */
    public Animation getAnimationSpecialUserEnterExit() {
        if (enterExitAnimation == null) {
            enterExitAnimation = AnimationUtils.loadAnimation(
                    getContext(), R.anim.animation_user_enter_exit);
        }
        return enterExitAnimation;
    }

    /**
     * Takes effect on the next showEnterExit, which attaches it to the animation.
     */
    public void setAnimationListener(Animation.AnimationListener listener) {
        animationListener = listener;
    }

    /**
     * getAnimationSpecialUserEnterExit must run before startAnimation, because startAnimation uses
     * the enterExitAnimation field, which stays null until that getter has run.
     */
    public void showEnterExit(SeatInfo info) {
        if (!listenerAttached) {
            getAnimationSpecialUserEnterExit().setAnimationListener(animationListener);
        }
        bindEnterExit(info);
        startAnimation(enterExitAnimation);
    }
}
