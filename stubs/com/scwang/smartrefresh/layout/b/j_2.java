package com.scwang.smartrefresh.layout.b;

/**
 * Stand-in for the refresh-layout type of the pull-to-refresh library, which is not served:
 * what a refresh listener is handed; g() ends the running refresh.
 */
public interface j_2 {
    j_2 g();
}
