package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for the refresh-layout type of the pull-to-refresh library, which is not served:
 * what a refresh listener is handed; finishRefresh() ends the running refresh.
 */
public interface RefreshLayout {
    RefreshLayout finishRefresh();
}
