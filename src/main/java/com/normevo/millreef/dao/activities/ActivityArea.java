package com.normevo.millreef.dao.activities;

/**
 * A place of an activity (a court, a studio).
 */
public class ActivityArea {
    private Integer areaId;

    public ActivityArea() {
    }

    public Integer getAreaId() {
        return areaId;
    }
}
