/*
 * Holds the club's tee-time settings as private fields that are read through getters only. No
 * method here writes a field, and the constructor sets nothing, so each field keeps its Java
 * default (false, 0 or null) unless it is filled by other means. The list getters return the
 * stored ArrayList itself rather than a copy, so a caller that edits a returned list changes these
 * settings.
 */
package com.normevo.millreef.dao.teetime;

import java.util.ArrayList;

/**
 * The club's tee-time settings; a course's own advance booking days win over the club's (Course).
 */
public class TeeTimeProperties {
    private boolean memberOrGuestMandatoryForReservation;
    /** 1 additional guest, 2 TBD, 3 empty. */
    private int makeEmptyRowsTBDorAdditionalGuestOnline;
    /**
     * Null rather than empty when never filled, so check before iterating.
     */
    private ArrayList<String> guestTypes;
    /**
     * Null when never filled, like every list field here.
     */
    private ArrayList<Integer> allowedMemberTypeIds;
    private boolean activityAllowed;
    private boolean otherMembersVisible;
    private String resourceLabel;
    private boolean showResourcesLegends;
    /** Hours; <= 0 = no deadline. */
    private int reservationDeadline;
    /** Minutes. */
    private int onlineTeeSheetTimeout;
    /**
     * Left at 0 when unset, as with every int field in this class.
     */
    private int defaultCourseId;
    /** 0 drop-down picker, 1 course buttons. */
    private int courseNamesViewType;
    /**
     * Null when never filled; callers must check it before looping over the time groups.
     */
    private ArrayList<TimeGroup> timeGroups;
    /**
     * Club-wide value; per the class comment, a course's own value takes precedence over this one.
     */
    private int advanceBookingDays;
    private int viewSheetBeyondAdvanceBookingDays;
    private int noOfSelectableSlots;
    private boolean showConsecutiveSlotsSelectionOption;
    private int maximumNumberOfConsecutiveSlotsAllowed;
    /**
     * Held as an int rather than a boolean, so callers compare it with a number; the code here
     * fixes no meaning for its values.
     */
    private int enableMultiReservation;

    public TeeTimeProperties() {
    }

    public boolean isMemberOrGuestMandatoryForReservation() {
        return memberOrGuestMandatoryForReservation;
    }

    public int getMakeEmptyRowsTBDorAdditionalGuestOnline() {
        return makeEmptyRowsTBDorAdditionalGuestOnline;
    }

    public ArrayList<String> getGuestTypes() {
        return guestTypes;
    }

    public ArrayList<Integer> getAllowedMemberTypeIds() {
        return allowedMemberTypeIds;
    }

    public boolean isActivityAllowed() {
        return activityAllowed;
    }

    public boolean isOtherMembersVisible() {
        return otherMembersVisible;
    }

    public String getResourceLabel() {
        return resourceLabel;
    }

    public boolean isShowResourcesLegends() {
        return showResourcesLegends;
    }

    public int getReservationDeadline() {
        return reservationDeadline;
    }

    public int getOnlineTeeSheetTimeout() {
        return onlineTeeSheetTimeout;
    }

    public int getDefaultCourseId() {
        return defaultCourseId;
    }

    public int getCourseNamesViewType() {
        return courseNamesViewType;
    }

    public ArrayList<TimeGroup> getTimeGroups() {
        return timeGroups;
    }

    public int getAdvanceBookingDays() {
        return advanceBookingDays;
    }

    public int getViewSheetBeyondAdvanceBookingDays() {
        return viewSheetBeyondAdvanceBookingDays;
    }

    public int getNoOfSelectableSlots() {
        return noOfSelectableSlots;
    }

    public boolean isShowConsecutiveSlotsSelectionOption() {
        return showConsecutiveSlotsSelectionOption;
    }

    public int getMaximumNumberOfConsecutiveSlotsAllowed() {
        return maximumNumberOfConsecutiveSlotsAllowed;
    }

    public int getEnableMultiReservation() {
        return enableMultiReservation;
    }
}
