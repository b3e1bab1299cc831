package com.normevo.millreef.dao.teetime;

/**
 * A member's request in a tee-time lottery, as the tee sheet lists it under a lottery slot.
 */
public class LotteryReservationTeeTime {
    private String displayName;
    /** The preferred time, "h:mm a". */
    private String time;

    public LotteryReservationTeeTime() {
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getTime() {
        return time;
    }
}
