/*
 * Shows the daily sign-in dialog: a grid of sign days from the TaskDaily passed to newInstance,
 * and a button that sends the sign request. The TaskDaily travels through the arguments and is
 * read in onCreate. onActivityCreated then sizes the window, finds the views and wires the clicks,
 * and finally builds the grid. It runs in that order because binding needs both the recycler view
 * and the confirm button. A successful sign opens SignRewardDialog with the returned reward and
 * closes this dialog, while the signing flag blocks duplicate requests.
 */
package com.melnotia.maimai.module.task;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.mika.alo.R;
import com.melnotia.maimai.base.BaseApplication;
import com.melnotia.maimai.base.BaseDialogFragment;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.module.task.adapter.SignTaskAdapter;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.task.TaskDaily;
import com.melnotia.maimai.net.model.task.TaskDailyItem;
import com.melnotia.maimai.net.model.task.TaskSignReward;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.ui.widget.powerful.PowerTextView;
import com.melnotia.maimai.utils.AccountUtils;
import com.melnotia.maimai.utils.ToastUtils;

/**
 * 每日签到弹窗
 */

public class TaskSignDialog extends BaseDialogFragment {

    private TaskDaily task;
    private RecyclerView recyclerView;
    private SignTaskAdapter signAdapter;
    private PowerTextView confirmButton;
    /**
     * True from the moment requestSign starts a request until its success or failure callback
     * runs.
     */
    boolean signing = false;

    static TaskSignDialog newInstance(TaskDaily task) {
        TaskSignDialog fragment = new TaskSignDialog();
        Bundle argument = new Bundle();
        argument.putSerializable("task", task);
        fragment.setArguments(argument);
        return fragment;
    }

    private void bindData() {
        if (task != null) {
            signAdapter.setCurrentOrder(task.currentOrder);
            signAdapter.setNewData(task.signList);
        }
        // Runs even without task data; refreshConfirmButton skips when the task or its list is
        // null, leaving the button as laid out.
        refreshConfirmButton();
    }

    private void refreshConfirmButton() {
        if (task != null && task.signList != null) {

            boolean hit = false;
            // Scans the whole list: any entry whose order equals currentOrder with userStatus 1
            // counts as signed. For currentOrder 3, an entry with order 3 and status 1 turns the
            // button into a flat gray, disabled button with the signed text. Otherwise the button
            // gets the gradient and the sign-in text and stays clickable.
            for (TaskDailyItem one : task.signList) {
                if (one.order == task.currentOrder && one.userStatus == 1) {
                    hit = true;
                }
            }
            if (hit) {
                confirmButton.setBgGradientColor(new int[]{0xFFD7D7D7, 0xFFD7D7D7});
                confirmButton.setTextColor(0xffffffff);
                confirmButton.setText(BaseApplication.getStringRes(R.string.tasks_signed));
                confirmButton.setEnabled(false);
                confirmButton.setClickable(false);
            } else {
                confirmButton.setBgGradientColor(new int[]{0xFF04DEC8, 0xFF56C1FD});
                confirmButton.setTextColor(0xffffffff);
                confirmButton.setText(BaseApplication.getStringRes(R.string.tasks_sign_in));
                confirmButton.setEnabled(true);
                confirmButton.setClickable(true);
            }
        }
    }

    private void requestSign() {
        // A second tap while a request is pending returns here without sending anything.
        if (signing) {
            return;
        }
        signing = true;
        addObserver(MaiMaiAgent.taskSign().subscribeWith(new ResponseObserver<HttpResponse<TaskSignReward>>() {
            @Override
            protected void onFailure(BaseException e) {
                signing = false;
                if (!TextUtils.isEmpty(e.getMessage())) {
                    ToastUtils.show(e.getMessage());
                }
            }

            @Override
            protected void onSuccess(HttpResponse<TaskSignReward> response) {
                // The flag is cleared before the result is handled, so after a failed or rejected
                // sign the user can tap again.
                signing = false;
                if (response.success) {

                    TaskSignReward data = response.data;
                    // response.data may be null; SignRewardDialog then keeps its layout's default
                    // content instead of reward details.
                    SignRewardDialog rewardDialog = SignRewardDialog.newInstance(data);
                    // The reward dialog is shown through this dialog's fragment manager before
                    // this dialog is dismissed. Both calls allow state loss, so they still go
                    // through if the host has already saved its state.
                    rewardDialog.showAllowingStateLoss(getFragmentManager(), "SignTaskRewardDialog");
                    dismissAllowingStateLoss();
                } else {
                    ToastUtils.show(R.string.failed);
                }
            }
        }));
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_tasks_daily, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWindow();
        initView();
        initData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called on every creation, including recreation, before the arguments are read.
        AccountUtils.markSignDay();

        if (getArguments() != null) {
            task = (TaskDaily) getArguments().getSerializable("task");
        }
    }

    private void initData() {
        SignTaskLayoutManager layoutManager = new SignTaskLayoutManager(recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        SignTaskDecoration decoration = new SignTaskDecoration(mActivity);
        recyclerView.addItemDecoration(decoration);
        signAdapter = new SignTaskAdapter();
        signAdapter.bindToRecyclerView(recyclerView);
        bindData();

    }

    private void initView() {
        confirmButton = findViewById(R.id.task_daily_confirm);
        recyclerView = findViewById(R.id.rcv_signtask);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses; no sign request is sent.
                dismissAllowingStateLoss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSign();
            }
        });

    }

    private void initWindow() {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams wmlp = window.getAttributes();
            wmlp.gravity = Gravity.CENTER;
            // The width is a fixed 312dp in pixels while the height wraps the content.
            int width = ResourceUtils.dpToPx(getContext(), 312);
            wmlp.width = width;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wmlp);
        }
    }
}
