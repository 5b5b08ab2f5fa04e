/*
 * Sends a mobile number and SMS code to the login endpoint and handles the reply for
 * LoginActivity. When the result is not null, it saves the nested user record, opens MainActivity,
 * closes the login screen, and then reports a profile and a login to Sensors Analytics. The other
 * result overload only shows the server message.
 */
package com.cylaria.qcr.login.request;

import android.os.Build;

import com.cylaria.qcr.activity.main.MainActivity;
import com.cylaria.qcr.api.ApiUrls;
import com.cylaria.qcr.api.net.base.ApiCallback;
import com.cylaria.qcr.login.LoginActivity;
import com.cylaria.qcr.login.bean.UserBean;
import com.cylaria.qcr.utils.LoginPrefs;
import com.cylaria.qcr.utils.LoginSaver;
import com.cylaria.qcr.utils.ToastUtils;
import com.cylaria.qcr.utils.log.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginByCodeRequest extends ApiCallback<LoginActivity, UserBean> {

    /**
     * This constructor adds no parameters, so a request made with it carries no credentials.
     */
    public LoginByCodeRequest(LoginActivity activity) {
        super(activity, true);
    }

    /**
     * The mobile is written to LoginPrefs before the call is sent, and the success path later
     * reads it back for the analytics profile.
     */
    public LoginByCodeRequest(LoginActivity activity, String mobile, String code) {
        super(activity, true);
        addParam("code", code);
        addParam("mobile", mobile);
        addParam("clientBrand", Build.BRAND);
        addParam("clientModel", Build.MODEL);
        LoginPrefs.putString("mobile", mobile);
    }

    @Override
    public String getUrl() {
        return ApiUrls.LOGIN_URL;
    }

    @Override
    public void onResult(LoginActivity activity, int code, UserBean result, String msg, JSONObject obj) {
        // Only the user id is logged; the bean carries the user token
        Logger.d("DMZ", result == null ? "null" : String.valueOf(result.getUserId()));
        // A null result skips saving, navigation and analytics, so the user stays on the login
        // screen.
        if (result != null) {
            // The user record is saved before MainActivity is opened.
            LoginSaver.saveLogin(result.getUserX());
            Logger.d("header", String.valueOf(result.getUserId()));
            activity.openActivity(MainActivity.class);
            activity.finish();
            try {
                JSONObject peopleJson = new JSONObject();
                // The timestamp has minute precision in the device's default time zone, in the
                // form yyyy-MM-dd HH:mm.
                peopleJson.put("last_login_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis())));
                peopleJson.put("phone_number", LoginPrefs.getMobile());
                SensorsDataAPI.sharedInstance().profileSet(peopleJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SensorsDataAPI.sharedInstance().login(LoginPrefs.getUserId());
        }

    }

    @Override
    public void onResult(LoginActivity activity, int code, UserBean result, String msg) {
        ToastUtils.showSingletonToast(msg);
    }

    @Override
    public void onProgress(LoginActivity activity, long sent, long total) {

    }


}
