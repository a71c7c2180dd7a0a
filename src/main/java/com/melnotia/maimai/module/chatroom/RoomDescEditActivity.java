/*
 * Shows a screen for editing the current room's description. On creation it binds the views and
 * fills the text field with the room's current content. A listener keeps a "length/300" counter
 * under the field up to date. The header's right action builds an EditRoomDescReq for the
 * logged-in user and the matched room, hands it to ChatRoomHelper.updateRoomDesc and closes the
 * screen. The back action only hides the keyboard and closes without saving.
 */
package com.melnotia.maimai.module.chatroom;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.mika.alo.R;
import com.melnotia.maimai.base.BaseActivity;
import com.melnotia.maimai.net.model.jce.EditRoomDescReq;
import com.melnotia.maimai.ui.widget.HeadView;
import com.melnotia.maimai.utils.StringUtils;
import com.melnotia.maimai.utils.UserIdHelper;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;
import com.melnotia.maimai.utils.roomManager.RoomUtils;

import java.util.Locale;

public class RoomDescEditActivity extends BaseActivity {

    private HeadView headView;
    private EditText descEditText;
    private TextView noticeText;

    /**
     * 修改房间描述
     */
    private void saveRoomDesc() {
        KeyboardUtils.hideSoftInput(descEditText);
        // The text is taken as typed; the 300 shown by the counter is only displayed and does not
        // shorten content.
        final String content = descEditText.getText().toString();
        final EditRoomDescReq roomPos = new EditRoomDescReq();
        roomPos.tId = UserIdHelper.getLoginUserId();
        roomPos.lRoomId = RoomManagerUtils.getMatchRoomId();
        roomPos.content = content;
        // an empty description is sent as two spaces
        if (StringUtils.isEmpty(roomPos.content)) {
            roomPos.content = "  ";
        }
        // The request is handed off and the screen closes right away, without waiting for a
        // result, so any success or failure must be reported elsewhere.
        ChatRoomHelper.updateRoomDesc(roomPos, 3);
        onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_desc_edit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // bindViews looks up the three views and must run first, because initViews uses
        // headView and descEditText straight away and would throw on null views.
        bindViews();
        initViews();
    }


    private void initViews() {
        // The listener is attached before setText at the end of this method, so filling in the
        // current content also triggers afterTextChanged and sets the counter's first value.
        descEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCountText(300);
            }
        });
        headView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(descEditText);
                onBackPressed();
            }
        });
        headView.setRightTvAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRoomDesc();
            }
        });

        String content = RoomUtils.getCurrentRoomContent();
        // Whitespace-only content, such as the two spaces saveRoomDesc sends for an empty
        // description, is shown as an empty field rather than as blanks.
        if(StringUtils.isEmpty(content) || StringUtils.isBlank(content))
            content = "";
        descEditText.setText(content);

        // The cursor is moved to the end only when there is text; any exception from setSelection
        // is printed and ignored.
        if(!TextUtils.isEmpty(content)) {
            try {
                descEditText.setSelection(descEditText.getText().length());
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    private void bindViews() {
        headView = (HeadView) findViewById(R.id.hv_room_desc_edit);
        descEditText = (EditText) findViewById(R.id.edit_room_desc);
        noticeText = (TextView) findViewById(R.id.tx_notice_max_ems);

    }

    /**
     * Shows the typed length against size. For example, "hello" with size 300 gives "5/300". The
     * length counts UTF-16 chars, so some emoji count as two. Locale.ENGLISH keeps the digits
     * ASCII whatever the device language.
     */
    private void updateCountText(int size) {
        String edit = descEditText.getText().toString();
        String remain = "";
        if (StringUtils.isEmpty(edit)) {
            edit = remain;
        }
        noticeText.setText(String.format(Locale.ENGLISH,"%d/%d",edit.length(),size));
    }

}
