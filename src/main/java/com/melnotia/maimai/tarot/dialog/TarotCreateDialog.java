/*
 * A dialog for creating a room. The user picks a maximum player count from 2 to 9 through
 * SelectNumPopup, toggles the roomer checkbox, and presses start to send TarotRequests.createRoom.
 * A response with code 200 and non-null data stores the returned TarotInfo and dismisses the
 * dialog. onDismiss then hands the stored value to the listener. Because onDismiss runs on every
 * dismissal, the listener is also called with null when the dialog closes without a successful
 * creation. onActivityCreated must run initView before initListener, because the listeners use the
 * views that initView looks up.
 */
package com.melnotia.maimai.tarot.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseDialogFragment;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.tarot.R;
import com.melnotia.maimai.tarot.api.TarotCallback;
import com.melnotia.maimai.tarot.api.TarotRequests;
import com.melnotia.maimai.tarot.bean.TarotInfo;
import com.melnotia.maimai.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TarotCreateDialog extends BaseDialogFragment
{
    /**
     * Argument key under which show stores the type that onCreate reads back.
     */
    private static final String KEY_TYPE = "HamsterType";

    private int type;

    private View peopleSelectView;
    private TextView maxNumText;
    private CheckBox roomerCheckBox;
    private View startButton;

    /**
     * Null until a successful create response arrives. onDismiss reads it and passes it on.
     */
    private TarotInfo tarotInfo;

    private OnCreateListener listener;

    /**
     * Clicking anywhere in the roomer row flips the checkbox, so the whole row acts as its toggle.
     */
    private void initListener()
    {
        findViewById(R.id.ll_roulettecreate_roomer).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                roomerCheckBox.setChecked(!roomerCheckBox.isChecked());
            }
        });

        // Selectable player counts: 2 to 9
        final List<Integer> numbers = new ArrayList<>();
        for (int i = 2; i <= 9; i++)
        {
            numbers.add(i);
        }

        // Starts at "2", the first entry, so the start button always finds a number to parse even
        // if no selection was made.
        maxNumText.setText(numbers.get(0) + "");
        peopleSelectView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                // A new popup is built on each click. Its position is mapped back through the same
                // numbers list, so index i always displays i + 2.
                new SelectNumPopup(mActivity, numbers, new SelectNumPopup.OnNumSelectListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
                    {
                        maxNumText.setText(numbers.get(i) + "");
                    }
                }).show(view);
            }
        });

        startButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                long uid = UserSession.getUid2();
                // The text is only ever set from the numbers list, so parsing it yields a value
                // from 2 to 9.
                int max = Integer.valueOf(maxNumText.getText().toString());
                boolean isRoomer = roomerCheckBox.isChecked();

                // The request's subscription is handed to addObserver. On failure the exception
                // message is shown as a toast.
                addObserver(TarotRequests.createRoom(uid, max, isRoomer).subscribeWith(new TarotCallback<HttpResponse<TarotInfo>>()
                {
                    @Override
                    protected void onFailure(BaseException e)
                    {
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    protected void onSuccess(HttpResponse<TarotInfo> response)
                    {
                        // Success needs both code 200 and non-null data. Any other response falls
                        // through to the generic error toast and leaves the dialog open.
                        if (response.code == 200)
                        {
                            TarotInfo tarotInfo = response.data;
                            if (tarotInfo != null)
                            {
                                // The result is stored rather than delivered here. Calling
                                // dismissAllowingStateLoss triggers onDismiss, which delivers it,
                                // and the "allowing state loss" variant avoids failing if the
                                // activity's state was already saved.
                                TarotCreateDialog.this.tarotInfo = tarotInfo;

                                getActivity();
                                dismissAllowingStateLoss();
                                return;
                            }
                        }

                        ToastUtils.show(R.string.something_is_wrong_please_contact);
                    }
                }));
            }
        });
    }

    private void initView()
    {
        peopleSelectView = findViewById(R.id.tarot_rrl_create_people_select);
        maxNumText = findViewById(R.id.tarot_tv_create_maxnum);
        roomerCheckBox = findViewById(R.id.cb_roulettecreate_roomer);
        startButton = findViewById(R.id.tarot_btn_create_start);
    }

    private void initWindow()
    {
        // Makes the window background transparent, dims what is behind it by half, centres it and
        // sets it 202dp wide with wrapped height.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.5f;
        layoutParams.gravity = Gravity.CENTER;

        layoutParams.width = ResourceUtils.dpToPx(getContext(), 202);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        initWindow();
        initView();
        initListener();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Expects arguments to be present. show always sets them, but creating the fragment any
        // other way without arguments would fail here.
        type = getArguments().getInt(KEY_TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.tarot_fragment_create, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);

        // The listener may be null if setListener was never called.
        if (this.listener != null)
        {
            listener.onTarotInfoCreated(tarotInfo);
        }
    }

    /**
     * Does nothing when the activity is null. Otherwise it passes type through the arguments
     * Bundle and shows the dialog with tag "TarotCreateDialog".
     */
    public static void show(FragmentActivity activity, int type, OnCreateListener listener)
    {
        if (activity == null)
        {
            return;
        }

        TarotCreateDialog dialog = new TarotCreateDialog();

        Bundle arguments = new Bundle();
        arguments.putInt(KEY_TYPE, type);
        dialog.setArguments(arguments);

        // The listener lives only in a field, not in the arguments. It is therefore absent if the
        // system recreates the fragment.
        dialog.setListener(listener);
        dialog.showAllowingStateLoss(activity.getSupportFragmentManager(), "TarotCreateDialog");
    }

    public void setListener(OnCreateListener listener)
    {
        this.listener = listener;
    }

    public interface OnCreateListener
    {
        void onTarotInfoCreated(TarotInfo info);
    }
}
