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
 */
public class SpaReservationFragment extends BaseFragment {
    @BindView(R.id.txtInfoTitle)
    TextView txtInfoTitle;
    @BindView(R.id.txtInfoDate)
    TextView txtInfoDate;
    @BindView(R.id.txtInfoTime)
    TextView txtInfoTime;
    @BindView(R.id.txtInfoDetails)
    TextView txtInfoDetails;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reservation_info, container, false);
        ButterKnife.bind(this, view);
        SpaReservation spaReservation = gson.fromJson(getArguments().getString("SPA_RESERVATION"), SpaReservation.class);
        txtInfoTitle.setText(spaReservation.getServiceName());
        txtInfoDate.setText(spaReservation.getDate());
        txtInfoTime.setText(spaReservation.getTime() + " (" + spaReservation.getDuration() + " min)");
        txtInfoDetails.setText("With " + spaReservation.getProviderName());
        return view;
    }
}
