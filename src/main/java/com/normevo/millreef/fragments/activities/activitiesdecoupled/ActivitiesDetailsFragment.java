package com.normevo.millreef.fragments.activities.activitiesdecoupled;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normevo.millreef.R;
import com.normevo.millreef.fragments.abstracts.BaseFragment;
import com.normevo.millreef.model.concierge.ConciergeReservation;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * One activity reservation, read-only. Arguments: "key_concierge_reservation" (JSON
 * ConciergeReservation).
 */
public class ActivitiesDetailsFragment extends BaseFragment {
    public static final String KEY_CONCIERGE_RESERVATION = "key_concierge_reservation";

    @BindView(R.id.txtInfoTitle)
    TextView txtInfoTitle;
    @BindView(R.id.txtInfoDate)
    TextView txtInfoDate;
    @BindView(R.id.txtInfoTime)
    TextView txtInfoTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reservation_info, container, false);
        ButterKnife.bind(this, view);
        ConciergeReservation reservation = gson.fromJson(getArguments().getString(KEY_CONCIERGE_RESERVATION),
                ConciergeReservation.class);
        txtInfoTitle.setText(reservation.getDisplayMessage());
        txtInfoDate.setText(reservation.getDate());
        txtInfoTime.setText(reservation.getTime());
        return view;
    }
}
