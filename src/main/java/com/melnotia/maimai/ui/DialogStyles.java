/*
 * Holds shared styling callbacks for the CircleDialog library and factory methods that return
 * partly configured CircleDialog.Builder instances. Each static Config object sets a text size
 * from a dimension resource and a fixed color when the library invokes its onConfig. The factories
 * chain these callbacks onto a new builder for the given activity and hand it back unfinished, so
 * callers add titles, items, text or listeners and show the dialog themselves. Sizes are read
 * through Utils.getApp() each time a callback runs.
 */
package com.melnotia.maimai.ui;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;

import com.blankj.utilcode.util.Utils;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigItems;
import com.mylhyl.circledialog.callback.ConfigText;
import com.mylhyl.circledialog.callback.ConfigTitle;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.InputParams;
import com.mylhyl.circledialog.params.ItemsParams;
import com.mylhyl.circledialog.params.TextParams;
import com.mylhyl.circledialog.params.TitleParams;
import com.melnotia.maimai.base.BaseApplication;

import tv.master.common.R;

/**
 * 统一定义的dialog样式
 */
public class DialogStyles {
    /**列表蓝色样式**/
    public static ConfigItems itemsBlue = new ConfigItems() {
        @Override
        public void onConfig(ItemsParams params) {
            // The dimension is looked up from the application resources when the callback runs,
            // not when the class loads.
            params.textSize = Utils.getApp().getResources().getDimensionPixelSize(R.dimen.dp16);
            params.textColor = Color.parseColor("#3774ff");
        }
    };
    /**列表红色样式**/
    public static ConfigItems itemsRed = new ConfigItems() {
        @Override
        public void onConfig(ItemsParams params) {
            params.textSize = Utils.getApp().getResources().getDimensionPixelSize(R.dimen.dp16);
            params.textColor = Color.parseColor("#ff3a3a");
        }
    };
    /**title蓝色样式**/
    public static ConfigTitle titleBlue = new ConfigTitle() {
        @Override
        public void onConfig(TitleParams params) {
            params.textSize = Utils.getApp().getResources().getDimensionPixelSize(R.dimen.dp16);
            params.textColor = Color.parseColor("#3774ff");
        }
    };
    /**
     * A smaller dp14 gray title, unlike the dp16 used by the list, title and button styles.
     */
    public static ConfigTitle titleGray = new ConfigTitle() {
        @Override
        public void onConfig(TitleParams params) {
            params.textSize = Utils.getApp().getResources().getDimensionPixelSize(R.dimen.dp14);
            params.textColor = Color.parseColor("#828282");
        }
    };
    /**灰色按钮**/
    public static com.mylhyl.circledialog.callback.ConfigButton buttonGray = new ConfigButton() {
        @Override
        public void onConfig(ButtonParams params) {
            params.textSize = Utils.getApp().getResources().getDimensionPixelSize(R.dimen.dp16);
            params.textColor = Color.parseColor("#666666");
        }
    };
    /**蓝色按钮**/
    public static com.mylhyl.circledialog.callback.ConfigButton buttonBlueUpper = new ConfigButton() {
        @Override
        public void onConfig(ButtonParams params) {
            params.textSize = Utils.getApp().getResources().getDimensionPixelSize(R.dimen.dp16);
            params.textColor = Color.parseColor("#3774FF");
        }
    };
    /**蓝色按钮**/
    public static com.mylhyl.circledialog.callback.ConfigButton buttonBlue = new ConfigButton() {
        @Override
        public void onConfig(ButtonParams params) {
            params.textSize = Utils.getApp().getResources().getDimensionPixelSize(R.dimen.dp16);
            params.textColor = Color.parseColor("#3774ff");
        }
    };
    /** Keeps the library's default dialog look. */
    public static com.mylhyl.circledialog.callback.ConfigDialog DEFAULT_CONFIG = new com.mylhyl.circledialog.callback.ConfigDialog() {
        @Override
        public void onConfig(DialogParams params) {
        }
    };
    public static ConfigText textStyle = new ConfigText() {
        @Override
        public void onConfig(TextParams params) {
            // These four padding values are shared by textConfirmDialog; only the second one
            // differs from the inline text configs, 0 here against 80 there.
            params.padding = new int[]{50, 0, 50, 60};
            params.textSize = Utils.getApp().getResources().getDimensionPixelSize(R.dimen.dp15);
            params.textColor = Color.parseColor("#212121");
        }
    };

