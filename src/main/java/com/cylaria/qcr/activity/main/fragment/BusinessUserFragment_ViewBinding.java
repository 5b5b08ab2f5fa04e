/*
 * Connects BusinessUserFragment to its inflated layout. The constructor finds each view by id in
 * source and assigns it to the fragment's field. For the six clickable views it also keeps the
 * view and attaches a DebouncingOnClickListener that forwards to the fragment's onViewClicked.
 * unbind reverses all of this: it nulls the fragment's fields, detaches and drops the stored
 * views, and can succeed only once per instance.
 */
package com.cylaria.qcr.activity.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylaria.qcr.R;

public class BusinessUserFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind, and that null is also the marker that the bindings are already
     * cleared.
     */
    private BusinessUserFragment target;

    /**
     * Kept separately from the fragment's fields so unbind can still reach each view to remove its
     * listener after those fields are nulled.
     */
    private View editPanelView;
    private View gsxxView;
    private View cardsView;
    private View kfView;
    private View moreView;
    private View loginOutView;

    @UiThread
    public BusinessUserFragment_ViewBinding(final BusinessUserFragment fragment, View source) {
        target = fragment;

        // ButterKnife raises an error naming the field from this description string if the id is
        // absent or the view has another type.
        fragment.userIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'userIcon'", ImageView.class);
        fragment.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv, "field 'userNameTv'", TextView.class);
        fragment.userPhoneTv = Utils.findRequiredViewAsType(source, R.id.user_phoneTv, "field 'userPhoneTv'", TextView.class);
        // Looked up as a plain View first because the same reference is needed both for the typed
        // field and for attaching the listener.
        View view = Utils.findRequiredView(source, R.id.edit_userinfo_panel, "field 'editUserinfoPanel' and method 'onViewClicked'");
        fragment.editUserinfoPanel = Utils.castView(view, R.id.edit_userinfo_panel, "field 'editUserinfoPanel'", LinearLayout.class);
        editPanelView = view;
        // The debouncing listener lets through one click and ignores the ones that follow until it
        // re-enables itself, so a fast double tap normally reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        // The same find, cast, store and listen steps repeat for each remaining clickable row.
        view = Utils.findRequiredView(source, R.id.user_gsxx_lin, "field 'userGsxxLin' and method 'onViewClicked'");
        fragment.userGsxxLin = Utils.castView(view, R.id.user_gsxx_lin, "field 'userGsxxLin'", LinearLayout.class);
        gsxxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_cards_lin, "field 'userCardsLin' and method 'onViewClicked'");
        fragment.userCardsLin = Utils.castView(view, R.id.user_cards_lin, "field 'userCardsLin'", LinearLayout.class);
        cardsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_kf_lin, "field 'userKfLin' and method 'onViewClicked'");
        fragment.userKfLin = Utils.castView(view, R.id.user_kf_lin, "field 'userKfLin'", LinearLayout.class);
        kfView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_more_lin, "field 'userMoreLin' and method 'onViewClicked'");
        fragment.userMoreLin = Utils.castView(view, R.id.user_more_lin, "field 'userMoreLin'", LinearLayout.class);
        moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_out_btn, "field 'loginOutBtn' and method 'onViewClicked'");
        fragment.loginOutBtn = Utils.castView(view, R.id.login_out_btn, "field 'loginOutBtn'", TextView.class);
        loginOutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BusinessUserFragment fragment = target;
        // A second call to unbind finds target already null and throws instead of acting twice.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so that any later call fails the check above.
        target = null;

        // Nulling these lets the destroyed view tree be collected while the fragment object lives
        // on.
        fragment.userIcon = null;
        fragment.userNameTv = null;
        fragment.userPhoneTv = null;
        fragment.editUserinfoPanel = null;
        fragment.userGsxxLin = null;
        fragment.userCardsLin = null;
        fragment.userKfLin = null;
        fragment.userMoreLin = null;
        fragment.loginOutBtn = null;

        // Each listener captures the fragment, so removing it breaks the link from the view back
        // to the fragment.
        editPanelView.setOnClickListener(null);
        editPanelView = null;
        gsxxView.setOnClickListener(null);
        gsxxView = null;
        cardsView.setOnClickListener(null);
        cardsView = null;
        kfView.setOnClickListener(null);
        kfView = null;
        moreView.setOnClickListener(null);
        moreView = null;
        loginOutView.setOnClickListener(null);
        loginOutView = null;
    }
}
