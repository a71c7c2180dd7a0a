package com.melnotia.maimai.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.f_2;
import com.melnotia.log.Logger;
import com.melnotia.maimai.util.base.AppContext;
import com.melnotia.maimai.util.base.ResourceUtils;
import com.scwang.smartrefresh.layout.b.j;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

import io.reactivex.w;
import io.reactivex.x;
import io.reactivex.y;

import tv.master.common.R;

public class PTRefreshHeader extends InternalAbstract implements com.scwang.smartrefresh.layout.b.g_2 {

    public static final String LOTTIE_FILE = "lottie/kito_loading.json";

    private LottieAnimationView lottieView;
    /**
     * Shared by all headers. It stays null until preloadComposition delivers a result, so headers
     * created earlier load the file themselves.
     */
    public static f_2 composition;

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

        // The animation view is 60dp wide and centred in the header.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ResourceUtils.dp2px(getContext(), 60.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(lottieView, layoutParams);

        // Loops with restart until stopped.
        lottieView.setRepeatMode(ValueAnimator.RESTART);
        lottieView.setRepeatCount(ValueAnimator.INFINITE);
        // A preloaded composition skips parsing. Otherwise Lottie loads the asset file by path.
        if (null != composition) {
            lottieView.setComposition(composition);
        } else {
            lottieView.setAnimation(LOTTIE_FILE);
        }

        // Shows the first frame while the header is idle.
        lottieView.setFrame(0);
    }

    // 预加载 Composition
    public static void preloadComposition() {
        w.a(new y<f_2>() {
            @Override
            public void a(x<f_2> emitter) throws Exception {
                f_2 composition = com.airbnb.lottie.g_2.b(AppContext.get(), LOTTIE_FILE).b();
                emitter.onNext(composition);
            }
        }).c(io.reactivex.r0.a_2.c())
                .i(new io.reactivex.n0.g_2<f_2>() {
                    @Override
                    public void accept(f_2 composition) throws Exception {
                        PTRefreshHeader.composition = composition;
                    }
                });
    }

    @Override
    public void a(@NonNull j refreshLayout, int height, int maxDragHeight) {
        super.a(refreshLayout, height, maxDragHeight);
        lottieView.g();
    }

    @Override
    public int a(@NonNull j refreshLayout, boolean success) {
        lottieView.f();
        // Rewinds to the first frame before returning the superclass result.
        lottieView.setFrame(0);

        return super.a(refreshLayout, success);
    }


    @Override
    public void b(@NonNull j refreshLayout, int height, int maxDragHeight) {
        super.b(refreshLayout, height, maxDragHeight);
        Logger.tag("PTRefreshHeader").log("onMoving height：" + height + " , maxDragHeight：" + maxDragHeight);
    }

    @Override
    public void a(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        super.a(isDragging, percent, offset, height, maxDragHeight);
        Logger.tag("PTRefreshHeader").log("onMoving isDragging：" + isDragging + " , percent：" + percent + " , offset：" + offset + " , height：" + height);
    }
}
