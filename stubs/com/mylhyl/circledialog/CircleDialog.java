// Stand-in for the CircleDialog 3.x library (com.mylhyl.circledialog), which no registry here serves;
// written from the app's calls only.
package com.mylhyl.circledialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.callback.ConfigInput;
import com.mylhyl.circledialog.callback.ConfigItems;
import com.mylhyl.circledialog.callback.ConfigText;
import com.mylhyl.circledialog.callback.ConfigTitle;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.CircleItem;
import com.mylhyl.circledialog.view.SwitchButton;
import com.mylhyl.circledialog.view.listener.OnCircleItemClickListener;

import java.util.Arrays;
import java.util.List;

/**
 * Dialogs built from a title, a message, a list of items and up to two buttons.
 */
public final class CircleDialog {

    private CircleDialog() {
    }

    /** Collects the dialog's parts; {@link #show()} builds and shows it. */
    public static class Builder {

        private final FragmentActivity activity;
        private final CircleParams params = new CircleParams();
        private BaseCircleDialog dialog;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder setCancelable(boolean cancel) {
            params.dialogParams.cancelable = cancel;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            params.dialogParams.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public Builder setText(String text) {
            params.text = text;
            return this;
        }

        /** Items are an array or a List; each row shows the item's toString(). */
        public Builder setItems(Object items, OnCircleItemClickListener listener) {
            params.items = items;
            params.itemListener = listener;
            return this;
        }

        public Builder setPositive(String text, View.OnClickListener listener) {
            params.positiveText = text;
            params.positiveListener = listener;
            return this;
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            params.negativeText = text;
            params.negativeListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            params.dismissListener = listener;
            return this;
        }

        public Builder configDialog(ConfigDialog config) {
            config.onConfig(params.dialogParams);
            return this;
        }

        public Builder configTitle(ConfigTitle config) {
            config.onConfig(params.titleParams);
            return this;
        }

        public Builder configText(ConfigText config) {
            config.onConfig(params.textParams);
            return this;
        }

        public Builder configItems(ConfigItems config) {
            config.onConfig(params.itemsParams);
            return this;
        }

        /**
         * The input style is only stored here: createView adds no input field, so this stub never
         * shows one, while the CircleDialog library can build dialogs with an input box.
         */
        public Builder configInput(ConfigInput config) {
            config.onConfig(params.inputParams);
            return this;
        }

        public Builder configPositive(ConfigButton config) {
            config.onConfig(params.positiveParams);
            return this;
        }

        public Builder configNegative(ConfigButton config) {
            config.onConfig(params.negativeParams);
            return this;
        }

        public CircleParams getCircleParams() {
            return params;
        }

        public BaseCircleDialog create() {
            BuiltDialog built = new BuiltDialog();
            built.params = params;
            built.setGravity(params.dialogParams.gravity);
            built.setCanceledBack(params.dialogParams.cancelable);
            built.setCanceledOnTouchOutside(params.dialogParams.canceledOnTouchOutside);
            built.setWidth(params.dialogParams.width);
            built.setRadius(params.dialogParams.radius);
            built.setAnimations(params.dialogParams.animStyle);
            built.setOnDismissListener(params.dismissListener);
            return built;
        }

        public BaseCircleDialog show() {
            dialog = create();
            return dialog.show(activity);
        }

        /** Closes the dialog this builder showed, if any. */
        public void dismiss() {
            if (dialog != null && dialog.isAdded()) {
                dialog.dismissAllowingStateLoss();
            }
            dialog = null;
        }
    }

    /** The dialog a Builder makes; after a process restart it has no parameters and closes itself. */
    public static class BuiltDialog extends BaseCircleDialog {

        CircleParams params;

