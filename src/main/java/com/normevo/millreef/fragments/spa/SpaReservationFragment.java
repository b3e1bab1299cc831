/*
 * Inflates the reservation info layout, binds its four texts and fills them in onCreateView
 * through showReservation. Subclasses override that method to show other reservation types on the
 * same views. This class reads a SpaReservation from its JSON argument.
 */
package com.normevo.millreef.fragments.spa;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normevo.millreef.R;
import com.normevo.millreef.dao.spa.SpaReservation;
import com.normevo.millreef.fragments.abstracts.BaseFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * One spa reservation, read-only. Arguments: "SPA_RESERVATION" (JSON SpaReservation).
 * ActivitiesDetailsFragment shows an activity reservation on the same screen.
 */
public class SpaReservationFragment extends BaseFragment {
    @BindView(R.id.txtInfoTitle)
    protected TextView txtInfoTitle;
    @BindView(R.id.txtInfoDate)
    protected TextView txtInfoDate;
    @BindView(R.id.txtInfoTime)
    protected TextView txtInfoTime;
    @BindView(R.id.txtInfoDetails)
    protected TextView txtInfoDetails;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reservation_info, container, false);
        ButterKnife.bind(this, view);
        // Runs after binding and before the view is returned, so an override can use the text
        // views.
        showReservation();
        return view;
    }

    /** Fills the texts from the arguments. */
    protected void showReservation() {
        SpaReservation spaReservation = gson.fromJson(getArguments().getString("SPA_RESERVATION"), SpaReservation.class);
        txtInfoTitle.setText(spaReservation.getServiceName());
        txtInfoDate.setText(spaReservation.getDate());
        // Shows the time with the duration in minutes: e.g. 10:00 and 60 give "10:00 (60 min)".
        txtInfoTime.setText(spaReservation.getTime() + " (" + spaReservation.getDuration() + " min)");
        txtInfoDetails.setText("With " + spaReservation.getProviderName());
    }
}
