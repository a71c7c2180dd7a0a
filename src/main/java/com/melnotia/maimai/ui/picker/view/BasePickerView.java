package com.melnotia.maimai.ui.picker.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * Base of the wheel pickers: a content panel at the bottom of a dimmed overlay. The overlay is
 * added to decorView when the subclass sets one, and otherwise shown in a dialog window.
 * Subclasses inflate their content into contentContainer after initDialog().
 */
public class BasePickerView implements View.OnClickListener {

    private static final int DEFAULT_DIM = 0x60000000;

    protected final Context context;
    /** Where the overlay is added; null shows the picker in a dialog. */
    protected ViewGroup decorView;
    /** The full-size overlay. */
    protected ViewGroup rootView;
    /** The panel the subclass fills. */
    protected ViewGroup contentContainer;

    protected int defaultButtonColor = 0xFF057DFF;
    protected int defaultTitleColor = Color.BLACK;
    protected int defaultTopBgColor = 0xFFF5F5F5;
    protected int defaultOptionsBgColor = Color.WHITE;

    private Dialog dialog;
    private Animation inAnimation;
    private boolean cancelable = true;
    private boolean outsideCancelable = true;
    private int backgroundColor;
    private boolean showing;

    public BasePickerView(Context context) {
        this.context = context;
    }

    /** Builds the overlay and the content panel; the dialog is made here when no decorView is set. */
    protected void initDialog() {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(backgroundColor == 0 ? DEFAULT_DIM : backgroundColor);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (outsideCancelable) {
                    dismiss();
                }
            }
        });
        FrameLayout content = new FrameLayout(context);
        content.setClickable(true);
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        rootView = root;
        contentContainer = content;
        if (decorView == null) {
            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    showing = false;
                }
            });
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    /** The panel slides in from the bottom. */
    protected void initAnimation() {
        inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        inAnimation.setDuration(250);
    }

    public View findView(@IdRes int id) {
        return contentContainer.findViewById(id);
    }

    /** Whether the back key closes the picker (dialog mode). */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    /** Whether a tap on the dimmed area closes the picker. */
    public void setOutsideCancelable(boolean outsideCancelable) {
        this.outsideCancelable = outsideCancelable;
    }

    /** Color of the dimmed overlay; 0 keeps the default dim. */
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        if (rootView != null) {
            rootView.setBackgroundColor(color == 0 ? DEFAULT_DIM : color);
        }
    }

    /** Whether the wheels wrap around; subclasses say. */
    public boolean isCyclic() {
        return false;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (showing) {
            return;
        }
        showing = true;
        if (dialog != null) {
            dialog.show();
        } else {
            decorView.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (inAnimation != null) {
            contentContainer.startAnimation(inAnimation);
        }
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (dialog != null) {
            dialog.dismiss();
        } else {
            decorView.removeView(rootView);
        }
    }

    /** Clicks of the subclass's buttons; the base has none. */
    @Override
    public void onClick(View v) {
    }
}
