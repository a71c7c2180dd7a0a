/*
 * Plays a two-stage heart gift. One heart pulses at the sender's location and flies to the screen
 * centre, then one heart per accepter flies from the centre to that accepter's position and pulses
 * there. play gathers the positions, and addHeartView schedules the first stage through
 * DelayedHeartStart. The first stage's end listener calls animateHearts, which starts a
 * HeartFloatAnimation per position and later reports the end to the outer listener. Both animation
 * classes read the screen size from static fields, and the gift field set by play is read again
 * when the second stage begins.
 */
package com.melnotia.maimai.animation.normal;

import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.blankj.utilcode.util.Utils;
import com.melnotia.maimai.gift.PositionCache;
import com.melnotia.maimai.module.gifs.widget.BaseGiftView;
import com.melnotia.maimai.net.model.jce.RoomUserInfo;
import com.melnotia.maimai.ui.DisplayUtils;
import com.melnotia.maimai.utils.ThreadUtils2;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;
import com.melnotia.maimai.utils.roomManager.RoomUtils;

import java.util.ArrayList;
import java.util.List;

public class HeartAnimator extends BaseGiftAnimator {
    private static final float maxScale = 3.0F;
    private static final float baseScale = 1.0F;
    private static final float peakScale = 3.0F;
    /**
     * Static and overwritten by every constructor call, so all instances and their animations
     * share the most recently measured screen size.
     */
    private static int screenWidth;
    private static int screenHeight;
    /**
     * Set by play and read again by animateHearts and animateHeart after the delay, so a second
     * play before the first finishes makes the remaining hearts come from the newer gift.
     */
    private BaseGiftView gift;

    public HeartAnimator(AnimatorConfig config) {
        super(config);
        screenWidth = DisplayUtils.getScreenWidth(Utils.getApp());
        screenHeight = DisplayUtils.getScreenHeight(Utils.getApp());
    }

    /**
     * Reports the end with a null Animation, so the outer listener must not rely on its argument.
     */
    private void finishAnimation() {
        if (this.animationListener != null) {
            this.animationListener.onAnimationEnd(null);
        }

    }

    @Override
    public void play(BaseGiftView gift, ViewGroup parent) {
        this.gift = gift;
        // With no accepter info the gift is treated as done at once and nothing is added to the
        // parent.
        if (this.gift.getGiftInfo().getAccepterInfo() == null) {
            this.finishAnimation();
            return;
        }
        List<int[]> positions = new ArrayList<>();
        for (RoomUserInfo accepter : this.gift.getGiftInfo().getMutliAcceptList()) {
            if (accepter == null) {
                continue;
            }
            long uid = accepter.lUid;
            // the owner has its own fixed position outside the seats
            if (RoomUtils.isRoomOwner(uid)) {
                // The owner is looked up under key -1 instead of a seat id.
                positions.add(PositionCache.getPosition(-1));
                continue;
            }
            int seat = RoomUtils.getSeatIdByUid(RoomManagerUtils.getCurrentRoom(), uid);
            // Only seats 0 to 7 get a heart; accepters on other seats or without a seat are
            // dropped. If none remain, end is reported at once and no view is added.
            if (seat >= 0 && seat <= 7) {
                positions.add(PositionCache.getPosition(seat));
            }
        }
        if (positions.isEmpty()) {
            this.finishAnimation();
            return;
        }
        // The sender's location is where the first stage starts; the gathered positions are
        // carried unchanged into the second stage.
        this.addHeartView(gift.obtainView(), parent, gift.getSenderLocation(), positions);
    }

