/*
 * Reuses the spa reservation screen for an activity reservation. The parent calls showReservation
 * from onCreateView after binding the views, and this override reads a ConciergeReservation from
 * the arguments to fill the title, date and time. It sets no details text.
 */
package com.normevo.millreef.fragments.activities.activitiesdecoupled;

import com.normevo.millreef.fragments.spa.SpaReservationFragment;
import com.normevo.millreef.model.concierge.ConciergeReservation;

/**
 * One activity reservation, read-only, on the spa reservation's screen. Arguments:
 * "key_concierge_reservation" (JSON ConciergeReservation).
 */
public class ActivitiesDetailsFragment extends SpaReservationFragment {
    public static final String KEY_CONCIERGE_RESERVATION = "key_concierge_reservation";

    @Override
    protected void showReservation() {
        ConciergeReservation reservation = gson.fromJson(getArguments().getString(KEY_CONCIERGE_RESERVATION),
                ConciergeReservation.class);
        txtInfoTitle.setText(reservation.getDisplayMessage());
        txtInfoDate.setText(reservation.getDate());
        txtInfoTime.setText(reservation.getTime());
    }
}
