/*
 * Mostly a data carrier. Its fields decide how a row is drawn and which cancel choices are
 * offered. Setters let the client build header rows and change date, time, message, lottery and
 * some cancel fields. showCancelReasonPopup, cancelReasonMandatory and
 * allowPartialCancelReservation have getters only. The int constructor makes a cancel body that
 * starts with just the id set.
 */
package com.normevo.millreef.model.concierge;

/**
 * One row of My Reservations: a reservation of any module (activityType 21 tee time, 23 event,
 * 29 spa, 32 dining, 210 activities), a tee-time lottery request, or a member's section header.
 * It is also the cancel request body: the cancel reason and the delete-for-me/everyone choice go
 * back with it.
 */
public class ConciergeReservation {
    /**
     * The only field that the int constructor sets.
     */
    private int reservationId;
    /**
     * Stays 0 after the int constructor until setActivityType is called, and 0 matches none of the
     * module numbers listed above.
     */
    private int activityType;
    /**
     * Has a getter but no setter, so within this class nothing but its initial value ever reaches
     * it.
     */
    private int memberId;
    /** "MM/dd/yyyy" */
    private String date;
    /** "h:mm a" */
    private String time;
    private String displayMessage;
    /**
     * Header rows and reservation rows share this class, and this flag is what tells them apart;
     * sectionName holds the header text.
     */
    private boolean section;
    private String sectionName;
    private boolean lotteryRequest;
    private String cancellationMessage;
    private boolean showCancelReasonPopup;
    private boolean cancelReasonMandatory;
    private boolean allowCancelReservation;
    private boolean allowPartialCancelReservation;
    private boolean deleteForEveryOneEnabled;
    /**
     * Has a setter but no getter here, as does cancelReservationText, so within this class the
     * value is only written and then carried back in the cancel request body.
     */
    private boolean deleteForMeEnabled;
    private String cancelReservationText;

    public ConciergeReservation() {
    }

    /**
     * Every other field keeps Java's default of 0, false or null, so any flag or text the cancel
     * request needs must be set afterwards through the setters.
     */
    public ConciergeReservation(int reservationId) {
        this.reservationId = reservationId;
    }

    public int getReservationId() {
        return reservationId;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public int getMemberId() {
        return memberId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public boolean isSection() {
        return section;
    }

    public void setSection(boolean section) {
        this.section = section;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public boolean isLotteryRequest() {
        return lotteryRequest;
    }

    public void setLotteryRequest(boolean lotteryRequest) {
        this.lotteryRequest = lotteryRequest;
    }

    public String getCancellationMessage() {
        return cancellationMessage;
    }

    public void setCancellationMessage(String cancellationMessage) {
        this.cancellationMessage = cancellationMessage;
    }

    public boolean isShowCancelReasonPopup() {
        return showCancelReasonPopup;
    }

    public boolean isCancelReasonMandatory() {
        return cancelReasonMandatory;
    }

    public boolean isAllowCancelReservation() {
        return allowCancelReservation;
    }

    public void setAllowCancelReservation(boolean allowCancelReservation) {
        this.allowCancelReservation = allowCancelReservation;
    }

    public boolean isAllowPartialCancelReservation() {
        return allowPartialCancelReservation;
    }

    public boolean isDeleteForEveryOneEnabled() {
        return deleteForEveryOneEnabled;
    }

    public void setDeleteForEveryOneEnabled(boolean deleteForEveryOneEnabled) {
        this.deleteForEveryOneEnabled = deleteForEveryOneEnabled;
    }

    public void setDeleteForMeEnabled(boolean deleteForMeEnabled) {
        this.deleteForMeEnabled = deleteForMeEnabled;
    }

    public void setCancelReservationText(String cancelReservationText) {
        this.cancelReservationText = cancelReservationText;
    }
}
