package com.melnotia.maimai.ui.dialog;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mika.alo.R;
import com.melnotia.maimai.base.BaseApplication;
import com.melnotia.maimai.ui.DialogStyles;
import com.mylhyl.circledialog.params.CircleItem;
import com.mylhyl.circledialog.view.listener.OnCircleItemClickListener;

/**
 * Small ready-made dialogs.
 */
public class DialogFactory {

    private DialogFactory() {
    }

    /**
     * Offers one action (for example "Copy" or "Delete") as the only item of an item dialog with a
     * cancel button; tapping the item calls the listener. The activity must be a FragmentActivity.
     */
    public static void showTextDialog(Activity activity, String text, final ConfirmListener listener) {
        DialogStyles.itemsDialog((FragmentActivity) activity)
                .setItems(new String[]{text}, new OnCircleItemClickListener() {
                    @Override
                    public void onItemClick(View v, CircleItem item, int position) {
                        if (listener != null) {
                            listener.onConfirmClick();
                        }
                    }
                })
                .setNegative(BaseApplication.getStringRes(R.string.cancel), null)
                .show();
    }

    public interface ConfirmListener {
        void onConfirmClick();
    }
}
