/*
 * Wraps a password field inflated from layout_login_password with a show/hide toggle and a clear
 * button. One internal TextWatcher forwards each text event to an optional external watcher. After
 * each change it shows the clear button only while the trimmed text is non-empty. The toggle swaps
 * the field's transformation method and puts the selection back where it was, and getText returns
 * the trimmed input.
 */
package com.melnotia.maimai.login.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.melnotia.maimai.login.R;
import com.melnotia.maimai.ui.widget.powerful.PowerRelativeLayout;

/**
 * 展示密码验证组件
 */
public class PasswordLayout extends PowerRelativeLayout {
    private ImageView toggleButton;
    private ImageView clearButton;
    private EditText passwordInput;
    /**
     * Starts false, so the first tap on the toggle switches to visible text.
     */
    private boolean passwordVisible = false;
    
    /**
     * Only one external watcher is kept; setTextWatcher replaces it, and null stops the
     * forwarding.
     */
    private TextWatcher externalWatcher;

    public PasswordLayout(Context context) {
        super(context);
        initViews();
    }

    public PasswordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PasswordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_login_password, this, true);

        passwordInput = (EditText) findViewById(R.id.iv_pwdlayout_et);
        toggleButton = (ImageView) findViewById(R.id.iv_pwdlayout_show_or_hide);
        clearButton = (ImageView) findViewById(R.id.iv_pwdlayout_clear);

        toggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is read before the transformation changes, because a new
                // transformation method can move the cursor; it is restored afterwards.
                final int inputStart = passwordInput.getSelectionStart();
                final int inputEnd = passwordInput.getSelectionEnd();

                if (passwordVisible) {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    toggleButton.setImageResource(R.drawable.ic_pwd_hide);
                    passwordVisible = false;
                } else {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    toggleButton.setImageResource(R.drawable.ic_pwd_show);
                    passwordVisible = true;
                }

                passwordInput.setSelection(inputStart, inputEnd);
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text goes through the TextWatcher below, so the external watcher
                // is told and the clear button hides.
                passwordInput.setText("");
            }
        });
        
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (externalWatcher != null) {
                    externalWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (externalWatcher != null) {
                    externalWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The external watcher runs first, then the clear button is updated.
                if (externalWatcher != null) {
                    externalWatcher.afterTextChanged(s);
                }
                
                // getText trims, so text made only of spaces counts as empty and hides the clear
                // button.
                if (TextUtils.isEmpty(getText())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void setHint(String hint) {
        this.passwordInput.setHint(hint);
    }
    
    public void setTextWatcher(TextWatcher watcher) {
        externalWatcher = watcher;
    }
    
    public String getText() {
        return passwordInput.getText().toString().trim();
    }
}
