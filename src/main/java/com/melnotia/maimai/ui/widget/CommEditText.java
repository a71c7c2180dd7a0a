/*
 * An EditText that shows a clear icon at its end while it holds text, and clears the text when
 * that icon is tapped. A TextWatcher refreshes the end drawable and moves the cursor to the end
 * after every change. onTouchEvent hit-tests up events against the icon: horizontally through
 * isIconTouched, vertically against a centred band. setError(boolean) swaps the end drawable for
 * the error icon or for nothing, until the next text change restores the clear icon state.
 */
package com.melnotia.maimai.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.utils.RtlUtils;

import tv.master.common.R;

public class CommEditText extends AppCompatEditText {
    private static final String TAG = "CommEditText";

    private Context context;
    private Drawable clearIcon;
    private Drawable errorIcon;

    public CommEditText(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CommEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CommEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        setGravity(Gravity.START);
        setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
        setTextDirection(TEXT_DIRECTION_LOCALE);
        setCompoundDrawablePadding(ResourceUtils.dpToPx(context, 5.0F));
        clearIcon = context.getResources().getDrawable(R.drawable.icon_clear);
        errorIcon = context.getResources().getDrawable(R.drawable.icon_btn_login_err_tips);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDrawables();
                int len = s.toString().length();
                // Every change, including a programmatic setText, leaves the cursor at the end of
                // the text.
                setSelection(len, len);
            }
        });
        // Sets the initial drawable for any text already present.
        updateDrawables();
    }

    private void updateDrawables() {
        // The clear icon shows only while there is text, so an empty field has no end drawable.
        if (length() < 1) {
            RtlUtils.setCompoundDrawablesRtlAware(this, null, null, null, null);
        } else {
            RtlUtils.setCompoundDrawablesRtlAware(this, null, null, clearIcon, null);
        }
    }

    /**
     * The hit zone is the icon width measured inward from the end padding. For example, in LTR a
     * width of 600, paddingEnd 20 and icon 48 give x from 532 to 580. In RTL the same zone is
     * measured from the left edge.
     */
    private boolean isIconTouched(MotionEvent event, Drawable drawable) {
        if (event != null && drawable != null) {
            if (RtlUtils.isRtlLayout()) {
                int left = getPaddingEnd();
                if (event.getX() <= drawable.getIntrinsicWidth() + left && event.getX() >= left) {
                    return true;
                }
            } else {
                int rightBoundary = getMeasuredWidth() - getPaddingEnd();
                if (event.getX() <= rightBoundary && event.getX() >= rightBoundary - drawable.getIntrinsicWidth()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only up events are checked, and super still receives every event, so normal editing
        // continues.
        if (clearIcon != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int height = clearIcon.getBounds().height();
                // The shift binds after the subtraction, which centres the band: a height of 100
                // and an icon of 40 give 30, so y from 30 to 70 counts.
                int topBoundary = getMeasuredHeight() - height >> 1;
                boolean isRightEmpty = isIconTouched(event, clearIcon);
                boolean isVertical = event.getY() >= topBoundary && event.getY() <= (topBoundary + height);
                if (isRightEmpty && isVertical) {
                    // null resolves to TextView.setError(CharSequence), clearing any error
                    // message. setText then fires the watcher, which removes the icon.
                    setError(null);
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setError(boolean isErrorState) {
        // This replaces the clear icon as well, so the error icon and the clear icon cannot show
        // together.
        RtlUtils.setCompoundDrawablesRtlAware(this, null, null, isErrorState? errorIcon: null, null);
    }


}
