/*
 * Shows the reward of an opened lucky box in a dialog. First a picture flies from the box's
 * on-screen rectangle toward the gift area while doubling in size. Then a one-shot SVGA animation
 * plays, and when it finishes the result panel appears with the reward image and text. The reward
 * and rectangle arrive through arguments read in onCreate. onActivityCreated sizes the window,
 * binds the views, wires the OK button and starts the animation.
 */
package com.melnotia.maimai.luckybox.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.melnotia.maimai.base.BaseDialogFragment;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.luckybox.R;
import com.melnotia.maimai.luckybox.bean.LuckyBoxRewardResult;
import com.melnotia.maimai.luckybox.core.LuckyBoxManager;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.utils.RtlUtils;

public class LuckyBoxRewardResultDialog extends BaseDialogFragment {
    /**
     * Bundle keys. The reward is stored as Serializable and the rectangle as Parcelable, so both
     * come back from the arguments when the fragment is recreated.
     */
    private static final String KEY_RECT = "Key_Rect";
    private static final String KEY_REWARDINFO = "Key_RewardInfo";
    private ImageView mAnimIv;
    /**
     * The box's screen coordinates where the flight starts. initData converts them into
     * coordinates relative to this dialog's view.
     */
    private Rect mBoxRect;
    private TextView mContentTv;
    private ImageView mGiftIv;
    private SVGAImageView mGiftSvgaIv;
    private View mMainView;
    private LuckyBoxRewardResult mRewardResultInfo;

