/*
 * Holds the statement screen as a child fragment and passes two things down to it: the top bar,
 * handed over when the child is found or made and again whenever the bar is set later, and refresh
 * requests, sent as a broadcast rather than a direct call. Outside code can switch the swipe
 * gesture off and on, and getDateFormat reads the date pattern from the stored settings.
 */
package com.normevo.millreef.fragments.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.normevo.millreef.R;
import com.normevo.millreef.customviews.CustomTopBar;
import com.normevo.millreef.fragments.abstracts.BaseFragment;
import com.normevo.millreef.fragments.statements.MonthStatementFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * The member's account: the monthly statements (MonthStatementFragment as a child) under a
 * swipe-to-refresh that asks the statement screen, by the local broadcast "com.nsplus.refresh",
 * to reload the statement it shows.
 */
public class MyAccountsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Any receiver registered with the LocalBroadcastManager for this exact action string gets the
     * refresh, so the sender and receiver must use the same value.
     */
    public static final String ACTION_REFRESH = "com.nsplus.refresh";

    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;

    private BaseFragment statementFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_accounts, container, false);
        ButterKnife.bind(this, view);
        swipeRefresh.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up first so that, after a configuration change, the child restored by the
        // fragment manager is reused and a second one is not added on top of it.
        statementFragment = (BaseFragment) getChildFragmentManager().findFragmentById(R.id.frameAccounts);
        if (statementFragment == null) {
            statementFragment = MonthStatementFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.frameAccounts, statementFragment).commit();
        }
        // The child gets the bar here because setCustomTopBar may have run before the child
        // existed, while the field was still null.
        statementFragment.setCustomTopBar(getCustomTopBar());
    }

    /** The statement screen's print icon lives on this bar too. */
    @Override
    public void setCustomTopBar(CustomTopBar customTopBar) {
        super.setCustomTopBar(customTopBar);
        // The field is null until onViewCreated runs, and the bar then reaches the child at that
        // point instead.
        if (statementFragment != null) {
            statementFragment.setCustomTopBar(customTopBar);
        }
    }

    @Override
    public void onRefresh() {
        // The spinner stops at once, not when the reload ends, because the broadcast returns no
        // answer to this fragment.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(ACTION_REFRESH));
        swipeRefresh.setRefreshing(false);
    }

    /** Output pattern of the statement dates: the club's back-office date format. */
    public String getDateFormat() {
        // Read again on each call, so this code keeps no copy of the pattern.
        return prefHelper.getSettingsConfiguration().getBackOfficeDateFormat();
    }

    /**
     * Both switches need swipeRefresh, which is bound only in onCreateView, so they must not run
     * before the view exists.
     */
    public void disableSwipeToRefresh() {
        swipeRefresh.setEnabled(false);
    }

    public void enableSwipeToRefresh() {
        swipeRefresh.setEnabled(true);
    }
}
