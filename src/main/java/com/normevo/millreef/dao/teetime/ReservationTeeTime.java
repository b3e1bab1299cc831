/*
 * Holds a tee-time reservation as reserve, reserveNewTeeTime and getReservationTeeTime read it
 * from the server. Its three viewer flags describe how the signed-in member relates to it. Only
 * the player list has a setter.
 */
package com.normevo.millreef.dao.teetime;

import java.util.ArrayList;

/**
 * A tee-time reservation as seen by the signed-in member (the viewer). players is indexed by
 * player-slot position.
 */
public class ReservationTeeTime {
    private int reservationId;
    private Course course;
    private ArrayList<PlayerTeeTime> players;
    private boolean viewerReservation;
    private boolean reservationOwner;
    private boolean viewerIsInvitedBuddy;

    public ReservationTeeTime() {
    }

    public int getReservationId() {
        return reservationId;
    }

    public Course getCourse() {
        return course;
    }

    public ArrayList<PlayerTeeTime> getPlayers() {
        return players;
    }

    /**
     * This replaces the list reference. The subclass's booking constructor uses it to attach the
     * players to book.
     */
    public void setPlayers(ArrayList<PlayerTeeTime> players) {
        this.players = players;
    }

    public boolean isViewerReservation() {
        return viewerReservation;
    }

    public boolean isReservationOwner() {
        return reservationOwner;
    }

    public boolean isViewerIsInvitedBuddy() {
        return viewerIsInvitedBuddy;
    }
}