    /**
     * Factory that passes both values through the arguments bundle, because onCreate reads them
     * back from there.
     */
    public static LuckyBoxRewardResultDialog get(LuckyBoxRewardResult rewardResult, Rect rect) {
        LuckyBoxRewardResultDialog dialog = new LuckyBoxRewardResultDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_REWARDINFO, rewardResult);
        bundle.putParcelable(KEY_RECT, rect);
        dialog.setArguments(bundle);
        return dialog;
    }

    private void initData() {
        // Posting to the SVGA view defers the maths until after layout, so getX/getY and the
        // measured sizes hold real values instead of zero.
        this.mGiftSvgaIv.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                LuckyBoxRewardResultDialog.this.getView().getLocationOnScreen(location);
                // Converts the box's screen position into this view's coordinates. For example, a
                // box left of 300 with the view at screen x 40 gives a start of 260.
                float boxX = ((float) LuckyBoxRewardResultDialog.this.mBoxRect.left) - ((float) location[0]);
                // The target is a quarter of the SVGA view's width in from its left edge. For
                // example, x 20 and width 201 give 20 + 50 = 70, because integer division drops
                // the remainder before the cast.
                float giftx = LuckyBoxRewardResultDialog.this.mGiftSvgaIv.getX() + ((float) (LuckyBoxRewardResultDialog.this.mGiftSvgaIv.getMeasuredWidth() / 4));
                float boxY = ((float) LuckyBoxRewardResultDialog.this.mBoxRect.top) - ((float) location[1]);
                float gity = LuckyBoxRewardResultDialog.this.mGiftSvgaIv.getY() + ((float) (LuckyBoxRewardResultDialog.this.mGiftSvgaIv.getMeasuredHeight() / 4));
                // These animate properties named transX and transY on the dialog itself.
                // ObjectAnimator reaches setTransX and setTransY below by reflection, so renaming
                // those setters silently stops the flight.
                ObjectAnimator transXAnim = ObjectAnimator.ofFloat(LuckyBoxRewardResultDialog.this, "transX", new float[]{boxX, giftx});
                ObjectAnimator transYAnim = ObjectAnimator.ofFloat(LuckyBoxRewardResultDialog.this, "transY", new float[]{boxY, gity});
                // Scaling acts on the picture view directly and doubles it over the flight.
                ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(LuckyBoxRewardResultDialog.this.mAnimIv, "scaleX", new float[]{1.0f, 2.0f});
                ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(LuckyBoxRewardResultDialog.this.mAnimIv, "scaleY", new float[]{1.0f, 2.0f});
                AnimatorSet animSet = new AnimatorSet();
                animSet.playTogether(new Animator[]{transXAnim, transYAnim, scaleXAnim, scaleYAnim});
                // All four animators share one second and an accelerating interpolator, so the
                // picture speeds up as it nears the target.
                animSet.setDuration(1000);
                animSet.setInterpolator(new AccelerateInterpolator());
                animSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // 8 is View.GONE. The flying picture is removed when it lands, so the SVGA
                        // animation is seen in its place.
                        LuckyBoxRewardResultDialog.this.mAnimIv.setVisibility(8);
                        // One loop, so that onFinished fires once and reveals the result panel.
                        LuckyBoxRewardResultDialog.this.mGiftSvgaIv.setLoops(1);
                        // The video entity comes from the LuckyBoxManager singleton. If setting it
                        // throws, the error is only printed, and the callback and startAnimation
                        // still follow.
                        try {
                            LuckyBoxRewardResultDialog.this.mGiftSvgaIv.setVideoItem(LuckyBoxManager.getInstance().getVideoEntity());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LuckyBoxRewardResultDialog.this.mGiftSvgaIv.setCallback(new SVGACallback() {
                            @Override
                            public void onPause() {

                            }

                            @Override
                            public void onStep(int i, double v) {

                            }

                            @Override
                            public void onRepeat() {

                            }

                            @Override
                            public void onFinished() {
                                // In the shown code, only this callback makes the main result
                                // panel visible. It happens after the SVGA view is hidden.
                                LuckyBoxRewardResultDialog.this.mGiftSvgaIv.setVisibility(8);
                                mMainView.setVisibility(View.VISIBLE);
                            }
                        });
                        LuckyBoxRewardResultDialog.this.mGiftSvgaIv.startAnimation();
                    }
                });
                animSet.start();
            }
        });
    }

    private void initListener() {
        findViewById(R.id.btn_luckybox_result_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismissAllowingStateLoss closes the dialog even after the host has saved its
                // state, where plain dismiss would throw.
                LuckyBoxRewardResultDialog.this.dismissAllowingStateLoss();
            }
        });
    }

    private void initView() {
        mAnimIv = (ImageView) findViewById(R.id.iv_anim_luckybox_pic);
        mGiftSvgaIv = (SVGAImageView) findViewById(R.id.svga_luckybox_result_gift);
        mMainView = findViewById(R.id.layout_luckybox_result_main);
        mGiftIv = (ImageView) findViewById(R.id.iv_luckybox_result_gift);
        mContentTv = (TextView) findViewById(R.id.tv_luckybox_result_content);
    }

    private void initWindow() {
        // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.5f;
        // 17 is Gravity.CENTER. The window is a fixed 332 by 329 dp box in the centre of the
        // screen, with a half-strength dim behind it.
        params.gravity = 17;
        params.width = ResourceUtils.dpToPx(getContext(), 332.0f);
        params.height = ResourceUtils.dpToPx(getContext(), 329.0f);
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWindow();
        initView();
        initListener();
        // initData uses the views bound by initView and the rectangle from onCreate, so it must
        // run after both.
        initData();
        // Reward type 3 shows the bundled ic_luckybox_gold image. Any other type loads
        // getAndroidUrl() through Glide.
        if (this.mRewardResultInfo.getRewardType() == 3) {
            this.mGiftIv.setImageResource(R.mipmap.ic_luckybox_gold);
        } else {
            GlideHelper.loadContext(this.mActivity, this.mGiftIv, this.mRewardResultInfo.getAndroidUrl());
        }
        // The count is appended directly to the reward name, with no separator, only when it is
        // above 1. For example, "Rose" with num 3 gives "Rose3", and num 1 gives just "Rose".
        mContentTv.setText(ResourceUtils.getString(R.string.luckybox_congratulations) + "\n" + ResourceUtils.getString(R.string.luckybox_reward_you_what, new Object[]{this.mRewardResultInfo.getRewardName() + (this.mRewardResultInfo.getNum() > 1 ? "" + mRewardResultInfo.getNum() : "")}));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, and onActivityCreated and initData dereference
        // them. get() is the shown way to supply the arguments.
        if (getArguments() != null) {
            this.mRewardResultInfo = (LuckyBoxRewardResult) getArguments().getSerializable(KEY_REWARDINFO);
            this.mBoxRect = (Rect) getArguments().getParcelable(KEY_RECT);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_luckybox_result, container, false);
    }

    // Setter driven by the "transX" property animator
    public void setTransX(float transx) {
        // The picture moves through its FrameLayout margins rather than view translation. Each
        // call sets the layout params again, which triggers a new layout pass.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.mAnimIv.getLayoutParams();
        params.leftMargin = (int) transx;
        // 48 is Gravity.TOP. The horizontal gravity is END under an RTL layout and START
        // otherwise.
        params.gravity = ((RtlUtils.isRtlLayout() ? Gravity.END : Gravity.START) | 48);
        this.mAnimIv.setLayoutParams(params);
    }

    // Setter driven by the "transY" property animator
    public void setTransY(float transy) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.mAnimIv.getLayoutParams();
        // Same approach as setTransX, but for the vertical offset.
        params.topMargin = (int) transy;
        params.gravity = ((RtlUtils.isRtlLayout() ? Gravity.END : Gravity.START) | 48);
        this.mAnimIv.setLayoutParams(params);
    }
}
