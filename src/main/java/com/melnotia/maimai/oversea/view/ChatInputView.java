/*
 * Chat message input bar combining a text field, a send button, an add button that opens a "more"
 * panel with camera and photo actions, and an emoticon panel. The view holds one InputMode at a
 * time, and switchInputMode hides whatever the old mode showed (keyboard, more panel or emoticon
 * panel) before showing the new one. Button clicks and field focus drive these switches, while a
 * ChatActionListener receives the send, camera and photo actions. refreshSilentStatus fetches the
 * user's silent state and then locks or unlocks the field, and the silenced flag blocks the add
 * and emoticon buttons. Pasted clipboard text is spliced into the selection and re-rendered with
 * emoji spans.
 */
package com.melnotia.maimai.oversea.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.dallevex.keke.notice.core.EmotionController;
import com.dallevex.keke.chatui.ui.fragment.ChatEmotionFragment;
import com.dallevex.keke.notice.emoji.EmojiParser;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.net.NetUtils;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.SilentBean;
import com.melnotia.maimai.ui.widget.ListenEditText;
import com.melnotia.maimai.utils.ToastUtils;

import io.reactivex.disposables.Disposable;

import tv.master.module.im.R;

public class ChatInputView extends RelativeLayout implements TextWatcher, View.OnClickListener, ListenEditText.ClipListener {

    private ImageButton sendButton;
    /**
     * Receives send, camera and photo actions; while null those clicks do nothing beyond the
     * network check for send.
     */
    ChatActionListener sendListener;
    private ImageButton addButton;
    private ListenEditText editText;
    /**
     * Starts at NONE, so the first switch has no panel to hide.
     */
    private InputMode inputMode = InputMode.NONE;
    private ImageButton emoticonButton;
    private LinearLayout morePanel;
    private LinearLayout emoticonPanel;
    /**
     * Told the new mode before any panel or keyboard changes.
     */
    InputModeListener inputModeListener;
    /**
     * Mirrors whether the field is non-empty and decides whether the send button is enabled.
     */
    private boolean hasText;

    /**
     * Subscription of the latest silent-status request, disposed when the view leaves the window.
     */
    private Disposable silentDisposable;
    /**
     * Written only by updateSilentState; when true, add and emoticon taps show a toast instead of
     * switching mode.
     */
    private boolean silenced = false;
    EmotionController inputHelper;
    /**
     * The default allows every tap, so the add button opens the more panel until
     * setCheckSendImagePerm replaces this checker.
     */
    SendImagePermissionChecker sendImagePermissionChecker =
        new SendImagePermissionChecker() {

            @Override
            public boolean isAllowed() {
                return true;
            }
        };

    /**
     * Switching to NONE hides the current panel and shows nothing.
     */
    public enum InputMode {
        TEXT,
        EMOTICON,
        MORE,
        NONE
    }

    public interface InputModeListener {
        void onInputModeChanged(InputMode mode);
    }

    /**
     * Consulted on each add-button tap; returning false makes the tap do nothing, with no toast.
     */
    public interface SendImagePermissionChecker {
        boolean isAllowed();
    }

    /**
     * Needs the layout already inflated, because every child is looked up by id here.
     */
    private void initViews() {
        // Add
        addButton = (ImageButton) findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);

