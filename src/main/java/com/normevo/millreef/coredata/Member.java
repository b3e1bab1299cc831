/*
 * Holds one person as the app lists and books them: id, names, contact fields and flags for guest
 * status, the signed-in member, selection and deletability. getFullName joins the first and last
 * names. dinningGuest copies these fields into a one-seat dining reservation guest.
 */
package com.normevo.millreef.coredata;

import com.normevo.millreef.dao.dining.model.DiningReservationDetail;

/**
 * A club member, guest or placeholder row. The server fills it from JSON; itsMe is true for the
 * signed-in member.
 */
public class Member {
    /**
     * Starts at 0, but setMemberId can store null; dinningGuest then sends 0 instead.
     */
    private Integer memberId = 0;
    private int memberTypeId;
    /**
     * Starts empty rather than null, because dinningGuest falls back to it when the full name is
     * empty.
     */
    private String onlineName = "";
    private String displayName;
    private String firstName;
    private String lastName;
    private String email;
    private String homePhone;
    private String phone;
    private String gender;
    private int isGuest;
    private boolean externalGuest;
    private boolean itsMe;
    private boolean selected;
    /**
     * Starts true; this class has no setter for it.
     */
    private boolean deleteAble = true;

    public Member() {
    }

    public Integer getMemberId() {
        return memberId;
    }

    public int getMemberTypeId() {
        return memberTypeId;
    }

    public void setMemberTypeId(int memberTypeId) {
        this.memberTypeId = memberTypeId;
    }

    public String getOnlineName() {
        return onlineName;
    }

    public void setOnlineName(String onlineName) {
        this.onlineName = onlineName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFullName() {
        // A missing part becomes empty and the join is trimmed: first "Ann" with last null gives
        // "Ann", and both null gives "".
        return ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIsGuest(int isGuest) {
        this.isGuest = isGuest;
    }

    public void setExternalGuest(boolean externalGuest) {
        this.externalGuest = externalGuest;
    }

    public boolean itsMe() {
        return itsMe;
    }

    public void setItsMe(boolean itsMe) {
        this.itsMe = itsMe;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDeleteAble() {
        return deleteAble;
    }

    public void setMemberId(Integer memberId) {
        this.memberId = memberId;
    }

    /**
     * This member as a guest of a dining reservation: one seat, the e-mail sent when there is an
     * address.
     */
    public DiningReservationDetail dinningGuest() {
        DiningReservationDetail guest = new DiningReservationDetail();
        guest.setMemberId(memberId == null ? 0 : memberId);
        // onlineName is used only when both name parts are null, empty or blank.
        guest.setName(getFullName().isEmpty() ? onlineName : getFullName());
        guest.setEmail(email);
        // phone wins; homePhone is used only when phone is null.
        guest.setPhoneNumber(phone != null ? phone : homePhone);
        guest.setIndividualPartySize(1);
        // No notification for a null or empty address, but an address of only spaces still turns
        // it on.
        guest.setSendEmailNotification(email != null && !email.isEmpty());
        return guest;
    }
}
