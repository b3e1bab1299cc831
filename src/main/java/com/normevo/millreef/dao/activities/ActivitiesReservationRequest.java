package com.normevo.millreef.dao.activities;

/**
 * A request about one activity reservation, with the sheet request header of the member.
 */
public class ActivitiesReservationRequest extends Reservation {
    private ActivityReservation reservationActivities;

    public ActivitiesReservationRequest() {
    }

    public void setReservationActivities(ActivityReservation reservationActivities) {
        this.reservationActivities = reservationActivities;
    }
}
