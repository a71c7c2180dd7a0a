/*
 * Shows a centred dialog for editing the current chat room's name and type tag, and for acting on
 * its poster. newInstance stores the given RoomInfo in a static field that getRoomInfo returns,
 * falling back to AppState.currentRoom when that field is null. onViewCreated fills the views from
 * that record's eType, sName and sCoverUrl, and wires the listeners. Picking a type in the label
 * list replaces roomTypeInfo. Save writes the chosen type back into the cached RoomInfo, sends a
 * ChangeRoomTypeReq with the trimmed name through ChatRoomHelper, and dismisses. createView
 * registers with the event bus so a FilePickEvent can swap the poster image; onDestroyView
 * unregisters, and onDismiss disposes any Rx subscriptions added through addObserver.
 */
package com.melnotia.maimai.module.chatroom.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.Utils;
import com.mika.alo.R;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.core.app.EventMessages;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.module.chatroom.ChatRoomActivity;
import com.melnotia.maimai.module.chatroom.ChatRoomHelper;
import com.melnotia.maimai.module.chatroom.roomLable.RoomTypeAdapter;
import com.melnotia.maimai.net.model.jce.ChangeRoomTypeReq;
import com.melnotia.maimai.net.model.jce.RoomInfo;
import com.melnotia.maimai.net.model.jce.RoomTypeInfo;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.utils.LevelUtils;
import com.melnotia.maimai.utils.RtlUtils;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.UserIdHelper;
import com.melnotia.maimai.utils.ThreadUtils2;
import com.melnotia.maimai.utils.roomManager.RoomUtils;

import java.io.File;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;

public class UpdateRoomInfoDialog2 extends com.mylhyl.circledialog.BaseCircleDialog {
    private String TAG = "UpdateRoomInfoDialog";

    /**
     * Static, so it is shared by all instances: the latest newInstance call decides which room any
     * open instance reads and writes through getRoomInfo.
     */
    private static RoomInfo cachedRoomInfo;

    private TextView labelView;
    private TextView saveView;
    private ImageView posterView;
    private RoomTypeAdapter labelAdapter;
    /**
     * Type being edited. It starts as a new object carrying only the room's current eType, and the
     * label adapter's callback then replaces it with whatever item it reports.
     */
    private RoomTypeInfo roomTypeInfo;

    /**
     * -1 means no type is chosen; onViewCreated overwrites it with the room's eType.
     */
    private int roomTypeId = -1;
    /**
     * Used as the denominator of the character counter and to cap the initial cursor position.
     */
    private final int maxNameLength = 20;

    /**
     * Created lazily by addObserver and disposed from onDismiss.
     */
    private CompositeDisposable disposables;


    /**
     * Creates a new container when none exists or the old one is disposed, because a disposed
     * CompositeDisposable disposes anything added to it at once.
     */
    public void addObserver(Disposable disposable) {
        if (disposables == null || disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }

        disposables.add(disposable);
    }

