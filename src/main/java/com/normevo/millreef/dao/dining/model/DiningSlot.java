package com.normevo.millreef.dao.dining.model;

/**
 * A free sitting: location, day ("MM/dd/yyyy") and start time (the server sends "hh:mm a").
 */
public class DiningSlot {
    private String locationId;
    private String locationName;
    private String date;
    private String startTime;

    public String getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getDate() {
        return date;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
