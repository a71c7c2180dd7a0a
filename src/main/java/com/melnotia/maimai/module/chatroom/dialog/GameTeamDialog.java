/*
 * Presents a centered dialog where the user types a team-up message, with a live character
 * counter. Confirming appends a link to the current match room to the text, posts the result as a
 * chat event on the event bus and closes the dialog. createView supplies the layout that the base
 * class inflates. onViewCreated then looks up and wires the views and opens the soft keyboard
 * shortly after layout. Callers build the dialog through create() and can attach a dismiss
 * listener with the two-argument show.
 */
package com.melnotia.maimai.module.chatroom.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mika.alo.R;
import com.mylhyl.circledialog.BaseCircleDialog;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.RemoteConfigManager;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.chatinput.message.ChatEvents;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.ui.DisplayUtils;
import com.melnotia.maimai.utils.DeepLinkUtils;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;

public class GameTeamDialog extends BaseCircleDialog {

    /**
     * Factory that sets the dialog to close on back or an outside touch, to sit centered and to
     * use square corners; use it instead of the constructor so these settings are applied.
     */
    public static GameTeamDialog create() {
        GameTeamDialog dlg = new GameTeamDialog();
        dlg.setCanceledBack(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setGravity(Gravity.CENTER);
        dlg.setRadius(0);
        return dlg;
    }

    private EditText contentInput;
    private TextView countText;
    private TextView confirmButton;
    private TextView cancelButton;
    private ImageView helpIcon;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentInput = view.findViewById(R.id.text_edit);
        countText = view.findViewById(R.id.text_count);
        confirmButton = view.findViewById(R.id.btn_postive);
        cancelButton = view.findViewById(R.id.btn_negative);
        helpIcon = view.findViewById(R.id.chat_team_que);

        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against a 30-character mark, so typing "hello" displays
                // "5/30"; the counter only displays the length and does not reject text.
                GameTeamDialog.this.countText.setText(s.toString().length() + "/30");
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentInput.getText().toString();
                // Empty input shows a toast and keeps the dialog open so the user can try again.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show(R.string.please_enter_content);
                    return;
                }
                // Stamped before the event is posted, so anything reading AppState.lastTeamPostTime
                // while handling the event sees this send.
                AppState.lastTeamPostTime = System.currentTimeMillis();
                // The message body is the typed text followed directly by a link built from the
                // match room id, with no separator in between.
                ChatEvents.EmojiTextEvent event = new ChatEvents.EmojiTextEvent(content + DeepLinkUtils.buildRoomUrl(RoomManagerUtils.getMatchRoomId()));
                EventBusHelper.sendMessage(event);
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first so it does not stay over the rules web page opened
                // next.
                DisplayUtils.hideSoftInput(contentInput);
                String url = RemoteConfigManager.UrlConfig.broadcastUrl;
                PageLauncher.openWebPage(getActivity(), ResourceUtils.getString(R.string.rules), url, null);
            }
        });

        // Posted on the view with a 200 ms delay so the keyboard request runs once the dialog view
        // is in place rather than during creation.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                DisplayUtils.showSoftInput(contentInput);
            }
        }, 200);
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.dialog_game_team, parent, false);
    }

    /**
     * Registers the dismiss listener before showing, so it fires however the dialog closes,
     * including after confirm or cancel.
     */
    public void show(FragmentActivity activity, DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
        show(activity);
    }
}
