/*
 * Describes one request for tee-time data: the course view, chosen slot and tee, resource search
 * criteria, a multi-slot reservation request and lottery criteria, together with switches that say
 * which pieces to load and ids that scope them. The only constructor takes those six references,
 * so every caller must supply them, though it may pass null; every other field keeps its default
 * until a setter changes it. TeeTimeManager.loadTeeTimeData hands an instance unchanged to
 * TeeTimeOperations.loadTeeTimeData; nothing in this class acts on the switches itself.
 */
package com.normevo.millreef.dao.teetime;

import java.util.ArrayList;

public class TeeTimeDataCriteria {

    private CourseViewTeeTime courseView;
    private TimeSlotTeeTime selectedSlot;
    private TeeSlot selectedTee;
    private CourseResourceSearchCriteria courseResourceSearchCriteria;
    private TeeTimeMultiReservationRequest teeTimeReservationRequest;
    private ArrayList<LotteryCriteria> lotteryCriterias;

    /**
     * Four switches default to on (activity check, slot lock, course resources, three latest
     * reservations) and seven to off, so a caller that only fills the constructor arguments asks
     * for those four and nothing else.
     */
    private boolean checkMemberActivitiyAllowed = true;
    private boolean lockSlot = true;
    private boolean loadCourseResource = true;
    private boolean loadThreeLatestReservations = true;
    private boolean loadCaddieAvailableTimings = false;
    private boolean loadMemberBuddies = false;
    private boolean populateNearestSlot = false;
    private boolean populateConsecutiveSlots = false;
    private boolean populateLotteryData = false;
    private boolean populateReservation = false;
    private boolean populateGroupMemberIds = false;
    /**
     * Both ids default to 0, and nothing here rejects 0 or negative values, so a caller that needs
     * a specific member or reservation must set them explicitly.
     */
    private int memberId = 0;
    private int reservationId = 0;
    /**
     * Defaults to 1; the setter accepts any int, including 0 or negatives, without checking.
     */
    private int numberOfConsecutiveSlots = 1;
    /**
     * Not set by the constructor, so it stays null until setGroupMemberCriterias is called, even
     * when populateGroupMemberIds is true.
     */
    private ArrayList<GroupMemberCriteria> groupMemberCriterias;

    /**
     * Stores the six references as given, with no null checks or copies, so later changes to a
     * passed list show through here.
     */
    public TeeTimeDataCriteria(CourseViewTeeTime courseView, TimeSlotTeeTime selectedSlot, TeeSlot selectedTee, CourseResourceSearchCriteria courseResourceSearchCriteria, TeeTimeMultiReservationRequest teeTimeReservationRequest, ArrayList<LotteryCriteria> lotteryCriterias) {
        this.courseView = courseView;
        this.selectedSlot = selectedSlot;
        this.selectedTee = selectedTee;
        this.courseResourceSearchCriteria = courseResourceSearchCriteria;
        this.teeTimeReservationRequest = teeTimeReservationRequest;
        this.lotteryCriterias = lotteryCriterias;
    }

    public boolean isCheckMemberActivitiyAllowed() {
        return checkMemberActivitiyAllowed;
    }

    public void setCheckMemberActivitiyAllowed(boolean checkMemberActivitiyAllowed) {
        this.checkMemberActivitiyAllowed = checkMemberActivitiyAllowed;
    }

    public boolean isLockSlot() {
        return lockSlot;
    }

    public void setLockSlot(boolean lockSlot) {
        this.lockSlot = lockSlot;
    }

    public boolean isLoadCourseResource() {
        return loadCourseResource;
    }

    public void setLoadCourseResource(boolean loadCourseResource) {
        this.loadCourseResource = loadCourseResource;
    }

    public boolean isLoadThreeLatestReservations() {
        return loadThreeLatestReservations;
    }

    public void setLoadThreeLatestReservations(boolean loadThreeLatestReservations) {
        this.loadThreeLatestReservations = loadThreeLatestReservations;
    }

