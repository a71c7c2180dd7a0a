/*
 * Base class for a draggable view that floats over an activity's content and docks to the nearer
 * screen side. The constructor inflates the subclass layout and calls the subclass hooks, and
 * lifecycle calls are forwarded to a FloatingViewHost. onTouchEvent records the down point and
 * moves the view with the finger, clamped vertically. On release it runs MoveAnimator to slide to
 * the nearer edge, and reports a tap if the press was short; onSideChanged fires when the slide
 * ends.
 */
package com.melnotia.maimai.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melnotia.log.Logger;
import com.melnotia.maimai.core.util.AppContext;
import com.melnotia.maimai.ui.DisplayUtils;
import com.melnotia.maimai.ui.StatusBarUtils;

/**
 * getBottomMargin from FloatingWindowController is left to subclasses; both the drag clamp and the
 * host's layout margin read it.
 */
public abstract class FloatingView extends FrameLayout implements FloatingWindowController {
    private static final String TAG = FloatingView.class.getSimpleName();
    public static final int STATE_DEFAULT = 0;

    /**
     * 单击超时(ms)
     */
    private static final int CLICK_TIMEOUT_MS = 150;

    /**
     * 浮窗停靠的间隔距离
     */
    private static final int MARGIN_EDGE = 0;


    private int screenHeight;
    protected int screenWidth;
    /**
     * Finger and view positions captured at ACTION_DOWN; each move places the view at its start
     * position plus the finger's offset from these.
     */
    private float downRawX;
    private float downRawY;
    private float downViewX;
    private float downViewY;
    private FloatingViewListener viewListener;
    private long touchDownTime;
    /**
     * Top limit for dragging, set to the status bar height so the view cannot slide under the
     * status bar.
     */
    private int minY;
    protected MoveAnimator moveAnimator;

    protected FloatingViewHost windowHelper;

    public FloatingView() {
        this(AppContext.get());
    }

    public FloatingView(Context context) {
        this(context, null);
    }

