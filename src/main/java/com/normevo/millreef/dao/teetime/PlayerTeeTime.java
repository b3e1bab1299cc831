package com.normevo.millreef.dao.teetime;

/**
 * A player of a tee-time reservation. referenceId is the player's member id; itsMe is true for
 * the signed-in member.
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
