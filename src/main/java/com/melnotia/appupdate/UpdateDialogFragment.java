/*
 * Non-cancelable update prompt that reads its text and button rules from the UpdateChecker held by
 * UpdateManager and talks to the manager only through EventBus. Clicking update posts
 * UpdateType(1), and the official-download link posts UpdateType(2). UpdateManager answers with
 * DownloadState events, which this fragment receives between onCreate and onDestroy. State 1
 * restores the buttons, state 3 closes the dialog unless the update is forced, and any other state
 * shows the progress bar and percentage. Every dismissal also posts an empty UpdateModel.
 */
package com.melnotia.appupdate;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.melnotia.appupdate.model.DownloadState;
import com.melnotia.appupdate.model.UpdateModel;
import com.melnotia.appupdate.model.UpdateType;
import com.melnotia.log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description: 升级提醒弹窗
 */
public class UpdateDialogFragment extends DialogFragment {

    private TextView progressTips;
    View officialUpdateContainer;
    TextView officialUpdateBtn;
    ProgressBar progressBar;
    View updateBtn;

    /**
     * Optional callback run after either dismiss path, with the fragment's dialog.
     */
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * When the host activity is an UpdateDialog, that activity is finished as well as the dialog
     * dismissed.
     */
    private void dismissAndFinish(){
        if(getActivity() instanceof UpdateDialog){
            dismissAllowingStateLoss();
            getActivity().finish();
        }else{
            dismissAllowingStateLoss();
        }
    }

    /**
     * The arguments bundle is empty; all content comes from UpdateManager when the view is
     * created.
     */
    public static UpdateDialogFragment newInstance() {
        UpdateDialogFragment updateDialogFragment = new UpdateDialogFragment();
        Bundle bundle = new Bundle();
        updateDialogFragment.setArguments(bundle);
        return updateDialogFragment;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss(getDialog());
        }

        // Posted on every dismiss, after the listener has run.
        EventBus.getDefault().post(new UpdateModel());
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Same follow-up as dismiss; dismissAndFinish uses this path so that dismissing after
        // state is saved does not throw.
        super.dismissAllowingStateLoss();
        if (dismissListener != null) {
            dismissListener.onDismiss(getDialog());
        }

        EventBus.getDefault().post(new UpdateModel());

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here because the dialog window exists by now; it fixes the window's size, position
        // and dimming.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.5f;
        params.gravity = Gravity.CENTER;
        // 251 dp converted to pixels and rounded. Example: at density 2.75, 251 * 2.75 + 0.5 =
        // 690.75, which truncates to 690 px.
        params.width = dpToPx(getContext(), 251);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press and outside touches cannot close it; only the buttons or download events can.
        setCancelable(false);
        // Receives DownloadState events until onDestroy unregisters it; registering requires the
        // @Subscribe method below.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View root = inflater.inflate(R.layout.update_alert_dialog, container, false);
        updateBtn = root.findViewById(R.id.update_btn);
        officialUpdateContainer = root.findViewById(R.id.official_update_container);
        officialUpdateBtn = (TextView) root.findViewById(R.id.official_update_btn);
        // The underline comes from HTML markup wrapped around the localized label.
        officialUpdateBtn.setText(Html.fromHtml("<u>" + getString(R.string.offical_upgrade) + "</u>"));
        progressTips = (TextView) root.findViewById(R.id.tv_update_progress_tips);
        progressBar = (ProgressBar) root.findViewById(R.id.progress);
        View closeBtn = root.findViewById(R.id.iv_update_close);

        TextView updateContentTxt = (TextView) root.findViewById(R.id.update_content);
        // Needs UpdateManager to already hold an UpdateChecker; otherwise these calls throw
        // NullPointerException.
        updateContentTxt.setText(UpdateManager.getInstance().getUpdateChecker().updateDesc());
        // A forced update hides the close button, and together with setCancelable(false) the user
        // then has no way to close the dialog.
        if (UpdateManager.getInstance().getUpdateChecker().forceUpdate()) {
            closeBtn.setVisibility(View.GONE);
        } else {
            closeBtn.setVisibility(View.VISIBLE);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissAndFinish();
                }
            });
        }

        officialUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 2 makes UpdateManager download the APK directly; the view switches to
                // progress at once, without waiting for the first DownloadState.
                EventBus.getDefault().post(new UpdateType(2));
                updateBtn.setVisibility(View.GONE);
                officialUpdateBtn.setVisibility(View.GONE);
                progressTips.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-forced update closes the dialog first; a forced one keeps it open.
                if (!UpdateManager.getInstance().getUpdateChecker().forceUpdate()) {
                    dismissAndFinish();
                }
                // Type 1 makes UpdateManager open the app market, falling back to a direct
                // download if that throws.
                EventBus.getDefault().post(new UpdateType(1));
            }
        });

        if (UpdateManager.getInstance().getUpdateChecker().showOfficeDownload()) {
            officialUpdateContainer.setVisibility(View.VISIBLE);
        } else {
            officialUpdateContainer.setVisibility(View.GONE);
        }

        return root;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(DownloadState state) {
        // State 1 is posted on download failure; the buttons come back and the progress views
        // hide.
        if (state.state == 1) {
            // These null checks cover events that arrive before onCreateView has bound the views.
            if (progressBar != null && officialUpdateBtn != null) {
                updateBtn.setVisibility(View.VISIBLE);
                officialUpdateBtn.setVisibility(View.VISIBLE);
                progressTips.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        } else if (state.state == 3) {
            if (!UpdateManager.getInstance().getUpdateChecker().forceUpdate()) {
                dismissAndFinish();
            }
        } else {
            // Any other state, such as 2 for progress, hides the link and shows the progress
            // views; updateBtn is left as it is.
            if (progressBar != null && officialUpdateBtn != null) {
                officialUpdateBtn.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressTips.setVisibility(View.VISIBLE);
            }
        }

        // Progress is applied only while the bar is visible and the value is above zero. Example:
        // 42.0 sets the bar to 42 and the tip to "42.0%", because Math.floor returns a double.
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE && state.progress > 0) {
            Logger.log("update progress %s", state.progress);
            progressBar.setProgress((int) state.progress);
            progressTips.setText(Math.floor(state.progress) + "%");
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Falls back to SizeUtils when no context is available; otherwise rounds half up using the
     * display density.
     */
    private static int dpToPx(@Nullable Context context, float dp) {
        if (context == null) {
            return SizeUtils.dp2px(dp);
        } else {
            float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dp * scale + 0.5F);
        }
    }

}
