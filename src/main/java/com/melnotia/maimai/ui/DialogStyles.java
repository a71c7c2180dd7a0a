package com.melnotia.maimai.ui;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;

import com.blankj.utilcode.util.Utils;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.e.a_2;
import com.mylhyl.circledialog.e.d_2;
import com.mylhyl.circledialog.e.f_2;
import com.mylhyl.circledialog.e.g_2;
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
    public static d_2 itemsBlue = new d_2() {
        // These are shared static instances. Dimensions are resolved each time the callback runs,
        // not when the class loads.
        @Override
        public void a(ItemsParams params) {
            params.y = Utils.e().getResources().getDimensionPixelSize(R.dimen.dp16);
            params.x = Color.parseColor("#3774ff");
        }
    };
    /**列表红色样式**/
    public static d_2 itemsRed = new d_2() {
        @Override
        public void a(ItemsParams params) {
            params.y = Utils.e().getResources().getDimensionPixelSize(R.dimen.dp16);
            params.x = Color.parseColor("#ff3a3a");
        }
    };
    /**title蓝色样式**/
    public static g_2 titleBlue = new g_2() {
        @Override
        public void a(TitleParams params) {
            params.t = Utils.e().getResources().getDimensionPixelSize(R.dimen.dp16);
            params.u = Color.parseColor("#3774ff");
        }
    };
    public static g_2 titleGray = new g_2() {
        @Override
        public void a(TitleParams params) {
            params.t = Utils.e().getResources().getDimensionPixelSize(R.dimen.dp14);
            params.u = Color.parseColor("#828282");
        }
    };
    /**灰色按钮**/
    public static com.mylhyl.circledialog.e.a_2 buttonGray = new a_2() {
        @Override
        public void a(ButtonParams params) {
            params.w = Utils.e().getResources().getDimensionPixelSize(R.dimen.dp16);
            params.u = Color.parseColor("#666666");
        }
    };
    /**蓝色按钮**/
    public static com.mylhyl.circledialog.e.a_2 buttonBlueUpper = new a_2() {
        // Produces the same color as buttonBlue, because parseColor does not care about the case
        // of the hex digits.
        @Override
        public void a(ButtonParams params) {
            params.w = Utils.e().getResources().getDimensionPixelSize(R.dimen.dp16);
            params.u = Color.parseColor("#3774FF");
        }
    };
    /**蓝色按钮**/
    public static com.mylhyl.circledialog.e.a_2 buttonBlue = new a_2() {
        @Override
        public void a(ButtonParams params) {
            params.w = Utils.e().getResources().getDimensionPixelSize(R.dimen.dp16);
            params.u = Color.parseColor("#3774ff");
        }
    };
    public static f_2 textStyle = new f_2() {
        @Override
        public void a(TextParams params) {
            // confirmTextDialog and textOnlyDialog use the same array except for the second value,
            // which is 80 there instead of 0.
            params.d = new int[]{50, 0, 50, 60};
            params.x = Utils.e().getResources().getDimensionPixelSize(R.dimen.dp15);
            params.w = Color.parseColor("#212121");
        }
    };

    /**
     * Each preset returns a new builder, so callers can add content without affecting other
     * dialogs.
     */
    public static CircleDialog.Builder plainItemsDialog(FragmentActivity context) {
        return new CircleDialog.Builder(context)
                .b(true)
                .a(true)
                .a(itemsBlue)
                .a(buttonGray)
                .a(new com.mylhyl.circledialog.e.b_2() {
                    // This empty callback leaves the params unchanged.
                    @Override
                    public void a(DialogParams params) {
                    }
                });
    }

    public static CircleDialog.Builder inputDialog(FragmentActivity context) {
        return new CircleDialog.Builder(context)
                .b(false)
                .a(true)
                .a(new com.mylhyl.circledialog.e.c_2() {
                    @Override
                    public void a(InputParams params) {
                        // Unlike the parsed colors elsewhere, this assigns a color resource id,
                        // not a color value.
                        params.w = R.color.transparent;
                        params.B = Utils.e().getResources().getDimensionPixelSize(R.dimen.dp15);
                        params.C = Color.parseColor("#212121");
                        params.u = Color.parseColor("#666666");
                    }
                })
                .a(buttonGray)
                .b(buttonBlue);
    }

    public static CircleDialog.Builder styledItemsDialog(FragmentActivity context) {
        return new CircleDialog.Builder(context)
                .b(true)
                .a(true)
                .a(itemsBlue)
                .a(buttonBlueUpper)
                .a(new com.mylhyl.circledialog.e.b_2() {
                    @Override
                    public void a(DialogParams params) {
                        params.y = R.style.DialogShowStyle;
                    }
                })
;
    }

    public static CircleDialog.Builder confirmTextDialog(FragmentActivity context) {
        return new CircleDialog.Builder(context)
                .b(BaseApplication.a(R.string.confirm), null)
                .a(new f_2() {
                    @Override
                    public void a(TextParams params) {
                        params.d = new int[]{50, 80, 50, 60};
                        params.x = Utils.e().getResources().getDimensionPixelSize(R.dimen.dp15);
                        params.w = Color.parseColor("#212121");
                    }
                })
                .b(buttonBlue);
    }


    public static CircleDialog.Builder textConfirmDialog(FragmentActivity context) {
        return new CircleDialog.Builder(context)
                .b(BaseApplication.a(R.string.confirm), null)
                .a(textStyle)
                .b(buttonBlue);
    }

    public static CircleDialog.Builder itemsDialog(FragmentActivity context) {
        return new CircleDialog.Builder(context)
                .b(true)
                .a(true)
                .a(itemsBlue)
                .a(buttonGray);
    }

    public static CircleDialog.Builder redItemsDialog(FragmentActivity context) {
        return new CircleDialog.Builder(context)
                .b(true)
                .a(true)
                .a(itemsRed)
                .a(buttonGray);
    }

    public static CircleDialog.Builder textOnlyDialog(FragmentActivity context) {
        return new CircleDialog.Builder(context)
                .a(new f_2() {
                    @Override
                    public void a(TextParams params) {
                        params.d = new int[]{50, 80, 50, 60};
                        params.x = Utils.e().getResources().getDimensionPixelSize(R.dimen.dp15);
                        // This differs from the other text styles, which use #212121.
                        params.w = Color.parseColor("#222222");
                    }
                })
                .b(buttonBlue)
                .a(buttonGray);
    }

}
