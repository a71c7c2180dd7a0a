/*
 * Shows up to three badge images in a row: one loaded from a URL and two picked from UserLevelInfo
 * by rich and charm level. Both public shortcuts funnel into setBadges, which sets each image's
 * visibility on every call, so a badge that is not passed in is hidden rather than left over from
 * a previous call.
 */
package com.melnotia.maimai.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.utils.roomManager.pojo.UserLevelInfo;

import tv.master.common.R;

public class UserLevelView extends LinearLayout {
    private ImageView aristocracyView;
    private ImageView richView;
    private ImageView charmView;

    public UserLevelView(Context context) {
        super(context);
        initView(context, null);
    }

    public UserLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public UserLevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_level_user, this);
        aristocracyView = (ImageView) findViewById(R.id.iv_aristocracy_view);
        richView = (ImageView) findViewById(R.id.iv_rich_view);
        charmView = (ImageView) findViewById(R.id.iv_charm_view);
    }

    /**
     * Passes charm level 0, so the charm badge is hidden.
     */
    public void setAristocracyAndRich(int aristocracyId, String url, int richLevel) {
        setBadges(aristocracyId, url, richLevel, 0);
    }

    /**
     * Passes a null URL, so the URL badge is hidden.
     */
    public void setRichAndCharm(int richLevel, int charmLevel) {
        setBadges(0, null, richLevel, charmLevel);
    }

    /**
     * For example, setBadges(0, null, 5, 0) hides the URL and charm badges and shows the rich
     * badge only if fromRichLevel(5) gives a non-zero icon resource. aristocracyId is not read
     * here.
     */
    public void setBadges(int aristocracyId, String url, int richLevel, int charmLevel) {
        if (!TextUtils.isEmpty(url)) {//贵族图标
            aristocracyView.setVisibility(VISIBLE);
            GlideHelper.loadContext(getContext(), aristocracyView, url);
        } else
            aristocracyView.setVisibility(GONE);

        //财富等级
        UserLevelInfo richUserLevel = UserLevelInfo.UserLevelFactory.fromRichLevel(richLevel);
        // A level of 0 or an icon resource of 0 hides the image instead of setting resource 0 on
        // it.
        if (richLevel != 0 && richUserLevel.richLevelIcon != 0) {
            richView.setVisibility(VISIBLE);
            richView.setImageResource(richUserLevel.richLevelIcon);
        } else
            richView.setVisibility(GONE);

        //魅力等级
        UserLevelInfo charmUserLevel = UserLevelInfo.UserLevelFactory.fromCharmLevel(charmLevel);
        if (charmLevel != 0 && charmUserLevel.charmLevelIcon != 0) {
            charmView.setVisibility(VISIBLE);
            charmView.setImageResource(charmUserLevel.charmLevelIcon);
        } else
            charmView.setVisibility(GONE);
    }
}
