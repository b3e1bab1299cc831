package com.normevo.millreef.dao.teetime;

import java.util.ArrayList;

/**
 * A reservation with its date and time; as a lottery request (My Reservations) it carries the
 * request's id.
 */
public class ReservationTeeTimeExtended extends ReservationTeeTime {
    private int lotteryRequestId;
    /** "MM/dd/yyyy" */
    private String date;
    /** "h:mm a" */
    private String time;
    /** The tee of a tee-time booking: the course, the tee's label and its time interval order. */
    private int courseId;
    private String teeOffLabel;
    private int timeIntervalOrder;

    public ReservationTeeTimeExtended() {
    }

    /** One slot to book: the tee of that row, on that date, with these players. */
    public ReservationTeeTimeExtended(String date, String time, int courseId, String teeOffLabel, int timeIntervalOrder, ArrayList<PlayerTeeTime> players) {
        this.date = date;
        this.time = time;
        this.courseId = courseId;
        this.teeOffLabel = teeOffLabel;
        this.timeIntervalOrder = timeIntervalOrder;
        setPlayers(players);
    }

    public int getLotteryRequestId() {
        return lotteryRequestId;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getTeeOffLabel() {
        return teeOffLabel;
    }

    public int getTimeIntervalOrder() {
        return timeIntervalOrder;
    }
}
