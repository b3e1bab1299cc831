package com.normevo.millreef.model.event;

/**
 * A club event as the server sends it. Dining also uses one as a carrier of a link: name = title,
 * description = URL.
 */
public class Event {
    private int eventId;
    private String eventName;
    private String description;
    /** "MM/dd/yyyy" */
    private String eventDate;
    private String reservationStartTime;
    private int maxMemberHeadCount;
    private int locationId;
    private int siteId;

    public Event() {
    }

    public int getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEventDate() {
        return eventDate;
    }

    public String getReservationStartTime() {
        return reservationStartTime;
    }

    public int getMaxMemberHeadCount() {
        return maxMemberHeadCount;
    }

    public int getLocationId() {
        return locationId;
    }

    public int getSiteId() {
        return siteId;
    }
}
