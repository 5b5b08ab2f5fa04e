package com.cylaria.qcr.view.xrecyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of one row of a BaseRecyclerAdapter; the row is its itemView.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }
}
