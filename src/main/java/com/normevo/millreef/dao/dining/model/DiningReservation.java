/*
 * Carries one dining booking both ways: it is filled from the server when loaded, and filled by
 * setters before a reserve call. It has plain fields and no checks, so every rule on ids, party
 * size or times is left to the callers.
 */
package com.normevo.millreef.dao.dining.model;

import java.util.ArrayList;

/**
 * A dining reservation as the server keeps it, and the body of the reserve request (reservation id
 * 0 = new). The details hold the owner first, then the guests.
 */
public class DiningReservation {
    private int reservationId;
    private int memberId;
    private String memberName;
    /**
     * userId and userType have setters only, so this class writes them for the request but never
     * reads them.
     */
    private int userId;
    private int userType;
    /**
     * No setter, so a new DiningReservation() keeps siteId 0.
     */
    private int siteId;
    /**
     * locationId, locationName and diningLocation are set separately, and no setter updates the
     * others, so all three must be set when the room changes.
     */
    private int locationId;
    private String locationName;
    private DiningLocation diningLocation;
    /** "MM/dd/yyyy" */
    private String date;
    /** "h:mm a" */
    private String startTime;
    /**
     * partySize and guestCount are separate ints that nothing here ties together; only partySize
     * can be read back.
     */
    private int partySize;
    private int guestCount;
    /**
     * A String with a setter only, never read in this class.
     */
    private String sequenceNumber;
    private String memberComments;
    /**
     * No setter, so a new instance reads false here.
     */
    private boolean editable;
    private ArrayList<Integer> invitedBuddyIds;
    private ArrayList<DiningReservationDetail> diningReservationDetails;

    public DiningReservation() {
    }

    public int getReservationId() {
        return reservationId;
    }

    public void setReservationId(int reservationId) {
        this.reservationId = reservationId;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getSiteId() {
        return siteId;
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

    public DiningLocation getDiningLocation() {
        return diningLocation;
    }

    public void setDiningLocation(DiningLocation diningLocation) {
        this.diningLocation = diningLocation;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getPartySize() {
        return partySize;
    }

    public void setPartySize(int partySize) {
        this.partySize = partySize;
    }

    public void setGuestCount(int guestCount) {
        this.guestCount = guestCount;
    }

    public void setSequenceNumber(String sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public String getMemberComments() {
        return memberComments;
    }

    public void setMemberComments(String memberComments) {
        this.memberComments = memberComments;
    }

    public boolean isEditable() {
        return editable;
    }

    public ArrayList<Integer> getInvitedBuddyIds() {
        return invitedBuddyIds;
    }

    public void setInvitedBuddyIds(ArrayList<Integer> invitedBuddyIds) {
        this.invitedBuddyIds = invitedBuddyIds;
    }

    /**
     * Returns the stored list itself, so adding or removing details changes this reservation; it
     * is null until set.
     */
    public ArrayList<DiningReservationDetail> getDiningReservationDetails() {
        return diningReservationDetails;
    }

    public void setDiningReservationDetails(ArrayList<DiningReservationDetail> diningReservationDetails) {
        this.diningReservationDetails = diningReservationDetails;
    }
}
