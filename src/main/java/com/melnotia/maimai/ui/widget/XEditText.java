package com.melnotia.maimai.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * EditText that hands back its text without surrounding blanks.
 */
public class XEditText extends AppCompatEditText {

    public XEditText(Context context) {
        super(context);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The text with leading and trailing whitespace removed; "" when empty. */
    public String getTrimmedString() {
        return getText() == null ? "" : getText().toString().trim();
    }
}
