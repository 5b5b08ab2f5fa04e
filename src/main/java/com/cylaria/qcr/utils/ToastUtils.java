/*
 * Shows short toasts centered on screen. showToast builds and styles a new toast on the
 * application context for each call. showSingletonToast styles one static toast once and
 * afterwards only swaps its text, so repeated calls refresh a single toast instead of queuing
 * several. showToastRes and makeToast take text from a resource, and makeToast returns its toast
 * without showing it.
 */
package com.cylaria.qcr.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylaria.qcr.BaseApp;
import com.cylaria.qcr.R;

public class ToastUtils {
    
    /**
     * Used only by showSingletonToast; the other methods declare local toasts that shadow it.
     */
    static private Toast toast;
    
    public static void showToast(String text){
        Toast toast = Toast.makeText(BaseApp.appContext,text, Toast.LENGTH_SHORT);
        // Relies on the toast view being a LinearLayout that holds android.R.id.message. The outer
        // layout is made transparent so that only the message drawable shows.
        LinearLayout toastView = (LinearLayout) toast.getView();
        toast.setGravity(Gravity.CENTER,0,0);
        toastView.setBackgroundColor(Color.parseColor("#00000000"));
        TextView message = toast.getView().findViewById(android.R.id.message);
        message.setBackground(BaseApp.appContext.getResources().getDrawable(R.drawable.toast_login_shape));
        message.setAlpha(.8f);
        // Padding is in raw pixels, not dp.
        message.setPadding(50, 30, 50, 30);
        message.setTextColor(Color.WHITE);
        message.setTextSize(14);
        toast.show();
    }

    public static void showSingletonToast(String text){
        if (toast == null) {
            toast = Toast.makeText(BaseApp.appContext, text, Toast.LENGTH_SHORT);
            LinearLayout toastView = (LinearLayout) toast.getView();
            toast.setGravity(Gravity.CENTER, 0, 0);
            toastView.setBackgroundColor(Color.parseColor("#00000000"));
            TextView message = toast.getView().findViewById(android.R.id.message);
            message.setBackground(BaseApp.appContext.getResources().getDrawable(R.drawable.toast_login_shape));
            message.setAlpha(.8f);
            message.setPadding(30, 10, 30, 10);
            message.setTextColor(Color.WHITE);
            message.setTextSize(14);
        } else {
            // Keeps the styling applied on the first call and changes only the text.
            toast.setText(text);
        }
        toast.show();
    }
    
    public static void showToastRes(Context context,int textRes){
        Toast toast = Toast.makeText(context
                .getApplicationContext(), textRes,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static Toast makeToast(Context context,int resId,int alpha){
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        // alpha goes to the view's background drawable on Drawable's 0 to 255 scale, and the
        // caller must call show().
        toast.getView().getBackground().setAlpha(alpha);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
