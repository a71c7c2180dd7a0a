/*
 * Drives one tarot seat: it inflates a flip card (front and back gift images), an avatar and a
 * name, and `bindUser` fills them from a user and a seat mode. The animation methods add overlay
 * views to the parent captured in `onAttachedToWindow`: three SVGA effects and a flying card
 * image. They place these from this seat's x/y, so they only work after the seat is attached and
 * laid out. Each overlay is created on first use and reused on later calls. A `Disposable` handed
 * in through `setDisposable` is disposed when the seat is detached.
 */
package com.melnotia.maimai.tarot.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.opensource.svgaplayer.SVGAImageView;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.tarot.R;
import com.melnotia.maimai.tarot.bean.Gift;
import com.melnotia.maimai.tarot.cache.GiftCache;
import com.melnotia.maimai.tarot.callback.TarotAnimCallback;
import com.melnotia.maimai.tarot.notify.TarotUserInfo;
import com.melnotia.maimai.tarot.roulette.RouletteManager;
import com.melnotia.maimai.ui.DisplayUtils;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.widget.SafeImageView;
import com.melnotia.maimai.utils.RtlUtils;

import io.reactivex.disposables.Disposable;

import java.util.Random;

/**
 * Tarot 的座位
 */

public class TarotItemView extends FrameLayout {


    /**
     * Read once in `initView`; selects END or START gravity for every overlay this seat adds to
     * its parent.
     */
    private boolean isRtl;


    private EasyFlipView flipView;
    private ImageView backGiftView;
    private ImageView frontGiftView;
    private ImageView avatarView;
    private TextView nameView;

    /**
     * Overlay that plays the gold or the blue flash entity; it is created lazily and kept in the
     * parent for reuse.
     */
    private SVGAImageView flashEffect;

    /**
     * Overlay that plays the turn-card entity while the seat flips to its back side.
     */
    private SVGAImageView joinEffect;

    /**
     * Larger overlay that plays the broken-card entity and forwards per-frame progress to its
     * caller.
     */
    private SVGAImageView bigEffect;

    private int screenWidth;


    /**
     * Set only when the view is attached; overlay creation calls `addView` on it, so every effect
     * method must run after attachment.
     */
    private ViewGroup parentView;

    /**
     * Chain that drives this seat's animation, supplied by the layout; disposing it on detach
     * stops pending steps from touching a removed view.
     */
    private Disposable disposable;

    private ImageView flyCard;

    private TarotUserInfo userInfo;

    private int seatMode;


    public TarotItemView(Context context) {
        super(context);
        initView(context,null, 0);
    }

    /**
     * Shows the broken-seat image and makes the flip view visible again, which undoes `hideCard`
     * at the end of the break effect.
     */
    public void showBrokenSeat(){
        frontGiftView.setImageResource(R.mipmap.tarot_ic_seat_broken);
        flipView.setVisibility(VISIBLE);
    }

