package com.normevo.millreef.dao.activities;

/**
 * A time slot of an activity sheet with the reservation that holds it.
 */
public class ActivitySlot {
    private ActivityReservation reservationActivities;
    private String startTime;
    private String endTime;

    public ActivitySlot() {
    }

    public void setReservationActivities(ActivityReservation reservationActivities) {
        this.reservationActivities = reservationActivities;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
