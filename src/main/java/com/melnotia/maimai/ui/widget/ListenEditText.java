/*
 * EditText that lets callers intercept two events: the back key before the input method handles
 * it, and the paste menu action. It also prints and swallows any exception thrown while drawing
 * instead of letting it propagate.
 */
package com.melnotia.maimai.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class ListenEditText extends AppCompatEditText {

    BackPressListener backPressListener;
    private ClipListener clipListener;

    public interface BackPressListener {
        public boolean onBackPressed(EditText editText);
    }

    public interface ClipListener {
        public void onPaste(Object obj);
    }

    public ListenEditText(Context context) {
        super(context);
    }

    public ListenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Returns this so the call can be chained.
     */
    public ListenEditText setBackPressListener(BackPressListener backPressListener) {
        this.backPressListener = backPressListener;
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // onKeyPreIme sees the key before the input method. A listener returning true consumes it;
        // otherwise the key goes on to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backPressListener != null) {
                if (backPressListener.onBackPressed(this)) {
                    return true;
                }
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) { //处理粘贴事件
            // With a clip listener set, the paste is consumed and this view inserts nothing. The
            // listener gets null, so it receives no clipboard content from here.
            if (clipListener != null) {
                clipListener.onPaste(null);
                return true;
            }
        }
        return super.onTextContextMenuItem(id);
    }

    public void setClipListener(ClipListener clipListener) {
        this.clipListener = clipListener;
    }
}
