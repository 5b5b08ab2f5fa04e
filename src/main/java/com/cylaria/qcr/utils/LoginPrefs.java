/*
 * Keeps login state in the private SharedPreferences file "loginfconfig", which is opened from
 * BaseApp.appContext on first use and cached in a static field. Each accessor repeats the lazy
 * open, so any of them can be called first, as long as BaseApp.appContext is already set. The
 * typed getters wrap fixed keys, and getSavedUserId and getUserId both read the "userId" key.
 */
package com.cylaria.qcr.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cylaria.qcr.BaseApp;

/**
 * SharedPreferences
 * 封装
 */
public class LoginPrefs {

    /**
     * sp操作对象
     */
    private static SharedPreferences prefs;

    /**
     * 获取SharedPreferences
     */
    public static SharedPreferences getPrefs() {
        if (prefs == null) {
            // Opened once and then reused by every accessor below through the shared static field.
            prefs = BaseApp.appContext.getSharedPreferences("loginfconfig", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static String getString(String key, String defValue) {
        if (prefs == null) {
            prefs = BaseApp.appContext.getSharedPreferences("loginfconfig", Context.MODE_PRIVATE);
        }
        // Returns defValue when the key was never written.
        return prefs.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        if (prefs == null) {
            prefs = BaseApp.appContext.getSharedPreferences("loginfconfig", Context.MODE_PRIVATE);
        }
        // commit() writes synchronously, so the value is stored when this returns. putBoolean
        // uses apply() and does not wait.
        prefs.edit().putString(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        if (prefs == null) {
            prefs = BaseApp.appContext.getSharedPreferences("loginfconfig", Context.MODE_PRIVATE);
        }
        return prefs.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        if (prefs == null) {
            prefs = BaseApp.appContext.getSharedPreferences("loginfconfig", Context.MODE_PRIVATE);
        }
        // apply() queues the disk write and returns at once; reads through this same preferences
        // object already see the new value.
        prefs.edit().putBoolean(key, value).apply();
    }

    public static String getSavedUserId() {
        // Null when no id has been saved.
        return LoginPrefs.getString("userId", null);
    }

    public static String getRealName() {
        return LoginPrefs.getString("realName", null);
    }

    public static String getToken() {
        // Null until a token has been stored, for example by LoginSaver.saveLogin.
        return LoginPrefs.getString("token", null);
    }

    public static boolean isLogin() {
        // False when the "islogin" flag was never written.
        return LoginPrefs.getBoolean("islogin", false);
    }

    public static String getUserId() {
        return LoginPrefs.getString("userId", null);
    }

    public static String getMobile() {
        return LoginPrefs.getString("mobile", null);
    }

    public static String getCardNum() {
        return LoginPrefs.getString("cardNum", null);
    }
}
