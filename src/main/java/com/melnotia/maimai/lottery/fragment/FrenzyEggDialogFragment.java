/*
 * Shows the egg-smashing lottery panel inside a room and keeps the user's hammer and lucky-bag
 * counts in step with the server and an event bus. Two SVGA animations are decoded from assets in
 * onCreate and cached: an idle egg that loops and a smash that plays once. A draw runs in a fixed
 * order. A click checks the hammer count, drawEgg sets a busy flag, the smash animation plays, and
 * the lottery request is sent only when the animation finishes; the request's completion or error
 * restores the idle egg and clears the flag. While its view sits inside a RoomTopLayout, the
 * fragment registers as an intercept listener so that touches outside the panel close it.
 */
package com.melnotia.maimai.lottery.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.melnotia.log.Logger;
import com.melnotia.maimai.base.BaseFragment;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.lottery.R;
import com.melnotia.maimai.lottery.api.LotteryRepository;
import com.melnotia.maimai.lottery.bean.Hummer;
import com.melnotia.maimai.lottery.bean.HummerCoin;
import com.melnotia.maimai.lottery.manager.FrenzyEggManager;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.ui.widget.RoomTopLayout;
import com.melnotia.maimai.utils.NumberFormatter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;

/**
 * The svgaParser field is created in onAttach, so every decode call in this class relies on the
 * fragment being attached first.
 */
public class FrenzyEggDialogFragment extends BaseFragment implements RoomTopLayout.RoomInterceptListener {
    private static final String TAG = "FrenzyEggDialogFragment";
    private static final String BANNER_RECT_KEY = "ROOM_BANNER_RECT";

