/*
 * Turns an inflated text view into the agreement line of the login screen. It shows centred grey
 * 14sp text from login_service_and_policy, in which the first 《…》 part opens the service page and
 * the last 《…》 part opens the privacy page. Both parts are coloured with color_4faeff and drawn
 * without underline. All of this happens in onFinishInflate, so the setup applies only when the
 * view comes from an XML layout.
 */
package com.melnotia.maimai.login.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.melnotia.maimai.login.R;
import com.melnotia.maimai.login.component.AppNavigator;

public class MMAgreementTextView extends AppCompatTextView {
    public MMAgreementTextView(Context context) {
        super(context);
    }

    public MMAgreementTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MMAgreementTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These hold resource ids, not colours; each is resolved through getColor where it is
        // used.
        final int colorDefaultText = R.color.color_a5a5a5;
        final int colorServiceAndAgreement = R.color.color_4faeff;

        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(colorDefaultText));
        setTextSize(14);

        String serviceAndPolicyText = getResources().getString(R.string.login_service_and_policy);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(serviceAndPolicyText);
        
        ClickableSpan serviceSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AppNavigator.openServicePage(getContext());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);

                ds.setUnderlineText(false);
            }
        };
        // The end index adds one so the closing 》 falls inside the span; for "Read 《A》 and 《B》"
        // the first span covers 5..8. The text must contain both brackets, since a missing 《 gives
        // -1 and setSpan then throws.
        int serTagStartTag = serviceAndPolicyText.indexOf("《");
        int serTagEndTag = serviceAndPolicyText.indexOf("》") + 1;
        spannableStringBuilder.setSpan(serviceSpan, serTagStartTag, serTagEndTag, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(colorServiceAndAgreement)), serTagStartTag, serTagEndTag, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AppNavigator.openPrivacyPage(getContext());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);

                ds.setUnderlineText(false);
            }
        };
        // lastIndexOf picks the second pair, 13..16 in the same example; with only one pair both
        // spans cover the same range.
        int protTagStartTag = serviceAndPolicyText.lastIndexOf("《");
        int protTagEndTag = serviceAndPolicyText.lastIndexOf("》") + 1;
        spannableStringBuilder.setSpan(agreementSpan, protTagStartTag, protTagEndTag, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(colorServiceAndAgreement)), protTagStartTag, protTagEndTag, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        setMovementMethod(LinkMovementMethod.getInstance());
        // 去掉点击后的背景色
        setHighlightColor(getResources().getColor(R.color.white_transparent_05));

        setText(spannableStringBuilder);
    }
}