        // Send
        sendButton = (ImageButton) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);

        // Emoticon
        emoticonButton = (ImageButton) findViewById(R.id.btnEmoticon);
        emoticonButton.setOnClickListener(this);

        morePanel = (LinearLayout) findViewById(R.id.morePanel);
        // 拍摄
        TextView cameraButton = (TextView) findViewById(R.id.chat_function_photograph);
        cameraButton.setOnClickListener(this);
        // 照片
        TextView photoButton = (TextView) findViewById(R.id.chat_function_photo);
        photoButton.setOnClickListener(this);

        updateSendButton();

        editText = (ListenEditText) findViewById(R.id.input);
        editText.setClipListener(this);
        inputHelper = new EmotionController();
        inputHelper.attachEditText(editText);
        // The context must be a FragmentActivity that already holds a fragment with this tag when
        // the view is built; otherwise the cast or the attach call fails.
        ChatEmotionFragment emotionFragment =
                (ChatEmotionFragment) ((FragmentActivity) getContext()).getSupportFragmentManager()
                        .findFragmentByTag("chat_input_emotion_fragment");
        emotionFragment.attachEditText(editText);

        // Registers this view as the TextWatcher, so onTextChanged keeps hasText and the send
        // button current.
        editText.addTextChangedListener(this);

        // Focusing the field moves to TEXT mode, which closes an open more or emoticon panel.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    switchInputMode(InputMode.TEXT);
                }
            }
        });

        hasText = editText.getText().length() != 0;

        emoticonPanel = (LinearLayout) findViewById(R.id.emoticonPanel);
    }

    /**
     * Inflates the input layout into this view, then wires its children.
     */
    public ChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_chat_input, this);
        initViews();
    }

    /**
     * Undoes what switchInputMode showed for the current mode; NONE matches no case and changes
     * nothing.
     */
    private void hideCurrentPanel() {
        switch (inputMode) {
            case MORE:
                morePanel.setVisibility(GONE);
                addButton.setSelected(false);
                break;
            case TEXT:
                KeyboardUtils.hideSoftInput(editText);
                editText.clearFocus();
                break;
            case EMOTICON:
                emoticonPanel.setVisibility(GONE);
                break;
        }
    }

    private void updateSendButton() {
        if (hasText) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
    }

    /**
     * Reads the silent flag from the shared user info. When silent, the field cannot take focus,
     * so tapping it shows a toast instead of opening the keyboard. Does nothing if the field was
     * never found.
     */
    private void updateSilentState() {
        if (editText != null) {
            if (AppState.userInfo.get().isSilent()) {
                editText.setCursorVisible(false);
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
                editText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.show(R.string.you_are_silented_to_use_this);
                    }
                });
                silenced = true;
            } else {
                editText.setCursorVisible(true);
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.setOnClickListener(null);
                silenced = false;
            }
        }
    }

    /**
     * 获取文本输入框
     */
    public ListenEditText getEditText() {
        return editText;
    }

    /**
     * Returns the field's live Editable, so edits to it change the field.
     */
    public Editable getText() {
        return editText.getText();
    }

    /**
     * Checks the clicked view's id against each control in turn. Only send, add and emoticon have
     * early returns.
     */
    @Override
    public void onClick(View v) {
        Activity activity = (Activity) getContext();

        if (v.getId() == R.id.btn_send) {
            // Without a network the send tap only shows a toast, and the listener is not called.
            if (!NetUtils.isNetworkAvailable()){
                ToastUtils.show(R.string.no_network);
                return;
            }
            if (sendListener != null) {
                sendListener.onSendClick();
            }

        }

        if (v.getId() == R.id.btn_add) {
            // The silent check comes before the permission checker, so a silenced user never
            // reaches the checker.
            if (silenced){
                ToastUtils.show(R.string.you_are_silented_to_use_this);
                return;
            }
            if (sendImagePermissionChecker != null
                &&!sendImagePermissionChecker.isAllowed()){
                return;
            }
             // Toggle: a second tap on add leaves the more panel and returns to TEXT, raising the
             // keyboard.
             if (inputMode != InputMode.MORE) {
                 switchInputMode(InputMode.MORE);
             } else {
                 switchInputMode(InputMode.TEXT);
             }
        }

        if (v.getId() == R.id.chat_function_photograph) {// 拍摄

            if (activity != null && sendListener != null) {
               sendListener.onCameraClick();
            }
        }

        if (v.getId() == R.id.chat_function_photo) {// 照片
            if (activity != null && sendListener != null) {
                sendListener.onPhotoSelected();
            }
        }

        if (v.getId() == R.id.btnEmoticon) {
            if (silenced){
                ToastUtils.show(R.string.you_are_silented_to_use_this);
                return;
            }
            // Same toggle as add: a second tap closes the emoticon panel and returns to TEXT.
            if (inputMode != InputMode.EMOTICON) {
                switchInputMode(InputMode.EMOTICON);
            } else {
                switchInputMode(InputMode.TEXT);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing here keeps a late response from updating a view that is no longer in the
        // window.
        if (silentDisposable != null) {
            silentDisposable.dispose();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, deleting the last character leaves length 0, so hasText becomes false and
        // the send button is disabled.
        hasText = s != null && s.length() > 0;
        updateSendButton();
    }

    /**
     * Passing null turns the check off, because onClick treats a null checker as allowed.
     */
    public void setCheckSendImagePerm(SendImagePermissionChecker checker){
        sendImagePermissionChecker = checker;
    }

    /**
     * Follows the same rules as the internal switch, so asking for the current mode does nothing.
     */
    public void setInputMode(InputMode inputMode){
        switchInputMode(inputMode);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setOnSendListener(ChatActionListener listener) {
        sendListener = listener;
    }

    public void setOnTextEditorListener(InputModeListener listener) {
        this.inputModeListener = listener;
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * updateSilentState runs in onFinish, so the view is refreshed from AppState after the request
     * ends, not read straight from the response.
     */
    public void refreshSilentStatus() {
        silentDisposable = MaiMaiAgent.getSilentStatus().subscribeWith(new ResponseObserver<HttpResponse<SilentBean>>() {
            @Override
            protected void onFailure(BaseException exception) {
                exception.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                updateSilentState();
            }

            @Override
            protected void onSuccess(HttpResponse<SilentBean> response) {
                SilentBean bean = response.data;
                if (bean != null) {
                    // Stores the silent time on the current user info, then hands the same object
                    // back to set.
                    AppState.userInfo.get().setSilentTime(bean.getSilentAtSeconds());
                    AppState.userInfo.set(AppState.userInfo.get());
                }
            }
        });
    }

    /**
     * The order matters: listener, then hide, then assign, then show. hideCurrentPanel reads the
     * old mode, so it must run before inputMode changes. For example, going from EMOTICON to MORE
     * hides the emoticon panel, then shows the more panel and selects the add button.
     */
    private void switchInputMode(InputMode mode) {
        if (mode == this.inputMode) {
            return;
        }
        if (inputModeListener != null) {
            inputModeListener.onInputModeChanged(mode);
        }
        hideCurrentPanel();
        this.inputMode = mode;
        switch (mode) {
            case MORE:
                morePanel.setVisibility(VISIBLE);
                addButton.setSelected(true);
                break;
            case TEXT:
                // The keyboard opens only if focus was granted. A silenced, non-focusable field
                // fails here and gets no keyboard.
                if(editText.requestFocus()){
                    KeyboardUtils.showSoftInput(editText);
                }
                break;
            case EMOTICON:
                emoticonPanel.setVisibility(VISIBLE);
                break;
        }
    }

    public interface ChatActionListener {
        /**
         * A message send listener.
         */
        void onSendClick();

        /**
         * 拍照
         */
        void onCameraClick();

        /**
         * 相册图片
         */
        void onPhotoSelected();

    }

    /**
     * Ignores item and reads the first clipboard item's text. Min and max make the range work when
     * the selection was made backwards. For example, with "hello", selection 1..3 and a paste of
     * "XY", the field becomes "hXYlo" and the cursor lands at 1+2=3. The whole text is set again
     * through the emoji parser, so emoji in both old and pasted text are rendered.
     */
    @Override
    public void onPaste(Object item) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(
                Context.CLIPBOARD_SERVICE);

        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null) {
            if (clip.getItemCount() >= 1) {
                ClipData.Item itemAt = clip.getItemAt(0);
                if (itemAt != null) {
                    if (itemAt.getText() != null) {
                        int selectionStart = Math.min(editText.getSelectionStart(),
                                editText.getSelectionEnd());
                        int selectionEnd = Math.max(editText.getSelectionStart(),
                                editText.getSelectionEnd());
                        StringBuilder originalText =
                                new StringBuilder(editText.getText().toString());
                        originalText.replace(selectionStart, selectionEnd,
                                itemAt.getText().toString());
                        if (editText == null) {
                            return;
                        }
                        editText.setText(EmojiParser.emojiSpannable24(originalText.toString()));
                        editText.setSelection(selectionStart + itemAt.getText().length());
                    }
                }
            }
        }
    }
}
