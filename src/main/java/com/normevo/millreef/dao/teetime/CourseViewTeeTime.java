/*
 * Holds one course's tee sheet for a date as read from the server, and updates it in place when
 * polls report changes. markDirty takes the PushedData list that requestForUpdates delivers and
 * flags each matching tee by setting its availability. It only flags tees: no row is removed or
 * fetched again here.
 */
package com.normevo.millreef.dao.teetime;

import java.util.ArrayList;

/**
 * One course's tee sheet for one date: its rows, the header with the server's client id for
 * polling, and the course's notices.
 */
public class CourseViewTeeTime {
    /**
     * The server fills this header, and it carries the client id that later polls send back.
     */
    private SheetRequestHeader requestHeader;
    private ArrayList<TimeSlotTeeTime> timeSlotsTeeTime;
    private boolean viewBlocked;
    private String message;
    private String onlineBookingStartTime;
    private boolean hideBookingStartTimer;
    private String courseCondition;
    private String courseRestriction;
    private String weather;
    private String courseName;

    public CourseViewTeeTime() {
    }

    public SheetRequestHeader getRequestHeader() {
        return requestHeader;
    }

    public ArrayList<TimeSlotTeeTime> getTimeSlotsTeeTime() {
        return timeSlotsTeeTime;
    }

    public boolean isViewBlocked() {
        return viewBlocked;
    }

    public String getMessage() {
        return message;
    }

    public String getOnlineBookingStartTime() {
        return onlineBookingStartTime;
    }

    public void setOnlineBookingStartTime(String onlineBookingStartTime) {
        this.onlineBookingStartTime = onlineBookingStartTime;
    }

    public boolean isHideBookingStartTimer() {
        return hideBookingStartTimer;
    }

    public String getCourseCondition() {
        return courseCondition;
    }

    public String getCourseRestriction() {
        return courseRestriction;
    }

    public String getWeather() {
        return weather;
    }

    public String getCourseName() {
        return courseName;
    }

    /**
     * Marks "dirty" every tee of these rows that a pushed change names: same row time, same tee
     * label and same time interval order.
     */
    public void markDirty(ArrayList<PushedData> pushedDatas) {
        // A sheet without rows has nothing to mark. An empty change list also leaves every tee
        // untouched.
        if (timeSlotsTeeTime == null) {
            return;
        }
        for (PushedData pushedData : pushedDatas) {
            for (TimeSlotTeeTime timeSlotTeeTime : timeSlotsTeeTime) {
                // Rows match on their time text, ignoring case, so "7:30 AM" matches "7:30 am". A
                // change with no time matches nothing, and rows without tees are skipped. venueId
                // and blockDate are not compared; only time, label and order decide.
                if (timeSlotTeeTime.getTees() == null || pushedData.getTime() == null
                        || !pushedData.getTime().equalsIgnoreCase(timeSlotTeeTime.getTime())) {
                    continue;
                }
                for (TeeSlot teeSlot : timeSlotTeeTime.getTees()) {
                    // A tee needs both the same label, ignoring case, and the same interval order.
                    // A label match with order 1 leaves a tee of order 2 alone. Several tees can
                    // be marked by one change.
                    if (pushedData.getLabel() != null && pushedData.getLabel().equalsIgnoreCase(teeSlot.getTeeOffLabel())
                            && pushedData.getTimeIntervalOrder() == teeSlot.getTimeIntervalOrder()) {
                        // Only availability is overwritten. A tee that is already marked stays
                        // marked, and nothing in this class clears the mark.
                        teeSlot.setAvailability("dirty");
                    }
                }
            }
        }
    }
}