    public FloatingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView runs inside the constructor, so the subclass hooks below are called before the
        // subclass's own field initializers have run.
        initView();
    }


    /**
     * 初始化视图
     */
    private void initView() {
        windowHelper = new FloatingViewHost(this);
        moveAnimator = new MoveAnimator();
        minY = StatusBarUtils.getStatusBarHeight(getContext());
        setClickable(true);
        initScreenSize();
        // Inflated with no parent, then added as this FrameLayout's child only after
        // onViewInflated has looked up its views.
        View view = FrameLayout.inflate(getContext(), getLayoutId(), null);
        onViewInflated(view);//初始化具体布局(子界面)
        addView(view);
        initLayout();
    }

    public abstract void initLayout();

    public abstract int getLayoutId();

    public abstract void onViewInflated(View view);

    /**
     * 从窗口容器移除自身
     */
    @Override
    public void detach(Activity activity) {
        if (windowHelper != null) {
            windowHelper.detach(activity);
        }
    }

    /**
     * 开始作为子View附加到容器中
     */
    @Override
    public void attach(Activity activity) {
        if (windowHelper != null) {
            windowHelper.attach(activity);
        }
    }


    /**
     * 停止窗口，同时将自身移除容器，后面不再重新使用了。
     */
    @Override
    public void dismiss() {
        if (windowHelper != null) {
            windowHelper.dismiss();
        }
    }

    @Override
    public void updateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        if (windowHelper != null) {
            windowHelper.updateLayoutParams(layoutParams);
        }
    }

    //初始化界面大小
    private void initScreenSize() {
        screenWidth = DisplayUtils.getScreenWidth(getContext());
        screenHeight = DisplayUtils.getScreenHeight(getContext());
    }

    public void setViewListener(FloatingViewListener viewListener) {
        this.viewListener = viewListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true routes every touch to onTouchEvent, so child views never get clicks;
        // subclasses find which child was hit from the raw coordinates passed to onClicked.
        return true;//不让Button等去拦截该事件
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.withTag(TAG).debug("onTouchEvent -> width:" + this.getWidth() + " , height:" + this.getHeight());
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.withTag(TAG).debug("ACTION_DOWN -> x:" + event.getRawX() + " , y:" + event.getRawY());
                recordTouchDown(event); //初始化坐标和手指时间信息 至ACTION_DOWN时候
                // Cancelling stops a slide still running from the last release from fighting the
                // drag.
                moveAnimator.cancel(); //获取到拖动点，暂停自动辅助移动
                break;
            case MotionEvent.ACTION_MOVE:
                Logger.withTag(TAG).debug("ACTION_MOVE -> x:" + event.getRawX() + " , y:" + event.getRawY());
                moveWithTouch(event); //根据手指移动悬浮窗
                break;
            case MotionEvent.ACTION_UP:
                Logger.withTag(TAG).debug("ACTION_UP -> x:" + event.getRawX() + " , y:" + event.getRawY());
                snapToEdge(); //贴边吧
                if (isClick()) {//单击
                    onClicked(event.getRawX(), event.getRawY());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                Logger.withTag(TAG).debug("ACTION_CANCEL -> x:" + event.getRawX() + " , y:" + event.getRawY());
                break;
            default:
                break;
        }
        // Consuming every event keeps the following MOVE and UP events coming to this view.
        return true;
    }

    /**
     * 具体移动的实现
     */
    private void moveBy(float dx, float dy) {
        setX(getX() + dx);
        setY(getY() + dy);
    }

    /**
     * 滚动事件：进行贴边(动画和结束处理)
     */
    public void snapToEdge() {
        final boolean isOnLeftSide = isOnLeftSide();//距离左边还是右边近，靠近就贴近
        // MARGIN_EDGE is 0, so the view docks flush: the left side gives x 0, and the right side
        // gives screenWidth minus the view width, e.g. 1080 - 200 = 880.
        final float endX = isOnLeftSide ? MARGIN_EDGE : screenWidth - getWidth() + MARGIN_EDGE;//计算目的停止范围
        // The y target is the current y, so the slide is horizontal only.
        moveAnimator.start(isOnLeftSide, endX, getY());//根据开始位置--》停止位置
    }


    /**
     * 记录当前手指在屏幕的位置
     */
    private void recordTouchDown(MotionEvent event) {
        downViewX = this.getX();
        downViewY = this.getY();
        downRawX = event.getRawX();
        downRawY = event.getRawY();
        touchDownTime = System.currentTimeMillis();
    }


    /**
     * 根据当前手指位置移动
     */
    private void moveWithTouch(MotionEvent event) {
        // X is not clamped during the drag; snapToEdge on release brings the view back on screen.
        float moveX = downViewX + event.getRawX() - downRawX;
        setX(moveX);

        float moveY = downViewY + event.getRawY() - downRawY;
        if (moveY < minY) { //保障处于最小位置
            moveY = minY;
        }

        // For example, screenHeight 1920, height 150 and bottom margin 100 give maxY 1670, which
        // keeps the view above the reserved bottom strip.
        float maxY = screenHeight - getHeight() - getBottomMargin();
        if (moveY > maxY) {
            moveY = maxY;
        }
        setY(moveY);
    }

    /**
     * 按下到抬起的时间短于阈值时视为单击
     */
    protected boolean isClick() {
        // Only the time since ACTION_DOWN counts, not the distance moved, so a drag released
        // within 150 ms is also a click.
        long interval = System.currentTimeMillis() - touchDownTime;
        return interval < CLICK_TIMEOUT_MS;
    }

    /**
     * 悬浮窗是否靠近左侧边缘
     */
    protected boolean isOnLeftSide() {
        // Compares the view's left edge with the midpoint of its possible x range. Screen 1080 and
        // width 200 give 440, so x 300 counts as the left side.
        final int middle = (screenWidth - this.getWidth()) / 2;
        return getX() < middle;
    }

    /**
     * 辅助移动位置的动画
     */
    protected class MoveAnimator implements Runnable {

        private boolean toLeft;
        private float startX;
        private float startY;
        private long startTime;
        /**
         * Bound to the main looper, so every step runs on the UI thread; each step re-posts itself
         * until the slide ends.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        /**
         * 每帧按已过时间的比例向目标位置移动，400ms内完成
         */
        @Override
        public void run() {
            // Stops without calling onSideChanged once the view has left its window.
            if (getRootView() == null || getRootView().getParent() == null) {
                return;
            }
            float moveRatio = Math.min(1, (System.currentTimeMillis() - startTime) / 400f);
            // startX and startY hold the target, not the origin. Each step covers the fraction
            // moveRatio of the remaining distance: x 300, target 0 and 100 ms elapsed give ratio
            // 0.25, a step of -75 and x 225. At 400 ms the ratio is 1 and the view lands exactly
            // on the target.
            float deltaX = (startX - FloatingView.this.getX()) * moveRatio;
            float deltaY = (startY - FloatingView.this.getY()) * moveRatio;
            moveBy(deltaX, deltaY);
            if (moveRatio < 1) {
                handler.post(this); //继续
            } else {
                onSideChanged(toLeft);//结束--业务处理
            }
        }

        void start(boolean toLeft, float x, float y) {
            this.toLeft = toLeft;
            this.startX = x;
            this.startY = y;
            this.startTime = System.currentTimeMillis();
            handler.post(this);  //贴边动画
        }

        /**
         * Drops pending steps; the view stays where it is and onSideChanged is not called.
         */
        private void cancel() {
            handler.removeCallbacks(this);
        }
    }

    /**
     * 贴边完成
     */
    protected void onSideChanged(boolean isLeftSide) {

    }

    /**
     * Called after snapToEdge has already started the slide; by default it only forwards to the
     * listener.
     */
    protected void onClicked(float x, float y) {
        if (viewListener != null) {
            viewListener.onViewClick(this);
        }
    }

}
