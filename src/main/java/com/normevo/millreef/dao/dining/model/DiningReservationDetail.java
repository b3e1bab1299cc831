/*
 * Holds one party member's contact data, seat count and e-mail flags with plain getters and
 * setters, and builds a Member from the name, id, e-mail and phone.
 */
package com.normevo.millreef.dao.dining.model;

import com.normevo.millreef.coredata.Member;

/**
 * One person of a dining reservation: the owner or a guest (a member, or an outside guest with
 * member id 0), the seats they take and whether they get the e-mail.
 */
public class DiningReservationDetail {
    private String name;
    private String email;
    private String phoneNumber;
    private int memberId;
    private int reservationDetailId;
    private boolean reservationOwner;
    /**
     * Starts at 1, so a detail made with the no-argument constructor counts one seat until it is
     * changed.
     */
    private int individualPartySize = 1;
    /**
     * sendEmailNotification and validEmail are independent flags, and setting the e-mail changes
     * neither of them.
     */
    private boolean sendEmailNotification;
    private boolean validEmail;
    /**
     * Has a setter only and is never read in this class.
     */
    private int index;

    public DiningReservationDetail() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getReservationDetailId() {
        return reservationDetailId;
    }

    public void setReservationDetailId(int reservationDetailId) {
        this.reservationDetailId = reservationDetailId;
    }

    public boolean isReservationOwner() {
        return reservationOwner;
    }

    public void setReservationOwner(boolean reservationOwner) {
        this.reservationOwner = reservationOwner;
    }

    public int getIndividualPartySize() {
        return individualPartySize;
    }

    public void setIndividualPartySize(int individualPartySize) {
        this.individualPartySize = individualPartySize;
    }

    public boolean isSendEmailNotification() {
        return sendEmailNotification;
    }

    public void setSendEmailNotification(boolean sendEmailNotification) {
        this.sendEmailNotification = sendEmailNotification;
    }

    public boolean isValidEmail() {
        return validEmail;
    }

    public void setValidEmail(boolean validEmail) {
        this.validEmail = validEmail;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * This person as a Member for the member search's chosen list.
     */
    public Member memberDetail() {
        // A fresh Member on each call, so changes made to it don't reach this detail.
        Member member = new Member();
        member.setMemberId(memberId);
        // The whole name becomes the last name and the first name is empty; for example, a name of
        // "Guest One" becomes both the last name and the display name.
        member.setFirstName("");
        member.setLastName(name);
        // Only the online name swaps a null name for an empty string; the last and display names
        // stay null.
        member.setOnlineName(name == null ? "" : name);
        member.setDisplayName(name);
        member.setEmail(email);
        member.setPhone(phoneNumber);
        return member;
    }
}
