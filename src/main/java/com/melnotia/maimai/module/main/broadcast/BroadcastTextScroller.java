/*
 * Shows an HTML notice in a TextView inside a ScrollView, then sizes the ScrollView to one or two
 * lines after layout. Text longer than two lines is paged two lines at a time every 2 s. setText
 * cancels any earlier paging before it starts; stopScroll cancels both the layout task and the
 * paging.
 */
package com.melnotia.maimai.module.main.broadcast;

import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.TextView;

public class BroadcastTextScroller {

    /**
     * Index of the two-line page now scrolled to; 0 is the top.
     */
    private int scrollIndex;

    private Handler handler;
    private TextView textView;
    private ScrollView scrollView;
    private Runnable layoutTask;


    public BroadcastTextScroller(TextView textView, ScrollView scrollView) {
        this.textView = textView;
        this.scrollView = scrollView;

        scrollIndex = 0;
        // Handler() binds to the constructing thread's looper, so the scroller must be created on
        // a looper thread such as the UI thread.
        handler = new Handler();
    }

    public void stopScroll() {
        handler.removeCallbacksAndMessages(null);
        textView.removeCallbacks(layoutTask);
    }

    public void setText(String notice) {
        // An empty notice returns at once, so the earlier text and its paging keep running.
        if (TextUtils.isEmpty(notice)) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        textView.removeCallbacks(layoutTask);

        textView.setText(Html.fromHtml(notice));
        // Posted to the TextView so it runs after layout, once getLineCount and getHeight are
        // valid.
        layoutTask = new Runnable() {
            @Override
            public void run() {

                int linesCount = textView.getLineCount();
                if (linesCount == 0) {
                    linesCount = 1;
                }
                // Average line height, e.g. a 300 px tall text with 5 lines gives 60 px, so the
                // window is 120 px.
                final int lineHeight = textView.getHeight() / linesCount;
                if (linesCount == 1) {
                    scrollView.getLayoutParams().height = lineHeight * 1;
                    scrollView.requestLayout();
                } else {
                    scrollView.getLayoutParams().height = lineHeight * 2;
                    scrollView.requestLayout();
                }

                // page through the text two lines at a time, then restart from the top
                if (linesCount > 2) {
                    // With 5 lines, lastIndex is 2: the view scrolls to 120 px, then to 240 px,
                    // then back to 0. With 4 lines, lastIndex is 1.
                    final int lastIndex = (linesCount - 1) / 2;
                    scrollIndex = 0;
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (scrollIndex == lastIndex) {
                                scrollView.smoothScrollTo(0, 0);
                                scrollIndex = 0;
                            } else {
                                scrollView.smoothScrollTo(0, lineHeight * 2 * (scrollIndex + 1));
                                scrollIndex++;
                            }
                            handler.postDelayed(this, 2000);
                        }
                    };
                    handler.postDelayed(runnable, 2000);

                }
            }
        };
        textView.post(layoutTask);
    }
}