        @Override
        public View createView(Context context, LayoutInflater inflater, ViewGroup container) {
            LinearLayout body = new LinearLayout(context);
            body.setOrientation(LinearLayout.VERTICAL);
            if (params == null) {
                dismissAllowingStateLoss();
                return body;
            }
            int pad = dp(context, 16);
            if (params.title != null) {
                TextView title = text(context, params.title, params.titleParams.textSize, params.titleParams.textColor);
                title.setPadding(pad, pad, pad, params.text == null ? pad : 0);
                body.addView(title);
            }
            if (params.text != null) {
                TextView text = text(context, params.text, params.textParams.textSize, params.textParams.textColor);
                int[] p = params.textParams.padding;
                if (p != null && p.length == 4) {
                    text.setPadding(p[0], p[1], p[2], p[3]);
                } else {
                    text.setPadding(pad, pad, pad, pad);
                }
                body.addView(text);
            }
            addItems(context, body);
            addButtons(context, body);
            return body;
        }

        private void addItems(Context context, LinearLayout body) {
            List<?> items = params.items instanceof Object[] ? Arrays.asList((Object[]) params.items)
                    : params.items instanceof List ? (List<?>) params.items : null;
            if (items == null) {
                return;
            }
            int switchId = context.getResources().getIdentifier("sb_item_list_switch", "id", context.getPackageName());
            for (int i = 0; i < items.size(); i++) {
                final Object item = items.get(i);
                final int position = i;
                if (body.getChildCount() > 0) {
                    body.addView(divider(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
                LinearLayout row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setMinimumHeight(dp(context, 48));
                row.setPadding(dp(context, 16), 0, dp(context, 16), 0);
                CircleItem circleItem = item instanceof CircleItem ? (CircleItem) item : null;
                int color = circleItem != null && circleItem.getTextColor() != 0 ? circleItem.getTextColor()
                        : params.itemsParams.textColor;
                row.addView(text(context, String.valueOf(item), params.itemsParams.textSize, color),
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                final SwitchButton switchButton;
                if (circleItem != null && circleItem.isSwitchable()) {
                    switchButton = new SwitchButton(context);
                    if (switchId != 0) {
                        switchButton.setId(switchId);
                    }
                    switchButton.setChecked(circleItem.isChecked());
                    switchButton.setClickable(false);
                    row.addView(switchButton);
                } else {
                    switchButton = null;
                }
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (switchButton != null) {
                            switchButton.toggle();
                            ((CircleItem) item).setChecked(switchButton.isChecked());
                        }
                        if (params.itemListener != null) {
                            params.itemListener.onItemClick(v, item instanceof CircleItem ? (CircleItem) item
                                    : CircleItem.of(String.valueOf(item)), position);
                        }
                        if (params.itemsParams.dismissOnItemClick && switchButton == null) {
                            dismissAllowingStateLoss();
                        }
                    }
                });
                body.addView(row);
            }
        }

        private void addButtons(Context context, LinearLayout body) {
            if (params.negativeText == null && params.positiveText == null) {
                return;
            }
            body.addView(divider(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            LinearLayout row = new LinearLayout(context);
            row.setBaselineAligned(false);
            if (params.negativeText != null) {
                row.addView(button(context, params.negativeText, params.negativeParams, params.negativeListener),
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            if (params.negativeText != null && params.positiveText != null) {
                row.addView(divider(context), new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (params.positiveText != null) {
                row.addView(button(context, params.positiveText, params.positiveParams, params.positiveListener),
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            body.addView(row);
        }

        private TextView button(Context context, String label, ButtonParams style, final View.OnClickListener listener) {
            TextView button = text(context, label, style.textSize, style.textColor);
            // At least a row's height; a longer label wraps onto more lines and the row grows with it.
            button.setMinHeight(dp(context, 48));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    dismissAllowingStateLoss();
                }
            });
            return button;
        }

        private static TextView text(Context context, String value, int textSizePx, int color) {
            TextView view = new TextView(context);
            view.setText(value);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(color);
            if (textSizePx > 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            }
            return view;
        }

        private static View divider(Context context) {
            View line = new View(context);
            line.setBackgroundColor(0xFFE5E5E5);
            return line;
        }

        private static int dp(Context context, int value) {
            return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
