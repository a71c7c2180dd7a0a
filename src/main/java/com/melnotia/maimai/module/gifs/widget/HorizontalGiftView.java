/*
 * Builds the banner-style gift notice that slides in horizontally, with a background picked by the
 * gift's price grade, sender and receiver avatars and nicknames, the gift picture and a count
 * picture. Each constructor wraps either a single or a multi-recipient notify, attaches a
 * HorizontalAnimator, then calls initGift. initGift works out the grade and the image URLs once
 * and stores them in fields. createView reads those fields to build the view, so initGift has to
 * run before createView.
 */
package com.melnotia.maimai.module.gifs.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.mika.alo.R;
import com.melnotia.log.Logger;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.gift.GiftUtil;
import com.melnotia.maimai.animation.normal.BaseGiftAnimator;
import com.melnotia.maimai.animation.normal.HorizontalAnimator;
import com.melnotia.maimai.net.model.Grade;
import com.melnotia.maimai.net.model.jce.GiftNotify;
import com.melnotia.maimai.net.model.jce.MultiGiftNotify;
import com.melnotia.maimai.ui.glide.GlideHelper;

public class HorizontalGiftView extends BaseGiftView {
    public static final String TAG = "HorizontalGiftView";

    /**
     * Grade id from the price lookup; createView maps ids 1 to 4 to a local background drawable
     * that serves as the placeholder.
     */
    private int gradeId;
    private String giftImage;
    private String bigBackground;
    private String numImage;

    public HorizontalGiftView(Context context, ViewGroup parentView, GiftNotify giftNotify) {
        super(context, parentView, giftNotify);
        // The inherited animator field is set first; initGift runs after super has stored the
        // notify that getGiftInfo reads.
        animator = new HorizontalAnimator(new BaseGiftAnimator.AnimatorConfig());
        initGift();
    }

    public HorizontalGiftView(Context context, ViewGroup parentView, MultiGiftNotify giftNotify) {
        super(context, parentView, giftNotify);
        animator = new HorizontalAnimator(new BaseGiftAnimator.AnimatorConfig());
        initGift();
    }

    private void initGift() {
        giftImage = GiftUtil.getGiftDUrl(getGiftInfo().getGiftId());
        // The grade comes from the gift amount, and the count picture depends on both that grade
        // and the gift count, so the same count can look different at another price.
        Grade grade = GiftUtil.findGradeByMoney(getGiftInfo().getGiftAmount());
        gradeId = grade.getId();
        bigBackground = grade.getUrl();
        numImage = GiftUtil.getNumPicUrl(grade, getGiftInfo().getGiftNum());
        Logger.withTag(TAG).warn("initDefault Gift(gitID:%d, Amount:%d, NumID:%d), GradeID:%d, bigBackground:%s, giftImg:%s, numImage:%s", getGiftInfo().getGiftId(),
                getGiftInfo().getGiftAmount(), getGiftInfo().getGiftNum(), gradeId, bigBackground, giftImage, numImage);
    }

    @Override
    public View createView() {
        int resId;
        // Inflated with a null parent, so the root's layout_* attributes are not applied until the
        // caller attaches the view.
        View view = LayoutInflater.from(contextRef.get()).inflate(R.layout.view_horizontal_gift, null);
        ImageView imgBackground = (ImageView) view.findViewById(R.id.img_background);
        ImageView fromAvatar = (ImageView) view.findViewById(R.id.from_avatar);
        ImageView toAvatar = (ImageView) view.findViewById(R.id.to_avatar);
        ImageView giftNum = (ImageView) view.findViewById(R.id.gift_num);
        ImageView giftH = (ImageView) view.findViewById(R.id.gift_h);
        TextView fromNick = (TextView) view.findViewById(R.id.from_nick);
        TextView toNick = (TextView) view.findViewById(R.id.to_nick);
        if (getGiftInfo().getSenderInfo() != null) {
            // An empty avatar URL shows the default person icon directly; otherwise that icon is
            // the placeholder while Glide loads.
            if (!TextUtils.isEmpty(getGiftInfo().getSenderInfo().sAvatar)) {
                GlideHelper.loadWithSizes(contextRef.get(), fromAvatar, getGiftInfo().getSenderInfo().sAvatar, R.drawable.icon_personal_unlogin, 1, -1);
            } else {
                fromAvatar.setImageResource(R.drawable.icon_personal_unlogin);
            }
            fromNick.setText(getGiftInfo().getSenderInfo().sNickName);
        }
        // A single-target notify shows the receiver's own avatar and nickname. A multi-target one
        // shows a group icon and the localized word for all, though only when accepter info is
        // present.
        if (getGiftInfo().getMultiGiftNotify() == null) {
            if (getGiftInfo().getAccepterInfo() != null) {
                if (!TextUtils.isEmpty(getGiftInfo().getAccepterInfo().sAvatar)) {
                    GlideHelper.loadWithSizes(contextRef.get(), toAvatar, getGiftInfo().getAccepterInfo().sAvatar, R.drawable.icon_personal_unlogin, 1, -1);
                } else {
                    toAvatar.setImageResource(R.drawable.icon_personal_unlogin);
                }
                toNick.setText(getGiftInfo().getAccepterInfo().sNickName);
            }
        } else {
            if (getGiftInfo().getAccepterInfo() != null) {
                toAvatar.setImageDrawable(ContextCompat.getDrawable(Utils.getApp(), R.drawable.ic_gift_mutli_user));
                toNick.setText(ResourceUtils.getString(R.string.all));
            }
        }
        // Example: gradeId 3 gives background_gift_grade_3 as the placeholder for the remote grade
        // background; any id outside 1 to 4, such as 0 or 5, falls back to the grade 1 drawable.
        switch (gradeId) {
            case 1:
                resId = R.drawable.background_gift_grade_1;
                break;
            case 2:
                resId = R.drawable.background_gift_grade_2;
                break;
            case 3:
                resId = R.drawable.background_gift_grade_3;
                break;
            case 4:
                resId = R.drawable.background_gift_grade_4;
                break;
            default:
                resId = R.drawable.background_gift_grade_1;
                break;
        }
        GlideHelper.loadString(contextRef.get(), imgBackground, bigBackground, resId);
        // The count and gift pictures use a transparent placeholder, so their slots stay empty
        // until the URLs load.
        GlideHelper.loadString(contextRef.get(), giftNum, numImage, R.color.transparent);
        GlideHelper.loadString(contextRef.get(), giftH, giftImage, R.color.transparent);
        view.setClickable(false);
        return view;
    }

}
