package com.normevo.millreef.dao.teetime;

import java.util.ArrayList;

/**
 * One row of the tee sheet: a time and its tees.
 */
public class TimeSlotTeeTime {
    private ArrayList<TeeSlot> tees;
    /** "hh:mm a" */
    private String time;
    private String parentTime;
    private int position;
    private int playerPosition;
    private boolean onlineAcivityAllowed;
    private boolean defaultSelection;
    private boolean longTapEnabled;

    public TimeSlotTeeTime() {
    }

    /**
     * Shallow copy: the copy shares the list of tees and the TeeSlot objects.
     */
    public TimeSlotTeeTime(TimeSlotTeeTime other) {
        this.tees = other.tees;
        this.time = other.time;
        this.parentTime = other.parentTime;
        this.position = other.position;
        this.playerPosition = other.playerPosition;
        this.onlineAcivityAllowed = other.onlineAcivityAllowed;
        this.defaultSelection = other.defaultSelection;
        this.longTapEnabled = other.longTapEnabled;
    }

    /**
     * One tee of a row as a cell of the sheet: the row's time and flags with only that tee, and
     * the player position that a booking takes.
     */
    public TimeSlotTeeTime(TimeSlotTeeTime row, TeeSlot tee, int playerPosition) {
        this(row);
        this.tees = new ArrayList<>();
        this.tees.add(tee);
        this.playerPosition = playerPosition;
    }

    public ArrayList<TeeSlot> getTees() {
        return tees;
    }

    public String getTime() {
        return time;
    }

    public String getParentTime() {
        return parentTime;
    }

    public int getPosition() {
        return position;
    }

    public int getPlayerPosition() {
        return playerPosition;
    }

    public boolean isOnlineAcivityAllowed() {
        return onlineAcivityAllowed;
    }

    public boolean isDefaultSelection() {
        return defaultSelection;
    }

    public boolean isLongTapEnabled() {
        return longTapEnabled;
    }

    public void setLongTapEnabled(boolean longTapEnabled) {
        this.longTapEnabled = longTapEnabled;
    }
}
