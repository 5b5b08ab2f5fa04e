/*
 * Copies a LoginBean into LoginPrefs as token, userId and realName through putString, so each
 * value is committed to disk before saveLogin returns.
 */
package com.cylaria.qcr.utils;

import android.text.TextUtils;

import com.cylaria.qcr.login.bean.LoginBean;

public class LoginSaver {

  public static void saveLogin(LoginBean bean) {
    LoginPrefs.putString("token", bean.getUserToken());
    LoginPrefs.putString("userId", bean.getId()+"");
    // 如果有真实名字 则用真实名字 没有则 用登录名
    String realName = bean.getRealName();
    LoginPrefs.putString("realName", TextUtils.isEmpty(realName) ? bean.getUserName() : realName);
  }
}
