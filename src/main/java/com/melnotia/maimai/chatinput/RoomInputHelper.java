/*
 * Wires a room's bottom chat input: it hooks a ChatInputView, a mask view and the soft-keyboard
 * callback so the mask appears with the input and goes away when the mask is tapped or the
 * keyboard closes in text mode. The view's input mode is mirrored into inputMode, and
 * keyboardShown is tracked from the keyboard listener; together they decide whether a closing
 * keyboard also hides the input. Sending posts a PlainTextEvent on the event bus, clears the field
 * and reports to an optional InputStateListener.
 */
package com.melnotia.maimai.chatinput;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.KeyboardUtils;
import com.mika.alo.R;
import com.melnotia.log.Logger;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.chatinput.message.ChatEvents;
import com.melnotia.maimai.module.chatroom.BarrageView;
import com.melnotia.maimai.net.NetUtils;
import com.melnotia.maimai.oversea.view.ChatInputView;
import com.melnotia.maimai.utils.ToastUtils;

/**
 * 房间底部输入框
 */
public class RoomInputHelper {

    View maskView;
    ChatInputView inputView;
    BarrageView barrageView;

    /**
     * Set true whenever the keyboard reports a positive height and cleared only when it closes in
     * NONE or TEXT mode. After a switch to another mode it stays true, so a mask tap can still
     * close the input.
     */
    boolean keyboardShown = false;
    /**
     * Last mode reported by the ChatInputView. The keyboard callback reads it to tell a plain
     * keyboard close from a switch to another input mode.
     */
    ChatInputView.InputMode inputMode = ChatInputView.InputMode.NONE;

    public RoomInputHelper(final Activity context,
                           View maskView, ChatInputView inputView, BarrageView barrageView) {
        this.maskView = maskView;
        this.inputView = inputView;
        this.barrageView = barrageView;

        inputView.setOnTextEditorListener(new ChatInputView.InputModeListener() {
            @Override
            public void onInputModeChanged(ChatInputView.InputMode mode) {
                Logger.log("RoomInputHelper onChange InputMode = %s", mode);
                inputMode = mode;
            }
        });

        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the mask does nothing until the keyboard has been seen open at least
                // once.
                if (keyboardShown) {
                    hideInput();
                }
            }
        });

        KeyboardUtils.registerSoftInputChangedListener(context, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int keyboardSize) {
                if (keyboardSize > 0) {
                    Logger.log("RoomInputHelper onKeyboardShown keyboardSize = %s", keyboardSize);
                    keyboardShown = true;
                } else {
                    Logger.log("RoomInputHelper onKeyboardClosed inputMode=%s", inputMode);

                    // In any other mode the keyboard closing is treated as a change of mode, not a
                    // dismissal, so the mask and input are left as they are.
                    if (inputMode == ChatInputView.InputMode.NONE || inputMode == ChatInputView.InputMode.TEXT) {
                        keyboardShown = false;
                        hideInput();
                    }
                }
            }
        });

        inputView.setOnSendListener(new ChatInputView.ChatActionListener() {

            @Override
            public void onPhotoSelected() {
                hideInput();
                // listener is read when the callback fires, so setInputStateListener may be called
                // after construction.
                if (listener != null) {
                    listener.onInputClosed();
                }
            }

            @Override
            public void onSendClick() {
                // Without network the text stays in the field so the user can send it again.
                if (!NetUtils.isNetworkAvailable()) {
                    ToastUtils.show(R.string.no_network);
                    return;
                }
                String content = inputView.getText().toString();
                Logger.withTag("MM-IM").log("[sendText] input=%s", content);
                // The content goes out with no length check, including an empty string;
                // ChatMessageModule subscribes to this event and sends it as message type 0.
                EventBusHelper.sendMessage(new ChatEvents.PlainTextEvent(content));
                inputView.setText("");
                hideInput();
                if (barrageView != null) {
                    barrageView.scrollToBottomDelayed(800);
                }

                if (listener != null) {
                    listener.onTextSent();
                }
            }

            @Override
            public void onCameraClick() {
                hideInput();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public EditText getEditText() {
        return inputView.getEditText();
    }

    /**
     * Hides the mask and asks the view for NONE mode; showInput mirrors this with VISIBLE and
     * TEXT.
     */
    public void hideInput() {
        maskView.setVisibility(View.GONE);
        inputView.setInputMode(ChatInputView.InputMode.NONE);
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public void showInput() {
        maskView.setVisibility(View.VISIBLE);
        inputView.setInputMode(ChatInputView.InputMode.TEXT);
    }

    InputStateListener listener;

    public void setInputStateListener(InputStateListener listener) {
        this.listener = listener;
    }

    public void setSendImagePermissionChecker(ChatInputView.SendImagePermissionChecker checker) {
        inputView.setCheckSendImagePerm(checker);
    }

    public interface InputStateListener {

        void onTextSent();

        void onInputClosed();

        void onCancel();
    }
}