    /**
     * Passes no arguments, so the BANNER_RECT_KEY check in onCreate never matches for instances
     * made here.
     */
    public static  FrenzyEggDialogFragment newInstance(){
        FrenzyEggDialogFragment frenzyEggDialogFragment = new FrenzyEggDialogFragment();

        return frenzyEggDialogFragment;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_room_frenzy_egg;
    }



    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }


    /**
     * Bound in onViewInflated and null until then, which is why onEvent checks hummerText before
     * using it.
     */
    TextView mcoinText;
    TextView hummerText;
    SVGAParser svgaParser;


    /**
     * Cached decoded animations, null until the asynchronous decode completes; the play methods
     * decode again if they are still null.
     */
    SVGAVideoEntity normalEggVideo;
    SVGAVideoEntity smashEggVideo;
    /**
     * Latest lottery state from the server, null until loadLotteryInfo succeeds, then updated in
     * place by the count setters and onEvent.
     */
    Hummer hummer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        svgaParser = new SVGAParser(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(BANNER_RECT_KEY)) {

        }
        // Registered with the fragment rather than the view, so onEvent can arrive before the
        // views exist; unregistered in onDestroy.
        EventBusHelper.register(this);
        svgaParser.decodeFromAssets("lottery/smashegg_normal.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                normalEggVideo = svgaVideoEntity;
            }

            @Override
            public void onError(Throwable throwable) {
                // Any decode failure closes the panel; for an OutOfMemoryError the garbage
                // collector is asked to run first.
                if(throwable instanceof OutOfMemoryError){
                    System.gc();
                }
                dismiss();
            }

        });
        svgaParser.decodeFromAssets("lottery/smashegg_smash.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                smashEggVideo = svgaVideoEntity;
            }

            @Override
            public void onError(Throwable throwable) {
                if(throwable instanceof OutOfMemoryError){
                    System.gc();
                }
                dismiss();
            }

        });
    }

    private SVGAImageView normalEggView;
    private SVGAImageView smashEggView;
    @Override
    protected void onViewInflated() {
        View playOneBtn = findViewById(R.id.play1);
        View playMoreBtn = findViewById(R.id.play10);
        mcoinText = (TextView) findViewById(R.id.mcion);
        hummerText = (TextView) findViewById(R.id.hummer);
        normalEggView = (SVGAImageView) findViewById(R.id.svga1);
        smashEggView = (SVGAImageView) findViewById(R.id.svga2);
        bindClickListeners(getRootView(),playOneBtn,playMoreBtn);
        loadLotteryInfo();
        playNormalAnimation();

    }


    private void playNormalAnimation(){
        normalEggView.setVisibility(View.VISIBLE);
        if(normalEggVideo != null) {
            // Integer.MAX_VALUE loops keep the idle egg animating for as long as it is shown.
            normalEggView.setLoops(Integer.MAX_VALUE);
            normalEggView.setVideoItem(normalEggVideo);
            normalEggView.startAnimation();
        }else{
            // Reached when the decode started in onCreate has not completed yet; this starts a
            // second decode of the same asset and begins playback once it finishes.
            svgaParser.decodeFromAssets("lottery/smashegg_normal.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    normalEggVideo = svgaVideoEntity;
                    normalEggView.setLoops(Integer.MAX_VALUE);
                    normalEggView.setVideoItem(normalEggVideo);
                    normalEggView.startAnimation();
                }

                @Override
                public void onError(Throwable throwable) {
                    if(throwable instanceof OutOfMemoryError){
                        System.gc();
                    }
                    dismiss();
                }
            });
        }
        // Hides the smash view, which playSmashAnimation leaves showing on its last frame.
        smashEggView.setVisibility(View.GONE);
    }


    /**
     * Handle for the info request, disposed in onDestroyView so that no callback touches the views
     * after they are gone.
     */
    Disposable disposable;

    private void loadLotteryInfo() {
        LotteryRepository.fetchLotteryInfo()
                .subscribe(new Observer<HttpResponse<Hummer>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                        disposable = d;
                    }
                    @Override
                    public void onNext(HttpResponse<Hummer> hummerResult) {
                        Logger.withTag(TAG).log("onNext %s",hummerResult.data);
                        // A non-OK response and an OK response without data both close the panel
                        // with a generic error toast.
                        if(hummerResult.isOk()){
                            hummer = hummerResult.data;
                            if(hummer != null) {
                                setHammerCount(hummer.getHammer());
                                setLuckyBagCount(hummer.getLuckyBag());
                            }else{
                                ToastUtils.showShort(ResourceUtils.getString(R.string.something_is_wrong));
                                dismiss();
                            }
                        }else{
                            ToastUtils.showShort(ResourceUtils.getString(R.string.something_is_wrong));
                            dismiss();
                        }
                    }
                    @Override
                    public void onError(Throwable t) {
                        Logger.withTag(TAG).log(t);
                        ToastUtils.showShort(ResourceUtils.getString(R.string.something_is_wrong));
                        dismiss();
                    }

                    @Override
                    public void onComplete() {
                        Logger.withTag(TAG).log("onComplete");
                    }
                });
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);

    }

    @Override
    public void onDestroyView() {
        // The listener is removed before super.onDestroyView, while the view is still attached to
        // its parent.
        if(getView() != null  && getView().getParent() instanceof RoomTopLayout){
            ((RoomTopLayout)getView().getParent()).removeInterceptListener(this);
        }
        super.onDestroyView();
        if(disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        // Disposing stops the lottery request's onError and onComplete from running, so the busy
        // flag is cleared here instead.
        if(drawDisposable != null && !drawDisposable.isDisposed()){
            drawDisposable.dispose();
            isRequesting = false;
        }
    }

    @Subscribe
    public void onEvent(HummerCoin coin){
        // Events can arrive before the view is inflated; until then neither the text nor the
        // model's hammer count is updated.
        if (hummerText != null) {
            setHammerCount(coin.hammer);
        }
        if (hummer != null) {
            // The coin balance is only stored on the model and is not shown.
            hummer.setMcoin(coin.mcoin);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a RoomTopLayout parent gets the listener; otherwise onIntercept is never called and
        // outside touches do nothing.
        if(getView() != null  && getView().getParent() instanceof RoomTopLayout){
            ((RoomTopLayout)getView().getParent()).addInterceptListener(this);
        }
    }

    private void setHammerCount(int hammerCount) {
        // Shows the count with an x prefix, so 3 becomes "x3", and mirrors it into hummer once
        // that is loaded.
        hummerText.setText("x" + hammerCount);
        if (hummer != null){
            hummer.setHammer(hammerCount);
        }
    }
    private void setLuckyBagCount(long count) {
        // Negative counts are ignored, and neither the text nor the model changes.
        if(count>=0){
            mcoinText.setText(NumberFormatter.format(count));
            if (hummer != null){
                hummer.setLuckyBag(count);
            }

        }
    }
    /**
     * Plays the one-shot smash animation and calls back when it ends. While smashEggView.isAnimating() is
     * true the whole call is skipped and the callback is never attached.
     */
    private void playSmashAnimation(final FrenzyEggManager.CompletionCallback callback) {
        if(!smashEggView.isAnimating()){
            normalEggView.setVisibility(View.GONE);
            smashEggView.setVisibility(View.VISIBLE);
            // One loop makes the smash play once so that onFinished fires.
            smashEggView.setLoops(1);
            if(smashEggVideo != null) {
                smashEggView.setLoops(1);
                smashEggView.setVideoItem(smashEggVideo);
                smashEggView.startAnimation();
            }else{
                svgaParser.decodeFromAssets("lottery/smashegg_smash.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        smashEggVideo = svgaVideoEntity;
                        smashEggView.setLoops(1);
                        smashEggView.setVideoItem(smashEggVideo);
                        smashEggView.startAnimation();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if(throwable instanceof OutOfMemoryError){
                            System.gc();
                        }
                        dismiss();
                    }
                });
            }
            // Keeps the final smash frame on screen after the single loop ends, until
            // playNormalAnimation swaps back to the idle egg.
            smashEggView.setClearsAfterStop(false);
            // The callback is set after playback starts; onFinished hands control to the caller,
            // which in drawEgg sends the lottery request.
            smashEggView.setCallback(new SVGACallback(){
                @Override
                public void onPause() {

                }
                @Override
                public void onRepeat() {

                }
                @Override
                public void onStep(int i1, double v) {

                }

                @Override
                public void onFinished() {
                    callback.onComplete();
                }
            });
        }
    }
    /**
     * True from the start of a draw until its lottery request ends, so repeated taps during the
     * smash animation or the request start nothing.
     */
    boolean isRequesting = false;
    Disposable drawDisposable;
    private void drawEgg(Activity activity,final int count) {

        // Only one draw runs at a time; the flag is cleared in the request's onError or
        // onComplete, or when onDestroyView disposes a live request.
        if(!isRequesting){
            isRequesting = true;
            playSmashAnimation(new FrenzyEggManager.CompletionCallback() {
                @Override
                public void onComplete() {
                    // The request is sent only after the smash animation has finished, so the
                    // result dialog always follows the animation.
                    LotteryRepository.runLottery(count)
                            .subscribe(new Observer<HttpResponse<Hummer>>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    drawDisposable = d;
                                }

                                @Override
                                public void onNext(HttpResponse<Hummer> runResult) {
                                    Logger.withTag(TAG).log("onNext %s  %s %s",runResult.code,runResult.message,runResult.data);
                                    if(runResult.isOk()){
                                        // On success, the counts the server returns replace the
                                        // ones shown.
                                        setHammerCount(runResult.data.getHammer());
                                        setLuckyBagCount(runResult.data.getLuckyBag());
                                        // Only counts of 1 and 10 open a result dialog, which
                                        // matches the two values the click listeners pass.
                                        if(count == 1){
                                            FrenzyEggManager.getInstance().showResultDialog(1,runResult.data);
                                        }else if (count == 10){
                                            FrenzyEggManager.getInstance().showResultDialog(10,runResult.data);
                                        }

                                    }else{
                                        // A failed result shows the server's own message instead
                                        // of the generic error string.
                                        ToastUtils.showShort(runResult.message);
                                    }

                                }

                                @Override
                                public void onError(Throwable t) {
                                    Logger.withTag(TAG).log(t);
                                    ToastUtils.showShort(ResourceUtils.getString(R.string.something_is_wrong));
                                    playNormalAnimation();
                                    isRequesting = false;
                                }

                                @Override
                                public void onComplete() {
                                    Logger.withTag(TAG).log("onComplete");
                                    // Restores the idle egg and allows the next draw once the
                                    // request stream ends.
                                    playNormalAnimation();
                                    isRequesting = false;
                                }
                            });
                }
            });


        }

    }

    private void bindClickListeners(View rootView,
                                    View playOneView,
                                      View playTenView
                                           ) {
        // Shared by the egg itself and the single-draw button.
        View.OnClickListener drawEggOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity instanceof FragmentActivity) {
                    // With fewer hammers than the draw needs, such as 0 for a single draw, the
                    // buy-hammer dialog opens for that amount instead; if hummer has not loaded,
                    // the check is skipped and the draw goes ahead.
                    if(hummer != null && hummer.getHammer()< 1) {
                        FrenzyEggManager.getInstance().showBugHammerDialog(hummer,1);
                    }else{
                        drawEgg(activity, 1);
                    }
                }
            }
        };
        rootView.findViewById(R.id.egg).setOnClickListener(drawEggOnClickListener);
        playOneView.setOnClickListener(drawEggOnClickListener);
        playTenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity instanceof FragmentActivity) {
                    // Same check for ten draws: holding 7 hammers opens the buy dialog for 10
                    // instead of drawing.
                    if(hummer != null && hummer.getHammer()< 10) {
                        FrenzyEggManager.getInstance().showBugHammerDialog(hummer,10);
                    }else{
                        drawEgg(activity, 10);
                    }

                }
            }
        });
        rootView.findViewById(R.id.frenzy_egg_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity instanceof FragmentActivity) {
                    // Opens even before the info has loaded, in which case it passes a null
                    // hummer.
                    FrenzyEggManager.getInstance().showHelpDialog(hummer);
                }
            }
        });
        rootView.findViewById(R.id.frenzy_egg_ranking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity instanceof FragmentActivity) {
                    FrenzyEggManager.getInstance().showRankingDialog();
                }
            }
        });
        rootView.findViewById(R.id.frenzy_egg_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                // The gift and buy dialogs need loaded state, so taps before loadLotteryInfo
                // succeeds do nothing.
                if (activity instanceof FragmentActivity && hummer != null) {
                    FrenzyEggManager.getInstance().showGiftDialog(hummer);
                }
            }
        });
        rootView.findViewById(R.id.buy_hummer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity instanceof FragmentActivity && hummer != null) {
                    FrenzyEggManager.getInstance().showBugHammerDialog(hummer,1);
                }
            }
        });
    }

    // A touch outside this fragment's visible area closes it and consumes the event.
    @Override
    public boolean onIntercept(MotionEvent ev) {
        if (ev == null) {
            return false;
        }
        // Raw coordinates are relative to the screen, as is getGlobalVisibleRect, so the two can
        // be compared directly.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        if (getView() != null) {
            Rect dismissWindowRect = new Rect();
            getView().getGlobalVisibleRect(dismissWindowRect);
            if (!dismissWindowRect.contains(x, y)) {
                FrenzyEggManager.getInstance().removeFragment();
                return true;
            }
        }
        return false;
    }

}
