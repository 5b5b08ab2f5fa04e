package com.yanzhenjie.alertdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the alert-dialog library, which is not served: b(context) gives a builder over the
 * platform AlertDialog; a sets the message, b the positive and c the negative button.
 */
public class a_2 {
    private final AlertDialog.Builder builder;

    private a_2(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public static a_2 b(Context context) {
        return new a_2(context);
    }

    public a_2 a(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public a_2 b(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public a_2 c(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog show() {
        return builder.show();
    }
}
