package com.m7.imkfsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the action sheet of the customer-service chat SDK, which is not served: a plain
 * dialog at the bottom of the screen listing a title, the added items and a cancel row.
 * builder() builds it, setCancelable whether back cancels it, setCanceledOnTouchOutside whether a
 * touch outside does, setTitle sets the title, addSheetItem adds an item and show() shows it.
 * Tapping an item closes the sheet and calls its listener with the item's index (0 for the first
 * item).
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        Blue("#037BFF");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private final List<String> itemTexts = new ArrayList<>();
    private final List<SheetItemColor> itemColors = new ArrayList<>();
    private final List<OnSheetItemClickListener> itemListeners = new ArrayList<>();
    private Dialog dialog;
    private LinearLayout content;
    private TextView titleView;
    private boolean rowsAdded;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        titleView = row("", "#8F8F8F");
        titleView.setVisibility(View.GONE);
        content.addView(titleView);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog addSheetItem(String item, SheetItemColor color, OnSheetItemClickListener listener) {
        itemTexts.add(item);
        itemColors.add(color == null ? SheetItemColor.Blue : color);
        itemListeners.add(listener);
        return this;
    }

    public void show() {
        if (!rowsAdded) {
            addRows();
            rowsAdded = true;
        }
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private void addRows() {
        for (int i = 0; i < itemTexts.size(); i++) {
            final int which = i;
            TextView itemView = row(itemTexts.get(i), itemColors.get(i).getColor());
            itemView.setOnClickListener(v -> {
                dialog.dismiss();
                if (itemListeners.get(which) != null) {
                    itemListeners.get(which).onClick(which);
                }
            });
            content.addView(itemView);
        }
        TextView cancelView = row("取消", SheetItemColor.Blue.getColor());
        cancelView.setOnClickListener(v -> dialog.dismiss());
        content.addView(cancelView);
    }

    private TextView row(String text, String color) {
        TextView view = new TextView(context);
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        view.setTextColor(Color.parseColor(color));
        view.setText(text);
        return view;
    }
}
