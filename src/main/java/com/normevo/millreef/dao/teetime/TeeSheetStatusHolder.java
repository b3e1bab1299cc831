package com.normevo.millreef.dao.teetime;

import android.widget.LinearLayout;

/**
 * View tag of a booked player cell: its row, the player's position and the details panel.
 */
public class TeeSheetStatusHolder {
    private final TimeSlotTeeTime timeSlotTeeTime;
    private final int playerIndex;
    private final LinearLayout linearLayout;

    public TeeSheetStatusHolder(TimeSlotTeeTime timeSlotTeeTime, int playerIndex, LinearLayout linearLayout) {
        this.timeSlotTeeTime = timeSlotTeeTime;
        this.playerIndex = playerIndex;
        this.linearLayout = linearLayout;
    }

    public TimeSlotTeeTime getTimeSlotTeeTime() {
        return timeSlotTeeTime;
    }

    public int getPlayerIndex() {
        return playerIndex;
    }

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }
}
