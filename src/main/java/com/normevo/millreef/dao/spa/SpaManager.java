/*
 * Fetches one spa reservation: loadReservationById posts the member and reservation ids to
 * "spa/reservation" through ClubClient, using the stored context, and hands the answer, read as a
 * SpaReservation, to the callback.
 */
package com.normevo.millreef.dao.spa;

import android.content.Context;

import com.normevo.millreef.callbacks.OnFetchData;
import com.normevo.millreef.dao.ClubClient;

/**
 * Spa reservations on the club server.
 */
public class SpaManager {
    private final Context context;

    public SpaManager(Context context) {
        this.context = context;
    }

    /** -> SpaReservation */
    public void loadReservationById(int memberId, int reservationId, OnFetchData callBack) {
        ClubClient.post(context, "spa/reservation", ClubClient.params("memberId", memberId, "reservationId", reservationId),
                SpaReservation.class, callBack);
    }
}
