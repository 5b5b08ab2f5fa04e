/*
 * Builds a spinner dialog in code, with no layout file, and shows it at once. Callers keep the
 * returned instance and dismiss it themselves when their work ends.
 */
package com.cylaria.qcr.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A loading dialog: a spinner with an optional message.
 */
public class ProgressHudDialog extends Dialog {

    private ProgressHudDialog(Activity activity, String message) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(48, 48, 48, 48);
        content.addView(new ProgressBar(activity));
        // A null message leaves only the spinner, which is what showDefault produces.
        if (message != null) {
            TextView text = new TextView(activity);
            text.setText(message);
            content.addView(text);
        }
        setContentView(content);
        // The back key and outside taps do not close it, so only the caller's dismiss ends it.
        setCancelable(false);
    }

    public static ProgressHudDialog showDefault(Activity activity) {
        return showWithMessage(activity, null);
    }

    public static ProgressHudDialog showWithMessage(Activity activity, String message) {
        ProgressHudDialog dialog = new ProgressHudDialog(activity, message);
        dialog.show();
        return dialog;
    }
}
