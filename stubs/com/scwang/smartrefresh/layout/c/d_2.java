package com.scwang.smartrefresh.layout.c;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.b.j_2;

/**
 * Stand-in for the refresh listener of the pull-to-refresh library, which is not served: a(layout)
 * is called when the user has pulled the layout far enough and let go.
 */
public interface d_2 {
    void a(@NonNull j_2 refreshLayout);
}
