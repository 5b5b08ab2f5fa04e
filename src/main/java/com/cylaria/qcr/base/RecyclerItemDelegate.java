/*
 * Per-item contract for AbsBaseRecyclerListFragment's adapter. getLayoutId also serves as the view
 * type.
 */
package com.cylaria.qcr.base;

import android.view.View;

import com.cylaria.qcr.view.xrecyclerview.adapter.ViewHolder;

public abstract class RecyclerItemDelegate<T> {
    public abstract int getLayoutId();

    public abstract void bindView(View itemView);

    public abstract void bindItem(ViewHolder holder, T item, int position);

}
