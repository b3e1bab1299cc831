package com.normevo.millreef.dao.events;

/**
 * A member's reservation for a club event, as the server sends it.
 */
public class EventReservation {
    private int reservationId;
    private int eventId;
    private int memberId;
    private String memberName;
    private int partySize;
    /** "MM/dd/yyyy" */
    private String date;
    /** "h:mm a" */
    private String time;

    public String getMemberName() {
        return memberName;
    }

    public int getPartySize() {
        return partySize;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
