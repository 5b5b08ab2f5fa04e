package com.yanzhenjie.alertdialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the alert-dialog library, which is not served: newBuilder(context) gives a builder
 * over the platform AlertDialog with the message and the positive and negative buttons.
 */
public class AlertDialog {

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final android.app.AlertDialog.Builder builder;

        private Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public android.app.AlertDialog show() {
            return builder.show();
        }
    }
}
