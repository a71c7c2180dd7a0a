/*
 * Builds its whole layout in code: a rounded, tinted panel holding a LoadingDrawable spinner and
 * two text lines, one for the message and one for progress. Both text lines start hidden and
 * appear only when their setter is called. The spinner turns only while the dialog is started,
 * because onStart and onStop drive it.
 */
package com.melnotia.maimai.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small modal dialog with a spinner, an optional message and an optional progress percentage.
 * Message and progress may be set before or after show().
 */
public class LoadingDialog extends Dialog {

    /**
     * Started in onStart and stopped in onStop, so it animates only while the dialog is showing.
     */
    private final LoadingDrawable spinner = new LoadingDrawable();
    private final TextView messageView;
    private final TextView progressView;

    public LoadingDialog(Context context) {
        super(context);
        // This has to come before setContentView, since window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        // 110dp keeps the panel from shrinking to the spinner's width when there is no text.
        panel.setMinimumWidth((int) (110 * density));
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        panel.setBackground(background);

        ImageView spinnerView = new ImageView(context);
        spinnerView.setImageDrawable(spinner);
        panel.addView(spinnerView);

        // The order of these calls sets the layout: the message sits under the spinner and the
        // progress under the message.
        messageView = createText(context, panel, density);
        progressView = createText(context, panel, density);
        setContentView(panel);
    }

    private static TextView createText(Context context, LinearLayout panel, float density) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(14);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, (int) (10 * density), 0, 0);
        // Stays GONE until its setter runs, so an unused line takes no space.
        text.setVisibility(View.GONE);
        panel.addView(text);
        return text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves only the rounded panel visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** Shows the message under the spinner; an empty one hides it. */
    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /** Shows the progress (0 to 1) as a percentage. */
    public void setProgress(float progress) {
        // The fraction is truncated, not rounded, so 0.456 shows as 45%. Once set, the progress
        // line never hides again.
        progressView.setText((int) (progress * 100) + "%");
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        spinner.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        spinner.stop();
    }
}