    /**
     * Equivalent to itemsDialog, because the added dialog config is empty; it can be dismissed by
     * touching outside or by going back.
     */
    public static CircleDialog.Builder plainItemsDialog(FragmentActivity context) {
        return new CircleDialog.Builder(context)
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .configItems(itemsBlue)
                .configNegative(buttonGray)
                .configDialog(new com.mylhyl.circledialog.callback.ConfigDialog() {
                    @Override
                    public void onConfig(DialogParams params) {
                    }
                });
    }

    /**
     * Touching outside does not close it, though back still cancels. The input field gets a
     * transparent background and dp15 text, with a gray cancel button and a blue confirm button.
     */
    public static CircleDialog.Builder inputDialog(FragmentActivity context) {
        return new CircleDialog.Builder(context)
                .setCanceledOnTouchOutside(false)
                .setCancelable(true)
                .configInput(new com.mylhyl.circledialog.callback.ConfigInput() {
                    @Override
                    public void onConfig(InputParams params) {
                        params.inputBackgroundResourceId = R.color.transparent;
                        params.textSize = Utils.getApp().getResources().getDimensionPixelSize(R.dimen.dp15);
                        params.textColor = Color.parseColor("#212121");
                        params.hintTextColor = Color.parseColor("#666666");
                    }
                })
                .configNegative(buttonGray)
                .configPositive(buttonBlue);
    }

    /**
     * Its blue cancel button and custom show animation set it apart from itemsDialog.
     */
    public static CircleDialog.Builder styledItemsDialog(FragmentActivity context) {
        return new CircleDialog.Builder(context)
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .configItems(itemsBlue)
                .configNegative(buttonBlueUpper)
                .configDialog(new com.mylhyl.circledialog.callback.ConfigDialog() {
                    @Override
                    public void onConfig(DialogParams params) {
                        params.animStyle = R.style.DialogShowStyle;
                    }
                })
;
    }

    /**
     * Pre-sets a confirm button with a null listener, so the button has no callback of its own;
     * the text uses 80 as its second padding value.
     */
    public static CircleDialog.Builder confirmTextDialog(FragmentActivity context) {
        return new CircleDialog.Builder(context)
                .setPositive(BaseApplication.getStringRes(R.string.confirm), null)
                .configText(new ConfigText() {
                    @Override
                    public void onConfig(TextParams params) {
                        params.padding = new int[]{50, 80, 50, 60};
                        params.textSize = Utils.getApp().getResources().getDimensionPixelSize(R.dimen.dp15);
                        params.textColor = Color.parseColor("#212121");
                    }
                })
                .configPositive(buttonBlue);
    }


    /**
     * Matches confirmTextDialog except that the shared textStyle uses 0 instead of 80 as its
     * second padding value.
     */
    public static CircleDialog.Builder textConfirmDialog(FragmentActivity context) {
        return new CircleDialog.Builder(context)
                .setPositive(BaseApplication.getStringRes(R.string.confirm), null)
                .configText(textStyle)
                .configPositive(buttonBlue);
    }

    public static CircleDialog.Builder itemsDialog(FragmentActivity context) {
        return new CircleDialog.Builder(context)
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .configItems(itemsBlue)
                .configNegative(buttonGray);
    }

    /**
     * Same as itemsDialog but with red item text.
     */
    public static CircleDialog.Builder redItemsDialog(FragmentActivity context) {
        return new CircleDialog.Builder(context)
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .configItems(itemsRed)
                .configNegative(buttonGray);
    }

    /**
     * Styles both buttons but sets no button text or listener itself; unlike the other text
     * configs, its text color is #222222.
     */
    public static CircleDialog.Builder textOnlyDialog(FragmentActivity context) {
        return new CircleDialog.Builder(context)
                .configText(new ConfigText() {
                    @Override
                    public void onConfig(TextParams params) {
                        params.padding = new int[]{50, 80, 50, 60};
                        params.textSize = Utils.getApp().getResources().getDimensionPixelSize(R.dimen.dp15);
                        params.textColor = Color.parseColor("#222222");
                    }
                })
                .configPositive(buttonBlue)
                .configNegative(buttonGray);
    }

}
