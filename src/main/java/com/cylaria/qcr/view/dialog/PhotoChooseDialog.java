package com.cylaria.qcr.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Bottom sheet offering album or camera. The caller inflates the content and wires the album and
 * camera buttons itself; the cancel button given here just closes the sheet.
 */
public class PhotoChooseDialog {
    private final Activity activity;
    private final View contentView;
    private final View cancelView;

    public PhotoChooseDialog(Activity activity, View contentView, View cancelView) {
        this.activity = activity;
        this.contentView = contentView;
        this.cancelView = cancelView;
    }

    /**
     * Builds the sheet, shows it at the bottom of the screen at full width, and returns it so the
     * caller's buttons can dismiss it.
     */
    public Dialog build() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        if (cancelView != null) {
            cancelView.setOnClickListener(view -> dialog.dismiss());
        }
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }
}
