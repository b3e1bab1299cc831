/*
 * Plain mutable holder with no logic beyond getters and setters. The sheet fills it before it
 * opens the booking, and the booking reads it, so both sides must agree on which fields are set.
 * RTeeTimeFragment checks reservation first. When reservation is null, it uses a non-empty
 * timeSlotTeeTimes, and otherwise it uses timeSlotTeeTime together with noOfConnectiveSlots.
 */
package com.normevo.millreef.model;

import com.normevo.millreef.dao.teetime.CourseViewTeeTime;
import com.normevo.millreef.dao.teetime.ReservationTeeTimeExtended;
import com.normevo.millreef.dao.teetime.SheetRequestHeader;
import com.normevo.millreef.dao.teetime.TeeTimeProperties;
import com.normevo.millreef.dao.teetime.TimeSlotTeeTime;

import java.util.ArrayList;

/**
 * What the tee sheet hands to the booking (inline in a row or RTeeTimeFragment) through
 * MainActivity.bookTeeTimeDataHolder: the chosen slot or slots and the sheet they came from, or
 * a reservation that MainActivity loaded to show.
 */
public class BookTeeTimeDataHolder {
    private String parentRowTime;
    private TimeSlotTeeTime timeSlotTeeTime;
    /**
     * Used instead of timeSlotTeeTime only when it is non-null and non-empty; an empty list falls
     * back to the single tapped slot.
     */
    private ArrayList<TimeSlotTeeTime> timeSlotTeeTimes;
    private TeeTimeProperties teeTimeProperties;
    /**
     * Its date goes into the heading and into every reservation request, and its course id into
     * each reservation.
     */
    private SheetRequestHeader sheetRequestHeader;
    /**
     * Besides the course name, it gives the sheet rows that consecutive slots are taken from,
     * starting after the tapped slot's position.
     */
    private CourseViewTeeTime courseViewTeeTime;
    /**
     * Defaults to 1, so when no count is set the consecutive-slot loop in RTeeTimeFragment stops
     * after the tapped slot: it adds slots only while fewer than this many are chosen.
     */
    private int noOfConnectiveSlots = 1;
    /**
     * When it is set, the booking screen shows this reservation and ignores the slot fields, so a
     * stale value turns a new booking into a reservation view.
     */
    private ReservationTeeTimeExtended reservation;

    public String getParentRowTime() {
        return parentRowTime;
    }

    public void setParentRowTime(String parentRowTime) {
        this.parentRowTime = parentRowTime;
    }

    public TimeSlotTeeTime getTimeSlotTeeTime() {
        return timeSlotTeeTime;
    }

    public void setTimeSlotTeeTime(TimeSlotTeeTime timeSlotTeeTime) {
        this.timeSlotTeeTime = timeSlotTeeTime;
    }

    public ArrayList<TimeSlotTeeTime> getTimeSlotTeeTimes() {
        return timeSlotTeeTimes;
    }

    public void setTimeSlotTeeTimes(ArrayList<TimeSlotTeeTime> timeSlotTeeTimes) {
        this.timeSlotTeeTimes = timeSlotTeeTimes;
    }

    public TeeTimeProperties getTeeTimeProperties() {
        return teeTimeProperties;
    }

    public void setTeeTimeProperties(TeeTimeProperties teeTimeProperties) {
        this.teeTimeProperties = teeTimeProperties;
    }

    public SheetRequestHeader getSheetRequestHeader() {
        return sheetRequestHeader;
    }

    public void setSheetRequestHeader(SheetRequestHeader sheetRequestHeader) {
        this.sheetRequestHeader = sheetRequestHeader;
    }

    public CourseViewTeeTime getCourseViewTeeTime() {
        return courseViewTeeTime;
    }

    public void setCourseViewTeeTime(CourseViewTeeTime courseViewTeeTime) {
        this.courseViewTeeTime = courseViewTeeTime;
    }

    public int getNoOfConnectiveSlots() {
        return noOfConnectiveSlots;
    }

    public void setNoOfConnectiveSlots(int noOfConnectiveSlots) {
        this.noOfConnectiveSlots = noOfConnectiveSlots;
    }

    public ReservationTeeTimeExtended getReservation() {
        return reservation;
    }

    public void setReservation(ReservationTeeTimeExtended reservation) {
        this.reservation = reservation;
    }
}
