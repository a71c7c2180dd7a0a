/*
 * Collects a six-digit SMS code in six one-character boxes from layout_login_smscode. codeDigits
 * holds the digits typed so far, in order, and the box at index codeDigits.size() is the only
 * enabled one, so input moves left to right. A shared CodeTextWatcher appends digits and moves to
 * the next box, splitting pasted text into single characters. DeleteKeyListener removes the last
 * digit and reopens its box. The callback gets onCodeChanged on each step and onCodeComplete once
 * six digits are held.
 */
package com.melnotia.maimai.login.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.melnotia.maimai.utils.StringUtils;
import com.melnotia.maimai.login.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SMSCodeEditText extends RelativeLayout {
    /**
     * Its size is the index of the active box, from 0 to 6.
     */
    private LinkedList<String> codeDigits = new LinkedList<>();
    private List<EditText> codeInputs = new ArrayList<>();
    private InputMethodManager inputMethodManager;
    
    private SMSCodeCallback callback;
    
    public SMSCodeEditText(Context context) {
        this(context, null);
    }

    public SMSCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SMSCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_login_smscode, this, true);
        initInputs();
    }

    private void initInputs() {
        codeInputs.add((EditText) findViewById(R.id.et_code1));
        codeInputs.add((EditText) findViewById(R.id.et_code2));
        codeInputs.add((EditText) findViewById(R.id.et_code3));
        codeInputs.add((EditText) findViewById(R.id.et_code4));
        codeInputs.add((EditText) findViewById(R.id.et_code5));
        codeInputs.add((EditText) findViewById(R.id.et_code6));
        
        // No digits are held yet, so only the first box is enabled.
        setActiveInput(getNextEditText());
        
        TextWatcher watcher = new CodeTextWatcher();
        DeleteKeyListener deleteKeyListener = new DeleteKeyListener();
        int inputCount = codeInputs.size();

        for (int i = 0; i < inputCount; i++) {
            EditText codeInput = codeInputs.get(i);
            // Box i accepts up to 6 - i characters, the number of digits still missing when it is
            // active, so the first box takes a whole pasted code and the last box only one.
            codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputCount - i)});
            codeInput.addTextChangedListener(watcher);
            codeInput.setOnKeyListener(deleteKeyListener);
        }
    }
    
    private void setActiveInput(EditText activeInput) {
        for (EditText input : codeInputs) {
            if (input == activeInput) {
                input.setEnabled(true);
            } else {
                input.setEnabled(false);
            }
        }
    }
    
    private EditText getNextEditText() {
        return codeDigits.size() < codeInputs.size() ? codeInputs.get(codeDigits.size()) : null;
    }
    
    /**
     * Joins the held digits in order; before completion this is a partial code.
     */
    public String getCode() {
        StringBuilder code = new StringBuilder();
        for (String digit : codeDigits) {
            code.append(digit);
        }
        return code.toString();
    }
    
    public void focusNextInput() {
        EditText nextEditText = getNextEditText();
        if (nextEditText != null) {
            setActiveInput(nextEditText);
            focusInput(nextEditText);
            showKeyboardDelayed(nextEditText);
        }
    }
    
    private void focusInput(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
    }
    
    private void showKeyboardDelayed(EditText editText) {
        // The keyboard is requested 200 ms later. The manager is fetched inside the runnable, so
        // it works even after onDetachedFromWindow cleared the field.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (inputMethodManager == null) {
                    inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                inputMethodManager.showSoftInput(editText, 0);
            }
        }, 200);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The lists stay: they hold only this view's own boxes, and the watcher, key listener and
        // focus calls still read them after detach.
        if (inputMethodManager != null) {
            inputMethodManager = null;
        }

        // A callback cleared here must be set again with setCallback after reattaching.
        if (callback != null) {
            callback = null;
        }

        super.onDetachedFromWindow();
    }

    class CodeTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String input = s.toString();

            // Pasted text is fed one character at a time into the next box, and each setText
            // re-enters this method with a single character. Pasting "123456" into the first box
            // sets it to "1", which stores 1 and activates the second box, then sets that box to
            // "2", and so on until the sixth digit completes the code. A non-digit is not stored,
            // so the following character is written into the same box again.
            if (input.length() > 1) {
                int length = input.length();
                for (int i = 0; i < length; i++) {
                    if (codeDigits.size() < codeInputs.size()) {
                        EditText editText = getNextEditText();
                        if (editText != null) {
                            editText.setText(String.valueOf(input.charAt(i)));
                        }
                    } else {
                        break;
                    }
                }
            } else {
                // A single character is stored only if it is numeric and fewer than six
                // are held.
                if (StringUtils.isNumeric(input) && codeDigits.size() < codeInputs.size()) {
                    codeDigits.addLast(input);
                    // With the digit stored, the filled box is disabled and the next one becomes
                    // the active, focused box.
                    EditText nextEditText = getNextEditText();
                    if (nextEditText != null) {
                        nextEditText.setEnabled(true);
                        focusInput(nextEditText);
                        setActiveInput(nextEditText);
                        if (callback != null) {
                            callback.onCodeChanged();
                        }
                    } else {
                        // all digits entered
                        EditText lastInput = codeInputs.get(codeInputs.size() - 1);
                        lastInput.setSelection(lastInput.getText().length());
                        if (callback != null) {
                            callback.onCodeComplete(getCode());
                        }
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    class DeleteKeyListener implements OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down of delete is handled, and it is consumed so the box's own deletion
            // does not run; the key-up falls through.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (codeDigits.size() > 0) {
                    // With digits 1234 held, this removes 4, so the fourth box, index 3, is
                    // cleared and made the active one.
                    codeDigits.removeLast();
                    EditText nextEditText = getNextEditText();
                    if (nextEditText != null) {
                        nextEditText.setText("");
                        nextEditText.setEnabled(true);
                        focusInput(nextEditText);
                        setActiveInput(nextEditText);
                    }
                    if (callback != null) {
                        callback.onCodeChanged();
                    }
                }
                // Delete is consumed even when no digits are held, and then nothing changes.
                return true;
            }
            return false;
        }
    }

    public interface SMSCodeCallback {
        void onCodeChanged();
        void onCodeComplete(String code);
    }
    
    public void setCallback(SMSCodeCallback callback) {
        this.callback = callback;
    }
}
