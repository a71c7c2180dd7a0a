package com.melnotia.maimai.ui.state;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Swaps a target view in its parent for a state view (loading, error) and back. The state view
 * takes the target's place and layout params. Subclasses may change which layout is inflated for a
 * state by overriding inflateStateView.
 */
public class ViewStateHost {

    private final View target;
    private View current;

    public ViewStateHost(View target) {
        this.target = target;
        this.current = target;
    }

    public Context getContext() {
        return target.getContext();
    }

    /** Inflates a state layout; it is not attached until shown. */
    public View inflateStateView(int layoutResId) {
        return LayoutInflater.from(getContext()).inflate(layoutResId, null, false);
    }

    /** The view now in the target's place. */
    public View getCurrentView() {
        return current;
    }

    /** Puts the view in the target's place, replacing whatever is there now. */
    public void showStateView(View view) {
        ViewGroup parent = (ViewGroup) current.getParent();
        if (parent == null || view == current) {
            return;
        }
        int index = parent.indexOfChild(current);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeViewAt(index);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parent.addView(view, index, params);
        current = view;
    }

    /** Puts the target back. */
    public void restoreView() {
        showStateView(target);
    }
}
