package com.normevo.millreef.dao.dining.model;

/**
 * The search for free sittings: location (0 = every location of the site), party size, day
 * ("MM/dd/yyyy") and time ("h:mm a", or null when times are not offered).
 */
public class UnreservedDiningSlotSearchCriteria {
    private int locationId;
    private int partySize;
    private String date;
    private String time;
    private int siteId;

    public UnreservedDiningSlotSearchCriteria(int locationId, int partySize, String date, String time, int siteId) {
        this.locationId = locationId;
        this.partySize = partySize;
        this.date = date;
        this.time = time;
        this.siteId = siteId;
    }
}
