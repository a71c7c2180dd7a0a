/*
 * Base dialog fragment that ties the dialog to the app's event bus, collects Rx subscriptions and
 * shows an optional loading dialog. Bus registration follows the view: bind runs in onCreateView
 * when canBind allows it, and unbind runs in onDestroyView. Subscriptions added through
 * addObserver live until onDestroy, so they survive a view being recreated. Show and dismiss
 * helpers use state-loss-tolerant transactions, and onDismiss passes dismissal on to one external
 * listener.
 */
package com.melnotia.maimai.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.bus.EventMessenger;

public class BaseDialogFragment extends DialogFragment implements EventMessenger {
    /**
     * Created lazily by addObserver and disposed in onDestroy.
     */
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;
    public FragmentActivity mActivity;
    com.melnotia.maimai.ui.widget.LoadingDialog progressDialog;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public void addObserver(io.reactivex.disposables.Disposable disposable) {
        // A disposed CompositeDisposable disposes anything added to it at once, so a new one is
        // made after disposal instead of reusing the old one.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    @Override
    public void bind() {
        if (canBind()) {
            EventBusHelper.register(this);
        }
    }

    /**
     * Subclasses return false to stop bind from registering on the bus.
     */
    public boolean canBind() {
        return true;
    }

    @Override
    public void dismissAllowingStateLoss() {
        // With no FragmentManager the fragment is not added, so dismissing one that was never
        // shown does nothing instead of failing.
        if (getFragmentManager() == null) return;
        super.dismissAllowingStateLoss();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Cleared so the next showProgress builds a new dialog; an existing dialog is reused
            // without applying a new message.
            progressDialog = null;
        }
    }

    public void disposeComposite() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    public <T extends View> T findViewById(int resId) {
        // Valid only while the view exists, between onCreateView and onDestroyView; getView
        // returns null outside that span.
        return getView().findViewById(resId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, or this cast throws ClassCastException.
        this.mActivity = (FragmentActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Pairs with unbind in onDestroyView, so a recreated view registers again.
        bind();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposeComposite();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbind();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.mOnDismissListener != null) {
            // Runs after super, so the fragment's own dismissal handling finishes first.
            this.mOnDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void sendMessage(Object message) {
        EventBusHelper.sendMessage(message);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    public void showAllowingStateLoss(FragmentManager fm, String tag) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss lets this be called after the host saved its state without an
        // IllegalStateException.
        ft.commitAllowingStateLoss();
    }

    public void showProgress() {
        this.showProgress("");
    }

    @Override
    public void unbind() {
        EventBusHelper.unregister(this);
    }

    public void showProgress(String message) {
        showProgress(message, false);
    }

    public void showProgress(String message, boolean cancelable) {
        try {
            if (progressDialog == null) {
                progressDialog = new com.melnotia.maimai.ui.widget.LoadingDialog(getContext());
                progressDialog.setCanceledOnTouchOutside(cancelable);
                // A null or empty message keeps the loading dialog's default text.
                if (!TextUtils.isEmpty(message)) {
                    progressDialog.setMessage(message);
                }
            }
            // Shown only while attached to an activity that is not finishing; any exception is
            // printed rather than thrown.
            if (getActivity() != null && !getActivity().isFinishing())
                progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
