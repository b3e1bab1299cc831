package com.normevo.millreef.dao.teetime;

/**
 * A time filter of the sheet: 0 all, 1 morning, 2 afternoon, 3 available.
 */
public class TimeGroup {
    private int timeGroupId;
    private boolean active;

    public TimeGroup() {
    }

    public int getTimeGroupId() {
        return timeGroupId;
    }

    public boolean isActive() {
        return active;
    }
}
