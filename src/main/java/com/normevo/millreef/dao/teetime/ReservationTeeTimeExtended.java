package com.normevo.millreef.dao.teetime;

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

    public ReservationTeeTimeExtended() {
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
}
