package com.normevo.millreef.dao.teetime;

import java.util.ArrayList;

/**
 * A member's request in a tee-time lottery, as the tee sheet lists it under a lottery slot; as the
 * app sends one, the lottery's slot on that day with its players.
 */
public class LotteryReservationTeeTime {
    private String displayName;
    /** The preferred time, "h:mm a". */
    private String time;
    /** "MM/dd/yyyy" */
    private String date;
    private int lotteryId;
    private int courseId;
    private String teeOffLabel;
    private int timeIntervalOrder;
    private SheetRequestHeader sheetRequestHeader;
    private ArrayList<PlayerTeeTime> players;

    public LotteryReservationTeeTime() {
    }

    /** A request for the lottery of that tee, on that date and time, by the header's member for these players. */
    public LotteryReservationTeeTime(SheetRequestHeader sheetRequestHeader, String date, String time, TeeSlot tee, ArrayList<PlayerTeeTime> players) {
        this.sheetRequestHeader = sheetRequestHeader;
        this.date = date;
        this.time = time;
        this.lotteryId = tee.getLotteryId();
        this.courseId = sheetRequestHeader.getCourseId();
        this.teeOffLabel = tee.getTeeOffLabel();
        this.timeIntervalOrder = tee.getTimeIntervalOrder();
        this.players = players;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getTime() {
        return time;
    }
}
