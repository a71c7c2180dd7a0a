/*
 * Pull-to-refresh header for SmartRefreshLayout that shows a looping Lottie animation on the app's
 * main colour. preloadComposition parses the animation on a background thread and stores it in the
 * shared static composition. Each header built after that reuses it, while headers built earlier
 * load the asset file themselves. The refresh layout drives playback: onStartAnimator starts the
 * loop, and onFinish pauses it and rewinds to the first frame, while the move and release
 * callbacks only log.
 */
package com.melnotia.maimai.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.melnotia.log.Logger;
import com.melnotia.maimai.core.util.AppContext;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import tv.master.common.R;

public class PTRefreshHeader extends InternalAbstract implements com.scwang.smartrefresh.layout.api.RefreshHeader {

    public static final String LOTTIE_FILE = "lottie/kito_loading.json";

    private LottieAnimationView lottieView;
    /**
     * Shared by all headers; it stays null until the background load in preloadComposition
     * delivers a value.
     */
    public static LottieComposition composition;

    public PTRefreshHeader(Context context) {
        this(context, null);
    }

    public PTRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PTRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setBackgroundColor(ResourceUtils.getColor(R.color.app_main));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        lottieView = new LottieAnimationView(getContext());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ResourceUtils.dpToPx(getContext(), 60.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(lottieView, layoutParams);

        // Restart mode with infinite repeats keeps the animation looping until onFinish pauses it.
        lottieView.setRepeatMode(ValueAnimator.RESTART);
        lottieView.setRepeatCount(ValueAnimator.INFINITE);
        if (null != composition) {
            lottieView.setComposition(composition);
        } else {
            lottieView.setAnimation(LOTTIE_FILE);
        }

        // Shows the first frame as a still image while the header is dragged, before playback
        // starts.
        lottieView.setFrame(0);
    }

    // 预加载 Composition
    public static void preloadComposition() {
        // Each call starts a fresh synchronous parse on a new thread; the consumer stores the
        // result in the static field, which later constructors read.
        Observable.create(new ObservableOnSubscribe<LottieComposition>() {
            @Override
            public void subscribe(ObservableEmitter<LottieComposition> emitter) throws Exception {
                LottieComposition composition = com.airbnb.lottie.LottieCompositionFactory.fromAssetSync(AppContext.get(), LOTTIE_FILE).getValue();
                emitter.onNext(composition);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .subscribe(new io.reactivex.functions.Consumer<LottieComposition>() {
                    @Override
                    public void accept(LottieComposition composition) throws Exception {
                        PTRefreshHeader.composition = composition;
                    }
                });
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        super.onStartAnimator(refreshLayout, height, maxDragHeight);
        lottieView.playAnimation();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        lottieView.pauseAnimation();
        // Rewinding to frame 0 leaves the header ready to show the still first frame on the next
        // pull.
        lottieView.setFrame(0);

        return super.onFinish(refreshLayout, success);
    }


    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        super.onReleased(refreshLayout, height, maxDragHeight);
        // Logging only; release behaviour comes from the superclass call above.
        Logger.withTag("PTRefreshHeader").log("onMoving height：" + height + " , maxDragHeight：" + maxDragHeight);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight);
        Logger.withTag("PTRefreshHeader").log("onMoving isDragging：" + isDragging + " , percent：" + percent + " , offset：" + offset + " , height：" + height);
    }
}
