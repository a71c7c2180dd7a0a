/*
 * Shows a centered dialog with one sign-in reward's image, name and count, taken from the
 * TaskSignReward passed to newInstance. Taps outside do not close it. The reward travels through
 * the fragment arguments under the key "task" and is read back in onCreate. It is bound in
 * onCreateView only after the views are found, so bindData never touches a missing view. The close
 * control only dismisses; the confirm button also opens the user task page.
 */
package com.melnotia.maimai.module.task;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mika.alo.R;
import com.melnotia.maimai.base.BaseDialogFragment;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.net.model.task.TaskSignReward;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.widget.powerful.PowerTextView;

public class SignRewardDialog extends BaseDialogFragment {

    TextView rewardName;
    TextView rewardCount;
    ImageView rewardImage;
    TaskSignReward reward;
    PowerTextView confirmButton;

    /**
     * Keeps the reward in the arguments bundle rather than only in a field, so it comes back with
     * the arguments when the fragment is recreated.
     */
    static SignRewardDialog newInstance(TaskSignReward reward) {
        SignRewardDialog fragment = new SignRewardDialog();
        Bundle argument = new Bundle();
        argument.putSerializable("task", reward);
        fragment.setArguments(argument);
        return fragment;
    }

    /**
     * Does nothing when the reward is null, leaving the layout's own content. The name is joined
     * to an empty string, so a null name shows as the text null. The count gets an x prefix:
     * awardNum 5 shows as x5.
     */
    private void bindData() {
        if (reward != null) {
            GlideHelper.loadContext(getContext(), rewardImage, reward.url);
            rewardName.setText("" + reward.name);
            rewardCount.setText("x" + reward.awardNum);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reward = (TaskSignReward) getArguments().getSerializable("task");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Only outside touches are blocked here; this call does not change how the back key
        // behaves.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wmlp = window.getAttributes();
        wmlp.gravity = Gravity.CENTER;
        window.setAttributes(wmlp);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The transparent window background lets only the inflated layout's own drawing show
        // around the content.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        View root = inflater.inflate(R.layout.dialog_tasks_daily_sign, container, false);
        rewardImage = root.findViewById(R.id.task_sign_reward);
        rewardName = root.findViewById(R.id.task_daily_reward_name);
        rewardCount = root.findViewById(R.id.task_daily_reward_count);
        confirmButton = root.findViewById(R.id.task_daily_confirm);
        bindData();

        root.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses this dialog first, then opens the task page from the host activity.
                dismiss();
                PageLauncher.openUserTask(getActivity());
                dismissProgress();

            }
        });
        return root;
    }
}
