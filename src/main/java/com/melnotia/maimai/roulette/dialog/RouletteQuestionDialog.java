/*
 * Shows a static help dialog whose text is three string resources joined by newlines, with a
 * single button that closes it. The window is placed and sized the same way as the create dialog:
 * a transparent fixed-width panel below the top bar, with dimmed content behind it. Setup happens
 * in onActivityCreated, when both the dialog window and the inflated views exist.
 */
package com.melnotia.maimai.roulette.dialog;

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
import android.widget.TextView;

import com.melnotia.maimai.base.BaseDialogFragment;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.roulette.R;

public class RouletteQuestionDialog extends BaseDialogFragment {


    public static void show(FragmentActivity activity) {
        // Returns silently for a null activity.
        if(activity==null)return;
        RouletteQuestionDialog instance = new RouletteQuestionDialog();
        instance.showAllowingStateLoss(activity.getSupportFragmentManager(),"RouletteQuestionDialog");
    }

    private void initWindow() {
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.5f;
        lp.gravity = Gravity.TOP;
        int height = ResourceUtils.getDimensionPixelSize(R.dimen.home_page_top_bar_height) + ResourceUtils.getDimensionPixelSize(R.dimen.dp66);

        lp.y = height;
        lp.width = ResourceUtils.getDimensionPixelSize(R.dimen.dp290);
        // -2 is WRAP_CONTENT, so the panel grows with the length of the tips text.
        lp.height = -2;

        window.setAttributes(lp);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWindow();
        findViewById(R.id.btn_roulettequestion_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        ((TextView)findViewById(R.id.tv_roulette_question_tips)).setText(ResourceUtils.getString(R.string.room_roulette_question_detail_1) + "\n"
        + ResourceUtils.getString(R.string.room_roulette_question_detail_2) + "\n"
        + ResourceUtils.getString(R.string.room_roulette_question_detail_3));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_roulette_question,container,false);
    }
}
