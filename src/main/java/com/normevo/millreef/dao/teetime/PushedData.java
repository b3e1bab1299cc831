package com.normevo.millreef.dao.teetime;

/**
 * One change of the tee sheet reported by a poll: which course (venueId), date, row time and tee
 * changed, and the cursor for the next poll.
 */
public class PushedData {
    private int reservationId;
    private int venueId;
    /** "MM/dd/yyyy" */
    private String blockDate;
    private String time;
    private String label;
    private int timeIntervalOrder;
    private String lastRequest;
    private String blockStatus;

    public PushedData() {
    }

    public int getReservationId() {
        return reservationId;
    }

    public int getVenueId() {
        return venueId;
    }

    public String getBlockDate() {
        return blockDate;
    }

    public String getTime() {
        return time;
    }

    public String getLabel() {
        return label;
    }

    public int getTimeIntervalOrder() {
        return timeIntervalOrder;
    }

    public String getLastRequest() {
        return lastRequest;
    }

    public String getBlockStatus() {
        return blockStatus;
    }
}
