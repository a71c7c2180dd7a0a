package com.melnotia.maimai.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout that shows one of four views: the content, or an error, empty or loading view.
 * In XML the untagged child is the content; children tagged {@code android:tag="error"},
 * {@code "empty"} or {@code "loading"} are the state views. Only the view of the current state is
 * visible.
 */
public class MultiStateView extends FrameLayout {

    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    private static final String[] TAGS = {null, "error", "empty", "loading"};

    private final View[] stateViews = new View[TAGS.length];
    private int viewState = VIEW_STATE_CONTENT;
    private StateListener stateListener;

    /**
     * Told each time the state changes, after the new state's view is shown.
     */
    public interface StateListener {
        void onStateChanged(int viewState);
    }

    public MultiStateView(Context context) {
        super(context);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Object tag = child.getTag();
            int state = VIEW_STATE_CONTENT;
            for (int s = 1; s < TAGS.length; s++) {
                if (TAGS[s].equals(tag)) {
                    state = s;
                }
            }
            if (stateViews[state] == null) {
                stateViews[state] = child;
            }
        }
        showState();
    }

    /** The view shown for the state, or null when the layout has none. */
    @Nullable
    public View getView(int state) {
        return state >= 0 && state < stateViews.length ? stateViews[state] : null;
    }

    public int getViewState() {
        return viewState;
    }

    public void setViewState(int state) {
        if (state == viewState) {
            return;
        }
        viewState = state;
        showState();
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    private void showState() {
        for (int s = 0; s < stateViews.length; s++) {
            if (stateViews[s] != null) {
                stateViews[s].setVisibility(s == viewState ? VISIBLE : GONE);
            }
        }
    }
}
