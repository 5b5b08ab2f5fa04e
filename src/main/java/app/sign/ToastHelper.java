package app.sign;

import android.content.Context;

import com.cylaria.qcr.utils.ToastUtils;

/**
 * Shows a short message to the user: the app's toast (ToastUtils.showToast).
 */
public class ToastHelper {

    public static void show(Context context, String message) {
        ToastUtils.showToast(message);
    }
}