    public boolean isLoadCaddieAvailableTimings() {
        return loadCaddieAvailableTimings;
    }

    public void setLoadCaddieAvailableTimings(boolean loadCaddieAvailableTimings) {
        this.loadCaddieAvailableTimings = loadCaddieAvailableTimings;
    }

    public boolean isLoadMemberBuddies() {
        return loadMemberBuddies;
    }

    public void setLoadMemberBuddies(boolean loadMemberBuddies) {
        this.loadMemberBuddies = loadMemberBuddies;
    }

    public boolean isPopulateNearestSlot() {
        return populateNearestSlot;
    }

    public void setPopulateNearestSlot(boolean populateNearestSlot) {
        this.populateNearestSlot = populateNearestSlot;
    }

    public boolean isPopulateConsecutiveSlots() {
        return populateConsecutiveSlots;
    }

    public void setPopulateConsecutiveSlots(boolean populateConsecutiveSlots) {
        this.populateConsecutiveSlots = populateConsecutiveSlots;
    }

    public boolean isPopulateLotteryData() {
        return populateLotteryData;
    }

    public void setPopulateLotteryData(boolean populateLotteryData) {
        this.populateLotteryData = populateLotteryData;
    }

    /**
     * This flag and reservationId are independent; turning the flag on does not set the id, which
     * stays 0 unless setReservationId is called.
     */
    public boolean isPopulateReservation() {
        return populateReservation;
    }

    public void setPopulateReservation(boolean populateReservation) {
        this.populateReservation = populateReservation;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getReservationId() {
        return reservationId;
    }

    public void setReservationId(int reservationId) {
        this.reservationId = reservationId;
    }

    public int getNumberOfConsecutiveSlots() {
        return numberOfConsecutiveSlots;
    }

    public void setNumberOfConsecutiveSlots(int numberOfConsecutiveSlots) {
        this.numberOfConsecutiveSlots = numberOfConsecutiveSlots;
    }

    public CourseViewTeeTime getCourseView() {
        return courseView;
    }

    public void setCourseView(CourseViewTeeTime courseView) {
        this.courseView = courseView;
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

    public CourseResourceSearchCriteria getCourseResourceSearchCriteria() {
        return courseResourceSearchCriteria;
    }

    public void setCourseResourceSearchCriteria(CourseResourceSearchCriteria courseResourceSearchCriteria) {
        this.courseResourceSearchCriteria = courseResourceSearchCriteria;
    }

    /**
     * Holds the multi-slot request type, the same one TeeTimeManager.reserveNewTime and the
     * multi-request unlock methods accept.
     */
    public TeeTimeMultiReservationRequest getTeeTimeReservationRequest() {
        return teeTimeReservationRequest;
    }

    public void setTeeTimeReservationRequest(TeeTimeMultiReservationRequest teeTimeReservationRequest) {
        this.teeTimeReservationRequest = teeTimeReservationRequest;
    }

    /**
     * Returns the list held since construction or the last setter, possibly null, not a copy.
     */
    public ArrayList<LotteryCriteria> getLotteryCriterias() {
        return lotteryCriterias;
    }

    public void setLotteryCriterias(ArrayList<LotteryCriteria> lotteryCriterias) {
        this.lotteryCriterias = lotteryCriterias;
    }

    public boolean isPopulateGroupMemberIds() {
        return populateGroupMemberIds;
    }

    public void setPopulateGroupMemberIds(boolean populateGroupMemberIds) {
        this.populateGroupMemberIds = populateGroupMemberIds;
    }

    public ArrayList<GroupMemberCriteria> getGroupMemberCriterias() {
        return groupMemberCriterias;
    }

    public void setGroupMemberCriterias(ArrayList<GroupMemberCriteria> groupMemberCriterias) {
        this.groupMemberCriterias = groupMemberCriterias;
    }
}
