// Stand-in for the yanzhenjie alertdialog library (com.yanzhenjie.alertdialog), which no registry
// here serves; written from the app's calls and from what AndPermission 1.1.2's SettingDialog and
// RationaleDialog call.
package com.yanzhenjie.alertdialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * A shown alert dialog, made with {@link #newBuilder(Context)} on top of the platform AlertDialog.
 */
public class AlertDialog {

    private final android.app.AlertDialog dialog;

    private AlertDialog(android.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    public static Builder newBuilder(Context context) {
        return new PlatformBuilder(context);
    }

    /** Collects the dialog's texts and buttons; show() builds and shows it. */
    public interface Builder {

        Builder setCancelable(boolean cancelable);

        Builder setTitle(int titleId);

        Builder setTitle(CharSequence title);

        Builder setMessage(int messageId);

        Builder setMessage(CharSequence message);

        Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener);

        Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener);

        Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener);

        Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener);

        AlertDialog show();
    }

    private static class PlatformBuilder implements Builder {

        private final android.app.AlertDialog.Builder builder;

        PlatformBuilder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        @Override
        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        @Override
        public Builder setTitle(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        @Override
        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        @Override
        public Builder setMessage(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        @Override
        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        @Override
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        @Override
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        @Override
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        @Override
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        @Override
        public AlertDialog show() {
            return new AlertDialog(builder.show());
        }
    }
}
