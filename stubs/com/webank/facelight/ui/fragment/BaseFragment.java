package com.webank.facelight.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the face SDK's page base (com.webank.facelight.ui.fragment.BaseFragment): a page
 * builds its content in initContent, from a layout (setContentLayout) or a view (setContentView),
 * finds its views, and hears clicks of the views it found with findClickableView.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private LayoutInflater inflater;
    private ViewGroup container;
    private View contentView;

    public abstract void initContent();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        initContent();
        return contentView;
    }

    protected void setContentLayout(int layoutId) {
        contentView = inflater.inflate(layoutId, container, false);
    }

    protected void setContentView(View view) {
        contentView = view;
    }

    /**
     * Common page setup: the page takes the touches it gets, so nothing beneath it can be tapped
     * through it.
     */
    protected void initBaseViews() {
        contentView.setClickable(true);
    }

    protected View findView(int id) {
        return contentView.findViewById(id);
    }

    protected View findClickableView(int id) {
        View view = findView(id);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
    }
}
