/*
 * Collects a name and a room-type tag and creates a sub-room through ChatRoomHelper.createSubRoom.
 * The room passed to newInstance is kept in a static field, and getCurrentRoomInfo falls back to
 * AppState.currentRoom when it is null. onViewCreated reads that room's type, builds the tag list
 * with RoomTypeAdapter, and wires the text field, the tag toggle and the save button.
 * updateSaveButton highlights the save button only when a tag is chosen and a name is present.
 * Subscriptions added through addObserver are disposed when the dialog is dismissed.
 */
package com.melnotia.maimai.module.chatroom.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.mika.alo.R;
import com.mylhyl.circledialog.BaseCircleDialog;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.module.chatroom.ChatRoomHelper;
import com.melnotia.maimai.module.chatroom.roomLable.RoomTypeAdapter;
import com.melnotia.maimai.net.model.jce.CreateRoomReq;
import com.melnotia.maimai.net.model.jce.RoomInfo;
import com.melnotia.maimai.net.model.jce.RoomTypeInfo;
import com.melnotia.maimai.utils.RtlUtils;
import com.melnotia.maimai.utils.ThreadUtils2;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.UserIdHelper;
import com.melnotia.maimai.utils.roomManager.RoomUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class UpdateRoomInfoDialog extends BaseCircleDialog {

    private String dialogTag = UpdateRoomInfoDialog.class.getSimpleName();
    /**
     * Type of the room being edited, read in onViewCreated and used only to look up a tag name; -1
     * until then.
     */
    private int roomType = -1;
    /**
     * Current tag choice; typeId -1 marks no selection and is checked by both updateSaveButton and
     * the save handler.
     */
    private RoomTypeInfo roomTypeInfo;
    private TextView labelView;
    private TextView saveView;
    private TextView titleView;
    private RoomTypeAdapter labelAdapter;
    private CompositeDisposable disposables;
    private boolean labelSelected = false;

    // Highlights the save button once a tag is chosen and a name is entered
    private void updateSaveButton(boolean enable) {
        // All three conditions must hold; e.g. a typed name while typeId is still -1 leaves the
        // colour as it was, because nothing is set in that case.
        if (roomTypeInfo != null && roomTypeInfo.typeId != -1 && enable) {
            saveView.setTextColor(getResources().getColor(R.color.color_dialog_btn_text));
            return;
        }
    }

    /**
     * Fills the static field from AppState.currentRoom when newInstance was given null or never
     * called; every instance shares the result.
     */
    public static RoomInfo getCurrentRoomInfo() {
        if (currentRoomInfo == null) {
            currentRoomInfo = AppState.currentRoom;
        }
        return currentRoomInfo;
    }

    /**
     * Makes a new container when none exists or the old one is disposed, since a disposed
     * CompositeDisposable disposes anything added to it at once.
     */
    public void addObserver(Disposable disposable) {
        if(disposables == null || disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public void disposeComposite() {
        if(disposables != null) {
            disposables.dispose();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dismissal disposes every subscription added through addObserver; a later addObserver
        // then starts a fresh container.
        disposeComposite();
    }

    private static RoomInfo currentRoomInfo;
    /**
     * Synchronized on the class while writing the static currentRoomInfo; because that field is
     * static, the latest newInstance call decides the room that every open instance reads.
     */
    public static synchronized UpdateRoomInfoDialog newInstance(RoomInfo currentRoomInfo) {
        UpdateRoomInfoDialog dialog = new UpdateRoomInfoDialog();
        dialog.setCanceledBack(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setGravity(Gravity.CENTER);
        dialog.setRadius(0);
        UpdateRoomInfoDialog.currentRoomInfo = currentRoomInfo;
        return dialog;
    }



    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Reads eType from the shared room, so a room must be supplied by newInstance or
        // AppState.currentRoom before the view is created.
        roomType = getCurrentRoomInfo().eType;

        // Starts with typeId -1, so nothing counts as selected until the adapter reports a choice.
        roomTypeInfo = new RoomTypeInfo();
        roomTypeInfo.typeId = -1;
        labelSelected = false;
        final EditText editText = (EditText) v.findViewById(R.id.text_edit);
        final TextView textCount = (TextView) v.findViewById(R.id.text_count);
        final ListView mLableView = (ListView) v.findViewById(R.id.clv_lable);
        titleView = (TextView) v.findViewById(R.id.update_room_title);
        titleView.setText(ResourceUtils.getString(R.string.room_subroom_create));
        saveView = (TextView) v.findViewById(R.id.text_save);
        labelView = (TextView) v.findViewById(R.id.tv_lable);
        labelAdapter = new RoomTypeAdapter(new RoomTypeAdapter.OnRoomTypeSelectListener() {
            @Override
            public void onRoomTypeSelected(RoomTypeInfo info) {
                labelSelected = true;
                // A selection replaces roomTypeInfo entirely, and the button is re-evaluated
                // against the current name; e.g. picking a tag while the field is empty leaves the
                // colour unchanged.
                roomTypeInfo = info;
                updateSaveButton(!TextUtils.isEmpty(editText.getText().toString()));
                if (info != null) {
                    labelView.setText(ResourceUtils.getString(R.string.room_tag_, new Object[]{info.name}));
                } else {
                    labelView.setText(ResourceUtils.getString(R.string.room_select_tag));
                }
            }
        });
        labelAdapter.setSelectedRoomType(roomTypeInfo);
        mLableView.setAdapter(labelAdapter);
        editText.setFocusable(true);

        // The keyboard request runs on the main thread 200 ms later instead of immediately while
        // the dialog is being set up.
        ThreadUtils2.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(editText);
            }
        }, 200);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the length against 20, e.g. "hello" gives 5/20; this watcher only displays
                // the count and does not cut input.
                textCount.setText(s.toString().length() + "/20");
                long current = System.currentTimeMillis();

                if (s.length() > 0) {
                    updateSaveButton(true);
                } else {
                    updateSaveButton(false);
                }
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Consumes Enter key events; other editor actions, including those that arrive
                // with no key event, return false and are left to the default handling.
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while the room-type list is missing or empty, so the toggle never
                // opens an empty list.
                if (AppState.roomTypeList.get() == null || AppState.roomTypeList.get().size() == 0) {
                    return;
                }
                // Toggles the list between GONE and VISIBLE and swaps the up or down arrow through
                // the RTL-aware helper.
                if (mLableView.getVisibility() == View.GONE) {
                    mLableView.setVisibility(View.VISIBLE);
                    RtlUtils.setCompoundDrawableResRtlAware(labelView, 0, 0, R.drawable.icon_arrow_up, 0);
                } else {
                    mLableView.setVisibility(View.GONE);
                    RtlUtils.setCompoundDrawableResRtlAware(labelView, 0, 0, R.drawable.icon_arrow_down, 0);
                }
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String topic = editText.getText().toString();
                // The name is checked before the tag; each failure shows a toast and leaves the
                // dialog open.
                if (TextUtils.isEmpty(topic)) {
                    ToastUtils.show(R.string.room_please_enter_room_name);
                    return;
                }
                if (roomTypeInfo.typeId == -1) {
                    ToastUtils.show(R.string.room_please_select_tag);
                    return;
                }
                // 更新标签ID
                UpdateRoomInfoDialog.getCurrentRoomInfo().eType = roomTypeInfo.typeId;
                // The chosen type is written into the shared room info first. Then the create
                // request goes out with the logged-in user, the name and the tag id, and the
                // dialog closes without waiting for a result.
                ChatRoomHelper.createSubRoom(new CreateRoomReq(UserIdHelper.getLoginUserId(), topic, roomTypeInfo.typeId));
                dismiss();
            }
        });

        // Copies the current room's type name into the placeholder while its typeId stays -1, so
        // this never counts as a selection.
        if (AppState.roomTypeList.get() != null) {
            if (RoomUtils.getRoomTypeInfo(roomType) != null) {
                roomTypeInfo.name = RoomUtils.getRoomTypeInfo(roomType).name;
            }
        }

        // The label always starts with the generic select prompt, whatever name was copied above.
        labelView.setText(getString(R.string.select_sign));
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.dialog_update_room_info, parent, false);
    }
}
