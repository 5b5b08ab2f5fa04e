/*
 * Item contract with a layout id, a view-binding step and a data-binding step. getItemType
 * defaults to 0.
 */
package com.cylaria.qcr.base;

import android.view.View;

public abstract class SimpleItemDelegate<T> {
    public abstract int getLayoutId();

    public abstract void bindView(View itemView);

    public abstract void bindData(T data);

    public int getItemType() {
        return 0;
    }
}
