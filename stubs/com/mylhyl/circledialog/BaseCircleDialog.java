// Stand-in for the CircleDialog 3.x library (com.mylhyl.circledialog), which no registry here serves;
// written from the app's calls only.
package com.mylhyl.circledialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog fragment whose body comes from {@link #createView}; it sets the window's position, width
 * (share of the screen width), corner radius (dp), animation and closing behaviour.
 */
public abstract class BaseCircleDialog extends DialogFragment {

    private int gravity = Gravity.CENTER;
    private boolean canceledBack = true;
    private boolean canceledOnTouchOutside = true;
    private float width = 0.8f;
    private int radius = 10;
    private int animStyle;
    private DialogInterface.OnDismissListener onDismissListener;

    public abstract View createView(Context context, LayoutInflater inflater, ViewGroup container);

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /** Whether the back key closes the dialog. */
    public void setCanceledBack(boolean cancel) {
        canceledBack = cancel;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setAnimations(int animStyle) {
        this.animStyle = animStyle;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
    }

    public BaseCircleDialog show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), getClass().getName());
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(getContext(), inflater, container);
        if (view != null && view.getBackground() == null) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(radius * getResources().getDisplayMetrics().density);
            view.setBackground(background);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        setCancelable(canceledBack);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = gravity;
        lp.width = (int) (getResources().getDisplayMetrics().widthPixels * width);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (animStyle != 0) {
            lp.windowAnimations = animStyle;
        }
        window.setAttributes(lp);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
