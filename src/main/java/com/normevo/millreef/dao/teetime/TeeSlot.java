/*
 * Carries one tee of a sheet row, as it comes in the rows of loadCourseView or alone from
 * getTeeSlot. Getters alone cover the server's fields, and setters exist only for availability and
 * the screen's flags. getFreePlaces counts free positions by looking at the players alone. The
 * label and interval order pair identifies the tee: CourseViewTeeTime.markDirty matches on it, and
 * LotteryReservationTeeTime's constructor copies it along with lotteryId.
 */
package com.normevo.millreef.dao.teetime;

import com.normevo.millreef.model.event.Event;

import java.util.ArrayList;

/**
 * One tee of a sheet row, with its player positions. teeSlotType: 10 event, 7 lottery, 4 group
 * block. The flags after availability are the screen's own state of the tee.
 */
public class TeeSlot {
    private int teeSlotType;
    private Event event;
    /**
     * LotteryReservationTeeTime's constructor copies this value into a lottery request.
     */
    private int lotteryId;
    private GroupBlock groupBlock;
    private CrossOverTimeSlot crossOverTimeSlot;
    /**
     * These are the members' lottery requests listed under this tee when it is a lottery slot.
     */
    private ArrayList<LotteryReservationTeeTime> lotteryReservations;
    /**
     * Each entry is one player position. An entry whose player is null counts as free.
     */
    private ArrayList<PlayerSlot> playerSlots;
    /**
     * Together with timeIntervalOrder, this identifies the tee within its row, so both must match
     * a pushed change.
     */
    private String teeOffLabel;
    private int timeIntervalOrder;
    /** "dirty" once a poll reported a change of this tee. */
    private String availability;
    private int position;
    private boolean showReservations;
    private boolean loading;
    private boolean longTapEnabled;
    private boolean addSingleReservation;
    private boolean showFragment;

    public TeeSlot() {
    }

    public int getTeeSlotType() {
        return teeSlotType;
    }

    public Event getEvent() {
        return event;
    }

    public int getLotteryId() {
        return lotteryId;
    }

    public GroupBlock getGroupBlock() {
        return groupBlock;
    }

    public CrossOverTimeSlot getCrossOverTimeSlot() {
        return crossOverTimeSlot;
    }

    public ArrayList<LotteryReservationTeeTime> getLotteryReservations() {
        return lotteryReservations;
    }

    public ArrayList<PlayerSlot> getPlayerSlots() {
        return playerSlots;
    }

    /** The player positions that nobody holds. */
    public int getFreePlaces() {
        // Counts only the entries whose player is null, whatever their reservation holds. For
        // example, four positions with players in the first two give 2. A missing or empty list
        // gives 0, which reads the same as a full tee.
        int free = 0;
        // The null check sits in the loop condition, so a null list ends the loop before any get.
        for (int i = 0; playerSlots != null && i < playerSlots.size(); i++) {
            free += playerSlots.get(i).getPlayer() == null ? 1 : 0;
        }
        return free;
    }

    public String getTeeOffLabel() {
        return teeOffLabel;
    }

    public int getTimeIntervalOrder() {
        return timeIntervalOrder;
    }

    public String getAvailability() {
        return availability;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isShowReservations() {
        return showReservations;
    }

    public void setShowReservations(boolean showReservations) {
        this.showReservations = showReservations;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLongTapEnabled() {
        return longTapEnabled;
    }

    public void setLongTapEnabled(boolean longTapEnabled) {
        this.longTapEnabled = longTapEnabled;
    }

    public boolean isAddSingleReservation() {
        return addSingleReservation;
    }

    public void setAddSingleReservation(boolean addSingleReservation) {
        this.addSingleReservation = addSingleReservation;
    }

    public boolean isShowFragment() {
        return showFragment;
    }

    public void setShowFragment(boolean showFragment) {
        this.showFragment = showFragment;
    }
}
