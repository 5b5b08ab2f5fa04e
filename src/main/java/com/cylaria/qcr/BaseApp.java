package com.cylaria.qcr;

import android.app.Application;
import android.content.Context;

import com.cylaria.qcr.utils.ImageLoader;
import com.tencent.mmkv.MMKV;

/**
 * The application: keeps the application context for the static helpers, gives ImageLoader its
 * context and initialises MMKV.
 */
public class BaseApp extends Application {
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        ImageLoader.getInstance().setContext(this);
        MMKV.initialize(this);
    }
}
