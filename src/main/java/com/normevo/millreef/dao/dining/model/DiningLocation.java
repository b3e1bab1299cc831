package com.normevo.millreef.dao.dining.model;

/**
 * A dining room of a site: its largest party, the minutes between the offered times and whether
 * each guest's head count is asked for.
 */
public class DiningLocation {
    private int locationId;
    private String locationName;
    private int reservationSlotDuration;
    private int maxCapacity;
    private boolean showHeadCount;
    private boolean selected;

    public DiningLocation() {
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public int getReservationSlotDuration() {
        return reservationSlotDuration;
    }

    public void setReservationSlotDuration(int reservationSlotDuration) {
        this.reservationSlotDuration = reservationSlotDuration;
    }

    public int getMaxCapacity() {
        return maxCapacity;
    }

    public boolean isShowHeadCount() {
        return showHeadCount;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
