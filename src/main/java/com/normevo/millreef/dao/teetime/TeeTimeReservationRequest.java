package com.normevo.millreef.dao.teetime;

import com.normevo.millreef.dao.activities.Reservation;

/**
 * A change of a booked tee time (TeeTimeManager.reserve): the reservation with its players as
 * they are to be.
 */
public class TeeTimeReservationRequest extends Reservation {
    private ReservationTeeTimeExtended teeTimeReservation;

    public TeeTimeReservationRequest() {
    }

    public TeeTimeReservationRequest(SheetRequestHeader requestHeader, ReservationTeeTimeExtended teeTimeReservation) {
        setSheetRequestHeader(requestHeader);
        this.teeTimeReservation = teeTimeReservation;
    }
}