    public void disposeComposite() {
        if (disposables != null) {
            disposables.dispose();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in createView, so the poster subscription lasts only as
        // long as the view.
        EventBusHelper.unregister(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancels any pending Rx work tied to this dialog as soon as it closes.
        disposeComposite();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the room first, because everything below (the adapter's preselection, the label
        // text, the name and the poster) depends on this RoomInfo.
        roomTypeId = getRoomInfo().eType;
        // A fresh holder with only the id set; its name is filled further down from RoomUtils when
        // the type list is loaded.
        roomTypeInfo = new RoomTypeInfo();
        roomTypeInfo.typeId = roomTypeId;
        final EditText editText = (EditText) view.findViewById(R.id.text_edit);
        final TextView countView = (TextView) view.findViewById(R.id.text_count);
        final ListView labelList = (ListView) view.findViewById(R.id.clv_lable);
        saveView = (TextView) view.findViewById(R.id.text_save);
        posterView = (ImageView) view.findViewById(R.id.room_poster);
        labelView = (TextView) view.findViewById(R.id.tv_lable);


        // Called when the user picks a type in the list. It stores the pick, re-checks the save
        // colour and rebuilds the label text.
        labelAdapter = new RoomTypeAdapter(new RoomTypeAdapter.OnRoomTypeSelectListener() {
            @Override
            public void onRoomTypeSelected(RoomTypeInfo item) {
                roomTypeInfo = item;
                // The save colour needs both a chosen type and a non-empty name, so the current
                // text is re-checked here.
                updateSaveColor(!TextUtils.isEmpty(editText.getText().toString()));
                if (item != null) {
                    // For example, if R.string.tag resolves to "Tag" and the item is named
                    // "Music", the label reads "Tag.Music".
                    labelView.setText(ResourceUtils.getString(R.string.tag) + "." + item.name);
                }else {
                    labelView.setText(ResourceUtils.getString(R.string.tag));

                }
            }
        });
        // Preselects the room's current type so the list highlights it when it is opened.
        labelAdapter.setSelectedRoomType(roomTypeInfo);
        labelList.setAdapter(labelAdapter);

        // Silenced users get a field that cannot take focus; tapping it shows a toast, and the
        // keyboard is never raised.
        if (AppState.userInfo.get().isSilent()) {
            editText.setCursorVisible(false);
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtils.show(R.string.you_are_silented_to_use_this);
                }
            });
        } else {
            editText.setFocusable(true);
            ThreadUtils2.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showSoftInput(editText);
                }
            }, 200);//输入框获取焦点后再弹出软键盘
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the current length against the maximum, e.g. "7/20" for a seven-character
                // name.
                countView.setText(editable.toString().length() + "/" + maxNameLength);


                final long nowTime = System.currentTimeMillis();

                // Only the true branch can change the colour, since updateSaveColor ignores false.
                if (editable.length() > 0) {
                    updateSaveColor(true);
                } else {
                    updateSaveColor(false);
                }
            }
        });


        // Consumes the action only for an Enter key event; IME actions that arrive with a null
        // event are not consumed.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

        labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list toggles only when the global room type list is loaded and non-empty;
                // the arrow icon flips with the visibility and is set in an RTL-aware way.
                if(AppState.roomTypeList.get() != null && AppState.roomTypeList.get().size() != 0) {
                    if (labelList.getVisibility() == View.GONE) {
                        labelList.setVisibility(View.VISIBLE);
                        RtlUtils.setCompoundDrawableResRtlAware(labelView, 0, 0, R.drawable.icon_arrow_up, 0);
                    } else {
                        labelList.setVisibility(View.GONE);
                        RtlUtils.setCompoundDrawableResRtlAware(labelView,0,0,R.drawable.icon_arrow_down,0);
                    }
                }
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptiness is checked on the raw text, while the request sends name.trim().
                String name = editText.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(R.string.please_input_name);
                    return;
                }

                // A typeId of -1 means no type has been picked, either from the room or from the
                // list.
                if (roomTypeInfo.typeId == -1) {
                    ToastUtils.show(R.string.please_select_tag);
                    return;
                }
                // Updates the cached RoomInfo before sending, so later reads through getRoomInfo
                // see the new type straight away.
                getRoomInfo().eType = roomTypeInfo.typeId;
                ChatRoomHelper.changeRoomType(new ChangeRoomTypeReq(
                        UserIdHelper.getLoginUserId(), roomTypeInfo.typeId, getRoomInfo().lUid), name.trim());
                dismiss();
            }
        });

        posterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The poster tap acts only inside ChatRoomActivity. Users below aristocracy level
                // 2 get a confirm dialog whose Go button opens the level-2 web page. Other users
                // trigger requestRoomRefresh on the activity.
                FragmentActivity activity = getActivity();
                if (!(activity instanceof ChatRoomActivity)) {
                    return;
                }
                if (!LevelUtils.isAtLeastLevel2(AppState.userInfo.get().getAristocracyLevel())) {
                    DialogStyles.confirmTextDialog(activity)
                            .setText(ResourceUtils.getString(R.string.baron_can_renew_poster))
                            .configNegative(DialogStyles.buttonGray)
                            .setNegative(ResourceUtils.getString(R.string.cancel), (View.OnClickListener) null)
                            .setPositive(ResourceUtils.getString(R.string.go), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PageLauncher.openWebPage(getActivity(), getString(R.string.aristocracy), LevelUtils.buildUrl(2), null);
                                }
                            })
                            .show();
                    return;
                }


                ((ChatRoomActivity) activity).requestRoomRefresh();

            }
        });

        // Looks up the type's display name from the global type list so the label can show it.
        if (AppState.roomTypeList.get() != null
                && RoomUtils.getRoomTypeInfo(roomTypeId) != null) {
            roomTypeInfo.name = RoomUtils.getRoomTypeInfo(roomTypeId).name;
        }

        // Shows the bare tag text when no type is set or no name was found.
        if (roomTypeId == -1 || TextUtils.isEmpty(roomTypeInfo.name)) {
            labelView.setText(ResourceUtils.getString(R.string.tag));
        } else {
            labelView.setText(ResourceUtils.getString(R.string.tag) + "." + roomTypeInfo.name);
        }

        String curName = getRoomInfo().sName;
        editText.setText(curName);

        // Puts the cursor at the end of the name, capped at maxNameLength; e.g. a 25-character
        // name gets its cursor at 20, and a 7-character name at 7.
        if (!TextUtils.isEmpty(curName)) {
            int length = editText.getText().length();
            length = length > maxNameLength ? maxNameLength : length;
            editText.setSelection(length);
        }

        // cachedRoomInfo has already been filled by the getRoomInfo call at the top of this
        // method.
        if (!TextUtils.isEmpty(cachedRoomInfo.sCoverUrl)) {
            GlideHelper.loadWithTransform(getActivity(), posterView, cachedRoomInfo.sCoverUrl,
                    R.color.gray99);
        }
    }


    /**
     * Only ever applies the enabled colour. Passing false, or having no chosen type, leaves the
     * current colour as it is.
     */
    private void updateSaveColor(boolean canEnable) {
        if (roomTypeInfo != null && roomTypeInfo.typeId != -1) {
            if (canEnable) {
                saveView.setTextColor(Utils.getApp().getResources().getColor(R.color.color_dialog_btn_text));
            }
        }
    }

    /**
     * Returns the room set by newInstance, or AppState.currentRoom when none was given.
     */
    public static RoomInfo getRoomInfo() {
        if (cachedRoomInfo == null) {
            cachedRoomInfo = AppState.currentRoom;
        }
        return cachedRoomInfo;
    }

    /**
     * Configures the dialog to cancel on back and on outside touch, to sit centred with no corner
     * radius, and stores info in the shared static field.
     */
    public static synchronized UpdateRoomInfoDialog2 newInstance(RoomInfo info) {
        UpdateRoomInfoDialog2 dialog = new UpdateRoomInfoDialog2();
        dialog.setCanceledBack(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setGravity(Gravity.CENTER);
        dialog.setRadius(0);
        dialog.setWidth(0.82666665f);
        cachedRoomInfo = info;
        return dialog;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        // Registration happens whenever the view is created, matching the unregister call in
        // onDestroyView.
        EventBusHelper.register(this);
        return inflater.inflate(R.layout.dialog_update_room_info, parent, false);
    }

    /**
     * Event bus handler that shows a picked local file as the poster. It does nothing until
     * posterView has been bound.
     */
    @Subscribe
    public void updateImg(EventMessages.FilePickEvent event) {
        if (posterView != null) {
            Uri uri = Uri.fromFile(new File(event.filePath));
            GlideHelper.loadUriWithPlaceholder(getActivity(), posterView, uri, R.color.gray99);
        }
    }

}
