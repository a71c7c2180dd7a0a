package com.melnotia.maimai.ui.state;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mika.alo.R;

/**
 * Shows a loading or error view in place of a page's content view, and restores the content.
 * The error view is R.layout.exception (through ViewStateHost.inflateStateView, so a host may
 * substitute its own), with the message in R.id.exception_message; clicking it calls the retry
 * listener.
 */
public class StateLayoutHelper {

    private final ViewStateHost host;
    private View loadingView;

    public StateLayoutHelper(View target) {
        this(new ViewStateHost(target));
    }

    public StateLayoutHelper(ViewStateHost host) {
        this.host = host;
    }

    /** Shows a centered progress spinner in place of the content. */
    public void showLoading() {
        if (loadingView == null) {
            FrameLayout layout = new FrameLayout(host.getContext());
            layout.addView(new ProgressBar(host.getContext()), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            loadingView = layout;
        }
        host.showStateView(loadingView);
    }

    /** Restores the content if the loading view is showing; any other state stays. */
    public void hideLoading() {
        if (loadingView != null && host.getCurrentView() == loadingView) {
            host.restoreView();
        }
    }

    /** Shows the error view with the message; a click on it calls retry (may be null). */
    public void showError(String msg, View.OnClickListener retry) {
        View errorView = host.inflateStateView(R.layout.exception);
        TextView message = (TextView) errorView.findViewById(R.id.exception_message);
        if (message != null) {
            message.setText(msg);
        }
        errorView.setOnClickListener(retry);
        host.showStateView(errorView);
    }

    public void restore() {
        host.restoreView();
    }
}
