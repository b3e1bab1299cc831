package com.normevo.millreef.dao.activities;

/**
 * One booking of an activity area: the day and the start and end times.
 */
public class ActivityReservation {
    private int activityId;
    private Integer areaId;
    /** "MM/dd/yyyy" */
    private String reservationDate;
    /** "h:mm a" */
    private String reservationStartTime;
    /** "h:mm a" */
    private String reservationEndTime;

    public ActivityReservation() {
    }

    public int getActivityId() {
        return activityId;
    }

    public Integer getAreaId() {
        return areaId;
    }

    public String getReservationDate() {
        return reservationDate;
    }

    public String getReservationStartTime() {
        return reservationStartTime;
    }

    public String getReservationEndTime() {
        return reservationEndTime;
    }
}
