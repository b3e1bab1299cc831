package com.normevo.millreef.dao.teetime;

import com.normevo.millreef.coredata.Member;
import com.normevo.millreef.dao.Constants;

/**
 * A player of a tee-time reservation. referenceId is the player's member id; itsMe is true for
 * the signed-in member. A guest typed by hand has no member id; a TBD place has Constants.TBD_ID.
 */
public class PlayerTeeTime {
    private int referenceId;
    private String displayName;
    private String statusText;
    private int holes;
    private boolean itsMe;
    private boolean toBeDecided;
    private ResourceTeeTime resource;

    public PlayerTeeTime() {
    }

    public PlayerTeeTime(int referenceId, String displayName) {
        this.referenceId = referenceId;
        this.displayName = displayName;
    }

    /** A member, buddy, guest or TBD row that the member search handed back. */
    public PlayerTeeTime(Member member) {
        this(member.getMemberId() == null ? 0 : member.getMemberId(),
                member.getDisplayName() != null ? member.getDisplayName() : member.getOnlineName());
        itsMe = member.itsMe();
        toBeDecided = referenceId == Constants.TBD_ID;
    }

    /** This player as a row of the member search. */
    public Member toMember() {
        Member member = new Member();
        member.setMemberId(referenceId);
        member.setOnlineName(displayName);
        member.setDisplayName(displayName);
        member.setItsMe(itsMe);
        return member;
    }

    public int getReferenceId() {
        return referenceId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getStatusText() {
        return statusText;
    }

    public int getHoles() {
        return holes;
    }

    public boolean itsMe() {
        return itsMe;
    }

    public boolean isToBeDecided() {
        return toBeDecided;
    }

    public ResourceTeeTime getResource() {
        return resource;
    }
}
