/*
 * Holds the state gathered for one tee-time booking view: the chosen time slot and tee, a
 * reservation, course resources, recent reservations, caddie timings, lottery times,
 * consecutive-slot data and lists of member ids, plus four flags and a message string. Every
 * member is a plain field with a getter and setter and no logic, so nothing checks that the values
 * agree with each other. Setters store the same object references that getters later return, so
 * changing a list read from here also changes this object's state.
 */
package com.normevo.millreef.dao.teetime;

import java.util.ArrayList;
import java.util.HashMap;

public class TeeTimeData {
    /**
     * Object fields and all list and map fields start as null, not empty, so readers must check
     * for null before iterating until a setter has run.
     */
    private TimeSlotTeeTime selectedSlot;
    private TeeSlot selectedTee;
    private ReservationTeeTime reservation;
    private ArrayList<ResourceTeeTime> courseResources;
    /**
     * Nothing here limits the list to three entries; its size is whatever the setter was given.
     */
    private ArrayList<ReservationTeeTimeExtended> threeLatestReservations;
    private ArrayList<String> caddieAvailableTimings;
    private ArrayList<LotteryTime> lotteryTimes;
    /**
     * The four flags start false and the message starts as an empty string, so an object that was
     * never filled reports no lock, no permitted activity and no popup.
     */
    private boolean slotLocked = false;
    private boolean isMemberActivityAllowed = false;
    private boolean populatedNearestSlot = false;
    private boolean showConsecutiveSlotsConfirmationPoup = false;
    private String consecutiveSlotsMsg = "";
    private ArrayList<ReservationTeeTime> consecutiveSlots;
    /**
     * Keys and values are boxed Integers; a HashMap get for an absent key returns null rather than
     * an empty list.
     */
    private HashMap<Integer, ArrayList<Integer>> consecutiveSlotsIndex;
    /**
     * A list of lists of Integer ids; nothing requires the inner lists to be the same length or
     * non-empty.
     */
    private ArrayList<ArrayList<Integer>>memberIdsForGroups;
    public boolean isSlotLocked() {
        return slotLocked;
    }

    public void setSlotLocked(boolean slotLocked) {
        this.slotLocked = slotLocked;
    }

    public boolean isMemberActivityAllowed() {
        return isMemberActivityAllowed;
    }

    /**
     * The field keeps the is-prefixed name while the parameter drops it, which is why no this
     * qualifier is needed here.
     */
    public void setMemberActivityAllowed(boolean memberActivityAllowed) {
        isMemberActivityAllowed = memberActivityAllowed;
    }

    public boolean isPopulatedNearestSlot() {
        return populatedNearestSlot;
    }

    public void setPopulatedNearestSlot(boolean populatedNearestSlot) {
        this.populatedNearestSlot = populatedNearestSlot;
    }

    public boolean isShowConsecutiveSlotsConfirmationPoup() {
        return showConsecutiveSlotsConfirmationPoup;
    }

    public void setShowConsecutiveSlotsConfirmationPoup(boolean showConsecutiveSlotsConfirmationPoup) {
        this.showConsecutiveSlotsConfirmationPoup = showConsecutiveSlotsConfirmationPoup;
    }

    public String getConsecutiveSlotsMsg() {
        return consecutiveSlotsMsg;
    }

    public void setConsecutiveSlotsMsg(String consecutiveSlotsMsg) {
        this.consecutiveSlotsMsg = consecutiveSlotsMsg;
    }

    public TimeSlotTeeTime getSelectedSlot() {
        return selectedSlot;
    }

    public void setSelectedSlot(TimeSlotTeeTime selectedSlot) {
        this.selectedSlot = selectedSlot;
    }

    public TeeSlot getSelectedTee() {
        return selectedTee;
    }

    public void setSelectedTee(TeeSlot selectedTee) {
        this.selectedTee = selectedTee;
    }

    public ReservationTeeTime getReservation() {
        return reservation;
    }

    public void setReservation(ReservationTeeTime reservation) {
        this.reservation = reservation;
    }

    public ArrayList<ResourceTeeTime> getCourseResources() {
        return courseResources;
    }

    public void setCourseResources(ArrayList<ResourceTeeTime> courseResources) {
        this.courseResources = courseResources;
    }

    public ArrayList<ReservationTeeTimeExtended> getThreeLatestReservations() {
        return threeLatestReservations;
    }

    public void setThreeLatestReservations(ArrayList<ReservationTeeTimeExtended> threeLatestReservations) {
        this.threeLatestReservations = threeLatestReservations;
    }

    public ArrayList<String> getCaddieAvailableTimings() {
        return caddieAvailableTimings;
    }

    public void setCaddieAvailableTimings(ArrayList<String> caddieAvailableTimings) {
        this.caddieAvailableTimings = caddieAvailableTimings;
    }

    public ArrayList<LotteryTime> getLotteryTimes() {
        return lotteryTimes;
    }

    public void setLotteryTimes(ArrayList<LotteryTime> lotteryTimes) {
        this.lotteryTimes = lotteryTimes;
    }

    public ArrayList<ReservationTeeTime> getConsecutiveSlots() {
        return consecutiveSlots;
    }

    public void setConsecutiveSlots(ArrayList<ReservationTeeTime> consecutiveSlots) {
        this.consecutiveSlots = consecutiveSlots;
    }

    public HashMap<Integer, ArrayList<Integer>> getConsecutiveSlotsIndex() {
        return consecutiveSlotsIndex;
    }

    public void setConsecutiveSlotsIndex(HashMap<Integer, ArrayList<Integer>> consecutiveSlotsIndex) {
        this.consecutiveSlotsIndex = consecutiveSlotsIndex;
    }

    public ArrayList<ArrayList<Integer>> getMemberIdsForGroups() {
        return memberIdsForGroups;
    }

    public void setMemberIdsForGroups(ArrayList<ArrayList<Integer>> memberIdsForGroups) {
        this.memberIdsForGroups = memberIdsForGroups;
    }
}
