/*
 * Shows a centred, full-width help dialog whose text comes from a Hummer passed through the
 * fragment arguments. newInstance stores the Hummer and onCreate reads it back. onCreateView fills
 * in the text and sets the confirm button to close the dialog, and onStart sets the window size.
 */
package com.melnotia.maimai.lottery.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melnotia.maimai.base.BaseDialogFragment;
import com.melnotia.maimai.lottery.R;
import com.melnotia.maimai.lottery.bean.Hummer;

public class FrenzyEggHelpDialogFragment extends BaseDialogFragment {
    private static final String TAG = "FrenzyEggHelpDialogFragment";

    public static FrenzyEggHelpDialogFragment newInstance(Hummer hummer) {
        FrenzyEggHelpDialogFragment fragment = new FrenzyEggHelpDialogFragment();
        Bundle args = new Bundle();
        // The Hummer is stored as a Serializable argument, so it is restored along with the
        // fragment.
        args.putSerializable("hummerData", hummer);
        fragment.setArguments(args);
        return fragment;
    }

    Hummer hummer;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was created through newInstance; without arguments, getArguments()
        // returns null here.
        hummer = (Hummer) getArguments().getSerializable("hummerData");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touches outside the dialog do not close it; only the confirm button does.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // Transparent, so only the layout's own background shows.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.dialog_room_frenzy_egg_help,container,false);
        view.findViewById(R.id.help_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss lets the tap close the dialog even after the host's state
                // has been saved.
                dismissAllowingStateLoss();
            }
        });
        showHelpText(view);
        return view ;
    }
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Applied on each start: the dialog takes the full screen width and a height that fits
            // its content.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    private void showHelpText(View view){
        // Without data, the layout's default text stays.
        if(hummer == null){
            return;
        }
        TextView textView  = (TextView) view.findViewById(R.id.tv_frenzy_help);
        String helpText = hummer.getHelpText();
        if(hummer == null || TextUtils.isEmpty(helpText)){
            return;
        }
        // Every line break is doubled to leave a blank line between paragraphs, so "a\nb" becomes
        // "a\n\nb".
        helpText = helpText.replace("\n","\n\n");
        textView.setText(helpText);
    }
}
