/*
 * Extends Reservation with a list of extended tee-time reservations, so several slots can travel
 * in one request alongside the inherited sheet request header.
 */
package com.normevo.millreef.dao.teetime;

import com.normevo.millreef.dao.activities.Reservation;

import java.util.ArrayList;

public class TeeTimeMultiReservationRequest extends Reservation {
    private ArrayList<ReservationTeeTimeExtended> teeTimeReservations;

    /**
     * Leaves the list null and the header at whatever Reservation sets by default.
     */
    public TeeTimeMultiReservationRequest() {


    }

    public TeeTimeMultiReservationRequest(SheetRequestHeader requestHeader, ArrayList<ReservationTeeTimeExtended> teeTimeReservations) {
        setSheetRequestHeader(requestHeader);
        setTeeTimeReservations(teeTimeReservations);

    }

    public ArrayList<ReservationTeeTimeExtended> getTeeTimeReservations() {
        return teeTimeReservations;
    }

    public void setTeeTimeReservations(ArrayList<ReservationTeeTimeExtended> teeTimeReservations) {
        this.teeTimeReservations = teeTimeReservations;
    }
}
