/*
 * Arranges nine tarot seats inflated from a layout and maps them to users. On attach it collects
 * `TarotItemView` children in child order, tags each with its index and routes clicks to
 * `OnItemClickListener`. `bindSeats` places users by their seat number and resets every other
 * seat. `animateUser` gives each live seat an RxJava chain built from `TarotStep`s, where each
 * step begins only after the previous animation signals completion.
 */
package com.melnotia.maimai.tarot.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.melnotia.maimai.tarot.R;
import com.melnotia.maimai.tarot.callback.TarotAnimCallback;
import com.melnotia.maimai.tarot.notify.TarotUserInfo;
import com.melnotia.maimai.ui.DisplayUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class TarotLayoutView extends FrameLayout{

    private OnItemClickListener itemClickListener;
    private TarotItemView[] seats;
    private CallBackPositionListener positionListener;
    /**
     * Start point for flying cards: x is the screen width, so cards enter from the right edge, and
     * y is based on seat 3. It is computed on first use and then cached, so later layout changes
     * are not reflected.
     */
    private float[] startCardPoint;

    private final int seatCount = 9;
    private final long animDuration = 1000;
    
    public float[] getStartCardPoint() {
        if (startCardPoint != null){
            return startCardPoint;
        }
        startCardPoint = new float[2];
        startCardPoint[0] = DisplayUtils.getScreenWidth(getContext());
        // The y position is adjusted by the card top margin, which `animateCardIn` adds back for
        // its end Y. This needs at least four seats to have been collected.
        startCardPoint[1] = seats[3].getY() - getResources().getDimensionPixelOffset(R.dimen.tarot_card_top_margin);
        return startCardPoint;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilt on every attach. If the layout holds fewer than nine seat children, the trailing
        // entries stay null.
        seats = new TarotItemView[seatCount];
        int childCount = getChildCount();
        int count = 0;
        for (int j = 0; j < childCount && count < seatCount; j++) { 
            View tarotItemView = getChildAt(j);
            if (tarotItemView instanceof TarotItemView){
                // The tag is the index among seat children, not among all children; a non-seat
                // child placed first does not shift it.
                tarotItemView.setTag(count);
                tarotItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener!=null){
                            itemClickListener.onItemClick((TarotItemView) view, (Integer) view.getTag());
                        }
                    }
                });
                seats[count] = (TarotItemView) tarotItemView;
                count ++;
            }
        }
    }

    public void setOnCallBackPosition(CallBackPositionListener listener){
        positionListener = listener;
    }

    public TarotLayoutView(Context context) {
        super(context);
        initView(context,null, 0);

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr){
        LayoutInflater.from(context).inflate(R.layout.tarot_seat_layout,this);
    }

    public void bindSeats(List<TarotUserInfo > list,int mode){
        // A null list leaves every seat as it was; an empty list resets all seats to empty.
        if (list==null){
            return;
        } 

        // One flag per seat records whether any user claimed it in this pass.
        List<Boolean> flags = new ArrayList<>(seats.length);

        for (int i = 0; i < seats.length; i++) {
            //index 座位是空的
            flags.add(false);
        }

        for (int i = 0, length = list.size(); i < length; i++) {
            TarotUserInfo tarotUserInfo = list.get(i);
            int seatIndex = tarotUserInfo.getSeat();
            // Out-of-range seat numbers are dropped. If two users share a seat, the later one in
            // the list is the one bound.
            if (seatIndex < 0 || seatIndex >= seats.length) {
                continue;
            }
            flags.set(seatIndex, true);
            seats[seatIndex].bindUser(tarotUserInfo,mode);
        }

        for (int i = 0, length = flags.size(); i < length; i++) {
            boolean isUserSeat = flags.get(i);
            if (!isUserSeat){
                // Seats without a user are rebound with null, which clears any user left over from
                // an earlier call.
                seats[i].bindUser(null,mode);
            }
        }

    }

    public TarotLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs, 0);

    }

    public TarotLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs, defStyleAttr);

    }

    /**
     * 依次为每个存活的座位播放抽卡动画，被选中用户的座位会碎掉
     */
    public void animateUser(final TarotUserInfo selectUser){
        // Chains for all live seats start in this same loop pass and run concurrently. Each one
        // flies its card in, shows a gold flash and waits `animDuration`, then plays the join
        // flip. The selected user's seat then shows a blue flash, waits, and breaks. For other
        // seats the last step emits nothing, so only the selected seat ever reaches the
        // subscriber. `selectUser` must be non-null.
        for (int i = 0; i< seats.length; i++){
            final TarotItemView itemView = seats[i];
            if (itemView.getUserInfo() !=null && itemView.getUserInfo().isAlive()){
                // The single true value only starts the chain. The resulting Disposable is stored
                // on the seat, so detaching the seat cancels its pending steps.
                itemView.setDisposable(Observable.create((ObservableOnSubscribe<Boolean>) e -> e.onNext(true))
                .flatMap(new TarotStep() {

                    @Override
                    public void emitStep(Boolean aBoolean, final ObservableEmitter<Boolean> emitter) {

                        itemView.animateCardIn(new AnimatorListenerAdapter(){
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                emitter.onNext(true);
                            }
                        },getStartCardPoint(),animDuration);
                    }
                })
                .flatMap(new TarotStep() {

                    @Override
                    public void emitStep(Boolean aBoolean, final ObservableEmitter<Boolean> emitter) {

                        itemView.playFlashEffect(true);

                        itemView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                emitter.onNext(true);
                            }
                        },animDuration);
                    }
                })
                .flatMap(new TarotStep() {

                    @Override
                    public void emitStep(Boolean aBoolean, final ObservableEmitter<Boolean> emitter) {
                        itemView.playJoinEffect(new TarotAnimCallback(){
                            @Override
                            public void onFinished() {
                                super.onFinished();
                                emitter.onNext(true);
                            }

                        });
                    }
                })
                .flatMap(new TarotStep() {
                    @Override
                    public void emitStep(Boolean aBoolean, final ObservableEmitter<Boolean> emitter) {
                        // Emits false to mark the selected seat for breaking; every other seat
                        // emits true and is left alone by the next step.
                        if (itemView.getUserInfo().getUid() == selectUser.getUid()){
                            itemView.playFlashEffect(false);
                            itemView.postDelayed(new Runnable(){
                                @Override
                                public void run() {
                                    emitter.onNext(false);
                                }
                            },animDuration);

                        }else{
                            itemView.playFlashEffect(true);
                            emitter.onNext(true);
                        }
                    }
                })
                .flatMap(new TarotStep() {


                    @Override
                    public void emitStep(Boolean aBoolean, final ObservableEmitter<Boolean> emitter) {

                        if (!aBoolean){
                            // The user is marked dead before the effect, so a later `bindUser`
                            // shows the broken seat.
                            itemView.getUserInfo().setAlive(false);
                            itemView.playBigEffect(new TarotAnimCallback(){
                                @Override
                                public void onFinished() {
                                    super.onFinished();
                                    emitter.onNext(true);
                                }

                                @Override
                                public void onStep(int frame, double percentage) {
                                    super.onStep(frame, percentage);
                                    // `onStep` fires each frame, so `hideCard` can run several
                                    // times inside the 50–60% window; it only sets visibility and
                                    // flip state. At 90% and above the broken seat reappears.
                                    if (percentage>=0.5 && percentage<0.6){
                                        itemView.hideCard();
                                    }else if(percentage>=0.9){
                                        itemView.showBrokenSeat();
                                    }
                                }
                            });

                            // The shake starts at the same moment as the big effect.
                            itemView.shakeCard();
                        }

                    }
                }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>(){
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {

                        // Only the selected seat's chain reaches this point, once, after its break
                        // effect finishes.
                        if (aBoolean){
                            if (positionListener!=null){
                                positionListener.onPosition(selectUser);
                            }
                        }
                    }
                })
                 );
            }


        }
    }
    
    public interface OnItemClickListener{
        void onItemClick(TarotItemView itemView,int position);
    }

    public interface CallBackPositionListener{
        void onPosition(TarotUserInfo userInfo);
    }
    
}
