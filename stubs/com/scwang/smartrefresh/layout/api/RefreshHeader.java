package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * Stand-in for the refresh-header type of the pull-to-refresh library, which is not served: the
 * view SmartRefreshLayout shows above its content while it is pulled, told each state change.
 */
public interface RefreshHeader {
    int STATE_PULL = 0;
    int STATE_RELEASE = 1;
    int STATE_REFRESHING = 2;
    int STATE_DONE = 3;

    View getView();

    void onStateChanged(int state);
}