    public TarotUserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Overlays are added as siblings in this parent rather than as children, so they can
        // extend past the seat's own bounds.
        parentView = (ViewGroup) getParent();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // `setDisposable` may never have been called for seats that were not animated.
        if (disposable!=null){
            disposable.dispose();
        }

    }

    public void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr){

        LayoutInflater.from(context).inflate(R.layout.tarot_item_seat_layout,this);

        flipView = findViewById(R.id.easyFlipView);
        // Flipping is enabled here because `playJoinEffect` and `restoreFlip` call the flip
        // methods directly.
        flipView.setFlipEnabled(true);

        frontGiftView = findViewById(R.id.iv_item_tarot_front_gift);

        backGiftView = findViewById(R.id.iv_item_tarot_back_gift);

        avatarView = findViewById(R.id.iv_item_hamster_avatar);

        nameView = findViewById(R.id.tv_item_hamster_name);

        screenWidth = DisplayUtils.getScreenWidth(getContext());
        isRtl = RtlUtils.isRtlLayout();

    }

    /**
     * Plays the turn-card effect once and flips the card to its back, revealing the gift loaded in
     * `bindUser`; only `onFinished` is forwarded to the caller.
     */
    public void playJoinEffect(final TarotAnimCallback callback){

        if (joinEffect == null){

            joinEffect = new SVGAImageView(getContext());

            int width = ResourceUtils.dpToPx(getContext(),155);
            // Centres the effect horizontally on the seat. Example: an effect 465 px wide on a
            // seat 300 px wide at x=100 gives left = 100 - 82.5 = 17.5, and the margin becomes 17.
            float left =getX() - (width-getWidth())/2.0F;
            int height = ResourceUtils.dpToPx(getContext(),275);
            // Centres vertically on the flip view's front layout rather than on the whole seat;
            // the card's top margin is added next.
            float top = getY() - (height- flipView.getFrontLayout().getHeight()) / 2.0F;
            FrameLayout.LayoutParams layoutParams = new LayoutParams(width,height);

            top += getResources().getDimensionPixelOffset(R.dimen.tarot_card_top_margin);

            // END under an RTL layout resolves to the left edge, so in both directions
            // `leftMargin` is measured from the same left side that `getX` uses.
            layoutParams.gravity = isRtl ? Gravity.END:Gravity.START;
            layoutParams.leftMargin = (int) (left);
            layoutParams.topMargin = (int) (top );

            parentView.addView(joinEffect,layoutParams);
        }

        joinEffect.setLoops(1);
        // If the entity cannot be set, the exception is only printed and the animation still
        // starts with whatever item the view already holds.
        try {
            joinEffect.setVideoItem(RouletteManager.getInstance().getTurnCardEntity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The wrapper tolerates a null caller callback.
        joinEffect.setCallback(new TarotAnimCallback(){

            @Override
            public void onFinished() {
                super.onFinished();
                if (callback!=null){
                    callback.onFinished();
                }
            }
        });
        joinEffect.startAnimation();

        // The flip starts at once, alongside the effect, not after the effect finishes.
        flipView.flipToBack();

    }

    public void restoreFlip(){
        // The flip only runs when the back side is showing, so repeated calls do not animate a
        // card that is already face up.
        if (flipView!=null && flipView.isBackSide()){
            flipView.flipToFront();
        }

    }

    public TarotItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs, 0);

    }

    public TarotItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs, defStyleAttr);

    }

    /**
     * Resets the card face up, then animates the shared fly card from `xyPoint` (x at index 0, y
     * at index 1) to the seat's card position over `animDuration` ms. When it lands, the front
     * shows the "on" image, the fly card hides, and the listener gets `onAnimationEnd`.
     */
    public void animateCardIn(final AnimatorListenerAdapter listener,float[] xyPoint,long animDuration){

        restoreFlip();

        frontGiftView.setImageResource(R.mipmap.tarot_ic_seat_default);

        if (flyCard == null){
            flyCard = new SafeImageView(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ResourceUtils.dpToPx(getContext(),67),
                    ResourceUtils.dpToPx(getContext(),100));
            flyCard.setLayoutParams(layoutParams);

            flyCard.setImageResource(R.mipmap.tarot_ic_seat_on);

            parentView.addView(flyCard);

            // This sets only the initial Y; the animator below sets both x and y on every run.
            flyCard.setY(getY() + getResources().getDimensionPixelOffset(R.dimen.tarot_card_top_margin));
        }



        // A previous run left the fly card GONE.
        flyCard.setVisibility(View.VISIBLE);

        PropertyValuesHolder xHold= PropertyValuesHolder.ofFloat("x", xyPoint[0], getX());
        // The end Y matches the position used at creation: the seat's y plus the card top margin.
        PropertyValuesHolder yHold= PropertyValuesHolder.ofFloat("y", xyPoint[1], getY() + getResources().getDimensionPixelOffset(R.dimen.tarot_card_top_margin));
        ObjectAnimator objectAnimator=ObjectAnimator.ofPropertyValuesHolder(flyCard, xHold, yHold);
        objectAnimator.setDuration(animDuration);
        objectAnimator.setInterpolator(new AccelerateInterpolator());

        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                frontGiftView.setImageResource(R.mipmap.tarot_ic_seat_on);
                flyCard.setVisibility(GONE);
                if (listener!=null){
                    listener.onAnimationEnd(animation);
                }
            }
        });
        objectAnimator.start();

    }

    /**
     * Builds 20 keyframes per axis around the flip view's current position. The first 19 are
     * random offsets and the last is the original value, so the card ends where it started.
     */
    public void shakeCard(){
        float x= flipView.getX();
        float y= flipView.getY();

        float numb = 20f;

        float[] x_shake=new float[(int)numb];
        for (int i = 0; i < numb - 1; i++) {
            // `nextInt(20)` returns 0..19, so each offset lies in [x-10, x+9]; for x=50 the frames
            // range 40..59.
            x_shake[i] = new Random().nextInt(20) + x - 10;
        }
        x_shake[(int)numb-1]=x;

        float[] y_shake=new float[(int)numb];
        for (int i = 0; i < numb - 1; i++) {
            y_shake[i] = new Random().nextInt(20) + y - 10;
        }
        y_shake[(int)numb-1]=y;



        PropertyValuesHolder xHold_shake=PropertyValuesHolder.ofFloat("x", x_shake);
        PropertyValuesHolder yHold_shake=PropertyValuesHolder.ofFloat("y", y_shake);

        ObjectAnimator objectAnimator_shake=ObjectAnimator
                .ofPropertyValuesHolder(flipView, xHold_shake, yHold_shake);
        // 760 ms spread over 20 keyframes is about 40 ms per jump.
        objectAnimator_shake.setDuration(760);
        objectAnimator_shake.setInterpolator(new AccelerateInterpolator());
        objectAnimator_shake.start();

    }


    /**
     *  开始 闪光效果
     * @param isGold
     */
    public void playFlashEffect(boolean isGold){

        // No callback is set on this overlay; callers that need to wait use a fixed delay instead.
        if (flashEffect == null){

            flashEffect = new SVGAImageView(getContext());

            int width = ResourceUtils.dpToPx(getContext(),155);
            float left =getX() - (width-getWidth())/2.0F;
            int height = ResourceUtils.dpToPx(getContext(),275);
            float top = getY() - (height- flipView.getFrontLayout().getHeight()) / 2.0F;
            FrameLayout.LayoutParams layoutParams = new LayoutParams(width,height);

            top += getResources().getDimensionPixelOffset(R.dimen.tarot_card_top_margin);

            layoutParams.gravity = isRtl ? Gravity.END:Gravity.START;
            layoutParams.leftMargin = (int) (left);
            layoutParams.topMargin = (int) (top );

            parentView.addView(flashEffect,layoutParams);
        }

        flashEffect.setLoops(1);
        try {
            // Gold and blue each select a different prepared entity from the shared
            // `RouletteManager`.
            flashEffect.setVideoItem(isGold?RouletteManager.getInstance().getGoldEntity():RouletteManager.getInstance().getBlueEntity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        flashEffect.startAnimation();


    }

    /**
     * Plays the broken-card effect in a 365x636 dp overlay centred like the others. Both
     * `onFinished` and `onStep` are forwarded, so the caller can change the seat at chosen points
     * of progress.
     */
    public void playBigEffect(final TarotAnimCallback callback){

        if (bigEffect == null){

            bigEffect = new SVGAImageView(getContext());
            // CENTER_CROP fills the oversized overlay and crops the animation at its edges instead
            // of letterboxing it.
            bigEffect.setScaleType(ImageView.ScaleType.CENTER_CROP);

            int width = ResourceUtils.dpToPx(getContext(),365);
            float left =getX() - (width-getWidth())/2.0F;
            int height = ResourceUtils.dpToPx(getContext(),636);
            float top = getY() - (height- flipView.getFrontLayout().getHeight()) / 2.0F;
            FrameLayout.LayoutParams layoutParams = new LayoutParams(width,height);

            top += getResources().getDimensionPixelOffset(R.dimen.tarot_card_top_margin);

            layoutParams.gravity = isRtl ? Gravity.END:Gravity.START;
            layoutParams.leftMargin = (int) (left);
            layoutParams.topMargin = (int) (top);

            parentView.addView(bigEffect,layoutParams);
        }
        bigEffect.setLoops(1);
        try {
            bigEffect.setVideoItem(RouletteManager.getInstance().getBrokenCardEntity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        bigEffect.setCallback(new TarotAnimCallback(){
            @Override
            public void onFinished() {
                super.onFinished();
                if (callback!=null){
                    callback.onFinished();
                }
            }

            @Override
            public void onStep(int frame, double percentage) {
                super.onStep(frame, percentage);
                if (callback!=null){
                    callback.onStep(frame,percentage);
                }
            }
        });
        bigEffect.startAnimation();


    }

    /**
     * INVISIBLE keeps the seat's layout space. Flipping back means a later `showBrokenSeat` shows
     * its image on the visible front.
     */
    public void hideCard(){
        flipView.setVisibility(View.INVISIBLE);
        restoreFlip();

    }

    /**
     * With no user, mode 1 shows a yellow "join" prompt on the default seat, and any other mode
     * hides avatar and name and shows the half seat. With a user, a dead seat shows the broken
     * image with dim text. A live seat loads the gift onto the back face, shows the default front
     * and uses blue text. Any bound user then gets an avatar load and a nickname.
     */
    public void bindUser(TarotUserInfo user,int model){
        // Stored before any loading starts, because the avatar callbacks compare against this
        // field.
        userInfo = user;
        seatMode = model;
        if (user==null){
            if (model==1) {
                avatarView.setVisibility(GONE);
                nameView.setVisibility(VISIBLE);
                nameView.setText(ResourceUtils.getString(R.string.join));
                nameView.setTextColor(getResources().getColor(R.color.color_fdff55));
                restoreFlip();
                frontGiftView.setImageResource(R.mipmap.tarot_ic_seat_default);

            }else{
                avatarView.setVisibility(GONE);
                nameView.setVisibility(GONE);
                restoreFlip();
                frontGiftView.setImageResource(R.mipmap.tarot_ic_seat_half);
            }

        }else{
            restoreFlip();
            if (!user.isAlive()){
                frontGiftView.setImageResource(R.mipmap.tarot_ic_seat_broken);

                //没有了
                nameView.setTextColor(getResources().getColor(R.color.color_b1ad78));


            }else{
                // The obtained gift wins unless its id is 0. Example: obtained 0 and displayed 12
                // looks up gift 12.
                Gift gift = GiftCache.findGift(user.getObtainGiftId()==0? user.getDisplayGiftId():user.getObtainGiftId());
                // When the gift is unknown or has no URL, the back face keeps its previous image.
                if (gift != null && !TextUtils.isEmpty(gift.getUrl())){
                    GlideHelper.loadContext(getContext(),backGiftView , gift.getUrl());
                }
                frontGiftView.setImageResource(R.mipmap.tarot_ic_seat_default);

                nameView.setTextColor(getResources().getColor(R.color.color_55d5ff));

            }
            avatarView.setVisibility(VISIBLE);

            // The user is captured so that late Glide callbacks can tell whether the seat has
            // since been rebound. The check is by reference, so rebinding with a new object for
            // the same user also discards the result.
            final TarotUserInfo boundUser = user;
            GlideHelper.downloadWithOptions(getContext(),user.avatar, true,new RequestListener<Bitmap>(){
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    if (userInfo != boundUser){
                        return false;
                    }
                    // On failure the default avatar is shown only if no image is present, so an
                    // earlier avatar is kept.
                    if (avatarView.getDrawable() == null){
                        avatarView.setImageResource(R.mipmap.tarot_ic_default_avatar);

                    }
                    // Returning false leaves Glide to continue its own handling of the request.
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    if (userInfo != boundUser){
                        return false;
                    }
                    // A recycled bitmap cannot be drawn, so it falls back to the default avatar.
                    if (resource!=null && !resource.isRecycled()){
                        avatarView.setImageBitmap(resource);
                    }else{
                        avatarView.setImageResource(R.mipmap.tarot_ic_default_avatar);
                    }
                    return false;
                }
            });

            nameView.setVisibility(VISIBLE);
            nameView.setText(user.nickname);

        }
    }

}
