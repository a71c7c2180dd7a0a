/*
 * Adds a gift view to a parent layout hidden, then shows it and runs a custom Animation whose
 * applyTransformation sets translation and scale directly through seven phases: a pulse at the
 * start point, a grow-and-move to the screen center, a hold, a shrink-and-move to the end point,
 * and a final pulse. The constructor fills static screen-size fields that the static
 * MoveScaleAnimation reads. StartAnimationRunnable builds and starts the animation, and
 * ForwardingAnimationListener removes the view when it ends.
 */
package com.melnotia.maimai.animation.normal;

import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.blankj.utilcode.util.Utils;
import com.melnotia.maimai.module.gifs.widget.BaseGiftView;
import com.melnotia.maimai.ui.DisplayUtils;
import com.melnotia.maimai.utils.ThreadUtils2;

/**
 * 横幅动画相关
 * 从起点放大再缩回，移到屏幕中间放大，再缩小回到结束位置
 **/
public class NormalAnimator extends BaseGiftAnimator {
    private static final String TAG = "NormalAnimator";
    /**
     * Static and shared by every instance; each constructor call overwrites them with the current
     * screen size.
     */
    private static int screenWidth, screenHeight;
    @Override
    public void play(BaseGiftView view, ViewGroup rootView) {
        addAndAnimate(view.obtainView(), rootView, view.getSenderLocation(), view.getAccepterLocation());
    }

    public NormalAnimator(AnimatorConfig config) {
        super(config);
        screenWidth = DisplayUtils.getScreenWidth(Utils.getApp());
        screenHeight = DisplayUtils.getScreenHeight(Utils.getApp());
    }

    /**
     * 添加View 到父布局，并初始化参数
     * startPos: 可从发送者位置发起动画
     * endPos:可回到发送者原来的位置
     */
    private void addAndAnimate(final View view, final ViewGroup group, final int[] startPos, final int[] endPos) {
        // The view is attached at config.width by config.height and set GONE so it takes no space
        // and is not drawn until StartAnimationRunnable makes it visible.
        group.addView(view, new ViewGroup.LayoutParams(config.width, config.height));
        final int step2Duration = config.duration;
        view.setVisibility(View.GONE);
        //4.将动画启动时间延迟
        ThreadUtils2.runOnMainThreadDelayed(new StartAnimationRunnable(this, group, view, startPos, endPos, step2Duration), (config.duration - step2Duration) / 2);

    }

    /**
     * Writes translation and scale onto the target view on every frame instead of into the
     * Transformation it is handed.
     */
    static class MoveScaleAnimation extends Animation {
        private View targetView;
        int[] startPos, endPos;

        public MoveScaleAnimation(Path path, View group, View targetView, int[] startPos, int[] endPos) {
            this.targetView = targetView;
            this.startPos = startPos;
            this.endPos = endPos;
            // Switches the parent group, not the animated view, to a hardware layer when the
            // animation is built.
            group.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            //屏幕中心的坐标
            int centerX = screenWidth / 2;
            int centerY = screenHeight / 2;
            //初始目标点
            int[] target = {centerX, -200};
            //回到原始位置
            int[] target2 = {centerX, -200};
            float scale_x = 1;
            if (startPos[0] > 0) {
                //从sender的位置开始
                target = startPos;
            }
            if (endPos[0] > 0) {
                target2 = endPos;
            }
            // Both coordinates start at the screen center; the grow and shrink phases use this
            // value as the center end of their interpolation, and the hold phase leaves it
            // unchanged.
            int x_cordinate = centerX;
            int y_cordinate = centerY;
            // Boundaries are q/2, q, mid, 1 - mid, 1 - q and 1 - q/2, with q as quarterProgress;
            // scale is continuous at each, e.g. at t = q/2 both 1 + 3t and 1 + 3(q - t) give 1 +
            // 1.5q, and at t = q the second gives 1.
            if (interpolatedTime < quarterProgress / 2) {
                //放大
                scale_x = 1 + 3 * interpolatedTime;
                //保持靠近sender
                x_cordinate = target[0];
                y_cordinate = target[1];
            } else if (interpolatedTime < quarterProgress) {
                //缩回
                scale_x = (1 + 3 * (quarterProgress - interpolatedTime));
                //保持靠近sender
                x_cordinate = target[0];
                y_cordinate = target[1];
            } else if (interpolatedTime < midProgress) {
                //放大
                scale_x = 1 + 10 * (interpolatedTime - quarterProgress);
                //向中心恢复
                x_cordinate = (int) (target[0] + (x_cordinate - target[0]) * (interpolatedTime - quarterProgress) * (1 / (midProgress - quarterProgress)));
                y_cordinate = (int) (target[1] + (y_cordinate - target[1]) * (interpolatedTime - quarterProgress) * (1 / (midProgress - quarterProgress)));
            } else if (interpolatedTime < (1 - midProgress)) {
                //保持大小不变
                scale_x = 1 + 10 * (midProgress - quarterProgress);

            } else if (interpolatedTime < (1 - quarterProgress)) {
                //缩小到原位
                x_cordinate = (int) (target2[0] + (x_cordinate - target2[0]) * (1 - interpolatedTime - quarterProgress) * (1 / (midProgress - quarterProgress)));
                scale_x = 1 + 10 * (1 - (interpolatedTime + quarterProgress));
                y_cordinate = (int) (target2[1] + (y_cordinate - target2[1]) * (1 - interpolatedTime - quarterProgress) * (1 / (midProgress - quarterProgress)));
            } else if (interpolatedTime < (1 - quarterProgress / 2)) {
                //放大
                scale_x = (1 + 3 * (interpolatedTime - (1 - quarterProgress)));
                //x,y变回原位置
                x_cordinate = target2[0];
                y_cordinate = target2[1];
            } else {
                //缩小，停留在结束位置
                scale_x = (1 + 3 * (1 - interpolatedTime));
                x_cordinate = target2[0];
                y_cordinate = target2[1];
            }
            // Because the values are set on the view itself, it keeps the last frame's translation
            // and scale after the animation ends.
            targetView.setTranslationX(x_cordinate);
            targetView.setTranslationY(y_cordinate);
            targetView.setScaleX(scale_x);
            targetView.setScaleY(scale_x);
        }
    }
}
