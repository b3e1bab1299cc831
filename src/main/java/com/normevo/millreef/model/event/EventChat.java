package com.normevo.millreef.model.event;

/**
 * What a buddy chat share is about: an event (0 = none) and a reservation.
 */
public class EventChat {
    private final int eventId;
    private final int reservationId;

    public EventChat(int eventId, int reservationId) {
        this.eventId = eventId;
        this.reservationId = reservationId;
    }

    public int getEventId() {
        return eventId;
    }

    public int getReservationId() {
        return reservationId;
    }
}