    private void addHeartView(View view, ViewGroup viewGroup, int[] startPosition, List<int[]> endPositions) {
        viewGroup.addView(view, new ViewGroup.LayoutParams(this.config.width, this.config.height));
        // With the default 4000 ms duration each stage lasts 4000 / 3 = 1333 ms, and the first
        // stage is delayed by (4000 - 1333) / 2 = 1333 ms, so the rise runs from about 1333 to
        // 2666 ms.
        int duration = this.config.duration / 3;
        // 8 is View.GONE; the view stays hidden until DelayedHeartStart makes it visible right
        // before the rise begins.
        view.setVisibility(8);
        // The screen centre is both where the rise ends and where every accepter heart later
        // starts.
        int[] toPos = new int[]{screenWidth / 2, screenHeight / 2};
        ThreadUtils2.runOnMainThreadDelayed(new HeartAnimator.DelayedHeartStart(this, viewGroup, view, startPosition, toPos, duration, endPositions), (this.config.duration - duration) / 2);
    }

    /**
     * Does nothing when the start point has fewer than two coordinates, when the list is null or
     * empty, or when no gift is set. The outer end callback is scheduled config.duration after the
     * hearts start, and only if at least one position had two or more coordinates. With the
     * defaults it fires about 4000 ms after the split, well after each 1333 ms accepter heart has
     * ended.
     */
    private void animateHearts(ViewGroup parent, int[] fromPosition, List<int[]> accepterPositions) {
        if (fromPosition != null && fromPosition.length >= 2) {
            if (accepterPositions != null && accepterPositions.size() > 0) {
                if (this.gift == null) {
                    return;
                }

                boolean isStarter = false;
                for (int[] position : accepterPositions) {
                    if (position != null && position.length >= 2) {
                        this.animateHeart(parent, fromPosition, position);
                        isStarter = true;
                    }
                }

                if (isStarter) {
                    ThreadUtils2.runOnMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (HeartAnimator.this.animationListener != null) {
                                HeartAnimator.this.animationListener.onAnimationEnd(null);
                            }

                        }
                    }, this.config.duration);
                }
            }

        }
    }

    /**
     * Each accepter gets its own view from the gift, sized by config and hidden until
     * HeartStartListener shows it when the animation begins. reverse is false, so the scale
     * follows the three-phase pulse rather than the linear growth.
     */
    private void animateHeart(ViewGroup parent, @io.reactivex.annotations.NonNull int[] fromPosition, @io.reactivex.annotations.NonNull int[] accepterPosition) {
        View view = this.gift.obtainView();
        parent.addView(view, new ViewGroup.LayoutParams(this.config.width, this.config.height));
        view.setVisibility(8);
        int duration = this.config.duration / 3;
        HeartFloatAnimation animation = new HeartFloatAnimation(new Path(), parent, view, fromPosition, accepterPosition, false);
        animation.setDuration((long) duration);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new HeartAnimator.HeartStartListener(this, parent, view));
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
    }

    /**
     * Holds everything the first stage needs so it can run later on the main thread; positions is
     * handed on untouched to animateHearts when the rise ends.
     */
    class DelayedHeartStart implements Runnable {
        final HeartAnimator heartAnimator;
        final ViewGroup group;
        final View view;
        final int[] startPos;
        final int[] endPos;
        final int duration;
        final List positions;

        DelayedHeartStart(HeartAnimator heartAnimator, ViewGroup group, View view, int[] startPos, int[] endPos, int duration, List positions) {
            this.heartAnimator = heartAnimator;
            this.group = group;
            this.view = view;
            this.startPos = startPos;
            this.endPos = endPos;
            this.duration = duration;
            this.positions = positions;
        }

        @Override
        public void run() {
            HeartAnimator.HeartRiseAnimation animation = new HeartAnimator.HeartRiseAnimation(new Path(), this.group, this.view, this.startPos, this.endPos, true);
            animation.setDuration((long) this.duration);
            animation.setInterpolator(new LinearInterpolator());
            animation.setAnimationListener(new HeartAnimator.DelayedHeartStart.HeartEndListener(this));
            animation.setInterpolator(new LinearInterpolator());
            // Made visible only now, so the view added by addHeartView shows nothing during the
            // delay.
            this.view.setVisibility(0);
            this.view.startAnimation(animation);
        }

        class HeartEndListener implements Animation.AnimationListener {
            final DelayedHeartStart delayedStart;

            HeartEndListener(DelayedHeartStart delayedStart) {
                this.delayedStart = delayedStart;
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // Only the rise's start is forwarded; the accepter hearts do not report their own
                // starts.
                if (this.delayedStart.heartAnimator.animationListener != null) {
                    this.delayedStart.heartAnimator.animationListener.onAnimationStart(animation);
                }

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden first so the centre heart no longer shows before the parent drops it.
                this.delayedStart.view.setVisibility(8);
                // the centre heart is done, split it into one heart per accepter
                this.delayedStart.heartAnimator.animateHearts(this.delayedStart.group, this.delayedStart.endPos, this.delayedStart.positions);
                ThreadUtils2.runOnMainThread(new HeartAnimator.DelayedHeartStart.HeartEndListener.RemoveViewRunnable(this));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            class RemoveViewRunnable implements Runnable {
                final HeartEndListener heartEndListener;

                RemoveViewRunnable(HeartEndListener heartEndListener) {
                    this.heartEndListener = heartEndListener;
                }

                @Override
                public void run() {
                    this.heartEndListener.delayedStart.group.removeView(this.heartEndListener.delayedStart.view);
                }
            }
        }
    }

    /**
     * Per-accepter listener that shows the view when its float starts and removes it after it
     * ends. Neither event is forwarded, since animateHearts reports the end on its own timer.
     */
    class HeartStartListener implements Animation.AnimationListener {
        final HeartAnimator heartAnimator;
        final ViewGroup group;
        final View view;

        HeartStartListener(HeartAnimator heartAnimator, ViewGroup group, View view) {
            this.heartAnimator = heartAnimator;
            this.group = group;
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            this.view.setVisibility(0);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            ThreadUtils2.runOnMainThread(new HeartAnimator.HeartStartListener.HeartRemoveRunnable(this));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        class HeartRemoveRunnable implements Runnable {
            final HeartStartListener heartStartListener;

            HeartRemoveRunnable(HeartStartListener heartStartListener) {
                this.heartStartListener = heartStartListener;
            }

            @Override
            public void run() {
                this.heartStartListener.group.removeView(this.heartStartListener.view);
            }
        }
    }

    /**
     * Moves a view from the screen centre to endPos during the first half, then pulses it in
     * place. If endPos[0] is not positive, the target falls back to the horizontal centre at y =
     * -200.
     */
    static class HeartFloatAnimation extends Animation {
        private int[] startPos;
        private int[] endPos;
        private View view;
        private boolean reverse;

        public HeartFloatAnimation(Path path, View parent, View view, int[] startPos, int[] endPos, boolean reverse) {
            this.view = view;
            this.startPos = startPos;
            this.endPos = endPos;
            this.reverse = reverse;
            // 2 is View.LAYER_TYPE_HARDWARE; the parent is left on that layer after the animation.
            parent.setLayerType(2, null);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int x = HeartAnimator.screenWidth / 2;
            int y = HeartAnimator.screenHeight / 2;
            int[] fromPosition = new int[]{x, -200};
            int[] toPosition = new int[]{x, -200};
            int startX = this.startPos[0];
            toPosition = this.endPos[0] > 0 ? this.endPos : toPosition;
            float currentScale = 0.0F;
            int preX = 0;
            int preY = 0;
            // first half: move from the screen centre to the accepter, then pulse in place
            if (interpolatedTime < BaseGiftAnimator.midProgress) {
                currentScale = (1.0F - interpolatedTime - BaseGiftAnimator.midProgress) / 4.0F * 10.0F + 1.0F;
                preX = (int) ((float) (x - toPosition[0]) * (BaseGiftAnimator.midProgress - interpolatedTime) * (1.0F / BaseGiftAnimator.midProgress) + (float) toPosition[0]);
                preY = (int) ((float) (y - toPosition[1]) * (BaseGiftAnimator.midProgress - interpolatedTime) * (1.0F / BaseGiftAnimator.midProgress) + (float) toPosition[1]);
            } else if (interpolatedTime < 1.0F - BaseGiftAnimator.quarterProgress) {
                currentScale = (interpolatedTime - BaseGiftAnimator.midProgress) / 2.0F * 3.0F + 1.0F;
                preX = toPosition[0];
                preY = toPosition[1];
            } else {
                currentScale = (1.0F - interpolatedTime) / 2.0F * 3.0F + 1.0F;
                preX = toPosition[0];
                preY = toPosition[1];
            }

            // With reverse set, scale grows linearly as 3t, from 0 at the start to 3 at the end.
            if (this.reverse) {
                currentScale = 3.0F + (interpolatedTime - 1.0F) * 3.0F;
            }

            this.view.setTranslationX(preX);
            this.view.setTranslationY(preY);
            this.view.setScaleX(currentScale);
            this.view.setScaleY(currentScale);
            // The view is moved through its own translation and scale properties, not through the
            // Transformation, which only gets a fixed alpha of 1.
            t.setAlpha(1.0F);
        }
    }

    /**
     * Pulses a view at startPos during the first half, then flies it to the screen centre while
     * growing, and ends at endPos. Either point whose x is not positive falls back to the
     * horizontal centre at y = -200.
     */
    static class HeartRiseAnimation extends Animation {
        private int[] startPos;
        private int[] endPos;
        private View view;

        public HeartRiseAnimation(Path path, View parent, View view, int[] startPos, int[] endPos, boolean async) {
            this.view = view;
            this.startPos = startPos;
            this.endPos = endPos;
            parent.setLayerType(2, null);
        }

        @Override
        protected void applyTransformation(float percent, Transformation t) {
            int x = HeartAnimator.screenWidth / 2;
            int y = HeartAnimator.screenHeight / 2;
            int[] preFromPosition = new int[]{x, -200};
            int[] preToPosition = new int[]{x, -200};
            preFromPosition = this.startPos[0] > 0 ? this.startPos : preFromPosition;
            preToPosition = this.endPos[0] > 0 ? this.endPos : preToPosition;
            float scale = 0.0F;
            int preX = 0;
            int preY = 0;
            // pulse at the sender, then fly to the screen centre while growing
            if (percent < BaseGiftAnimator.quarterProgress) {
                scale = 1.0F + percent * 3.0F / 2.0F;
                preX = preFromPosition[0];
                preY = preFromPosition[1];
            } else if (percent < BaseGiftAnimator.midProgress) {
                scale = 1.0F + (BaseGiftAnimator.quarterProgress - percent / 2.0F) * 3.0F;
                preX = preFromPosition[0];
                preY = preFromPosition[1];
            } else if (percent < 1.0F) {
                scale = 1.0F + (percent / 2.0F - BaseGiftAnimator.quarterProgress) * 10.0F;
                preX = (int) ((float) (x - preFromPosition[0]) * (percent - BaseGiftAnimator.midProgress) * (1.0F / BaseGiftAnimator.midProgress) + (float) preFromPosition[0]);
                preY = (int) ((float) (y - preFromPosition[1]) * (percent - BaseGiftAnimator.midProgress) * (1.0F / BaseGiftAnimator.midProgress) + (float) preFromPosition[1]);
            } else {
                scale = 1.0F + BaseGiftAnimator.midProgress * 10.0F;
                preX = preToPosition[0];
                preY = preToPosition[1];
            }

            if (scale > 3.0F) {
                scale = 3.0F;
            }

            this.view.setTranslationX(preX);
            this.view.setTranslationY(preY);
            this.view.setScaleX(scale);
            this.view.setScaleY(scale);
            t.setAlpha(1.0F);
        }
    }
}
