package com.cylaria.qcr.web;

import android.app.Activity;

import com.cylaria.qcr.utils.ToastUtils;
import com.just.agentweb.AbsAgentWebUIController;

/**
 * The web screens' answer to AgentWeb's UI events: a page that fails to load is reported with a
 * toast while the error layout shows.
 */
public class AgentWebUiController extends AbsAgentWebUIController {
    private final Activity activity;

    public AgentWebUiController(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onMainFrameError(String url, String description) {
        if (!activity.isFinishing()) {
            ToastUtils.showSingletonToast("页面加载失败：" + description);
        }
    }
}
