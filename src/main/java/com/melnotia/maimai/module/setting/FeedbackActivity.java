/*
 * Feedback form where the user enters a message plus an optional phone number and QQ contact;
 * submitting sends them with the user's id and nickname and closes the screen on success.
 * initViews wires the submit button and a watcher that enables the button and updates the
 * character counter as the message changes. submitFeedback builds the request and shows a loading
 * indicator until the call returns.
 */
package com.melnotia.maimai.module.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mika.alo.R;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseActivity;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.jce.UserInfo;
import com.melnotia.maimai.property.Property;
import com.melnotia.maimai.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity {

    private EditText contentEdit;
    private EditText phoneEdit;
    private EditText qqEdit;
    private TextView countText;
    private Button submitButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    /**
     * Returns without sending a request when the message is empty, so a tap with nothing typed
     * does nothing.
     */
    private void submitFeedback() {
        final String content = contentEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            return;
        }

        String qq = qqEdit.getText().toString();

        String phone = phoneEdit.getText().toString();


        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserSession.getUid2());
        Property<UserInfo> userInfo = AppState.userInfo;
        // userName is added only when AppState.userInfo is non-null.
        if (userInfo != null) {
            params.put("userName", userInfo.get().sNick);
        }
        params.put("content", content);

        // The contact fields are added only when filled in, so the request never carries empty qq
        // or mobile entries.
        if (!TextUtils.isEmpty(qq)) {
            params.put("qq", qq);
        }

        if (!TextUtils.isEmpty(phone)) {
            params.put("mobile", phone);
        }

        showLoading();
        addDisposable(MaiMaiAgent.feedbackSubmit(params).subscribeWith(new ResponseObserver<HttpResponse<String>>() {
            // Both outcomes dismiss the loading indicator, but only success closes the screen, so
            // after a failure the typed text stays for another try.
            @Override protected void onFailure(BaseException err) {
                err.printStackTrace();
                dismissLoading();
                ToastUtils.show(R.string.something_is_wrong_please_contact);
            }

            @Override protected void onSuccess(HttpResponse<String> response) {
                dismissLoading();
                ToastUtils.show(R.string.succeed);
                finish();
            }
        }));
    }

    private void initViews() {
        contentEdit = (EditText) findViewById(R.id.feedback_edit);
        phoneEdit = (EditText) findViewById(R.id.feedback_phone);
        qqEdit = (EditText) findViewById(R.id.feedback_qq);
        countText = (TextView) findViewById(R.id.feedback_count);
        submitButton = (Button) findViewById(R.id.feedback_btn);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The button is enabled exactly when the message is non-empty; the counter only
                // displays the length, so a 12-character message shows 12/400.
                if (editable.toString().length() == 0) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
                countText.setText(editable.toString().length() + "/400");
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
}
