package com.normevo.millreef.dao.teetime;

/**
 * One player position of a tee: the reservation holding it and its player, both null when free.
 */
public class PlayerSlot {
    private ReservationTeeTime reservationTeeTime;
    private PlayerTeeTime player;

    public PlayerSlot() {
    }

    public ReservationTeeTime getReservationTeeTime() {
        return reservationTeeTime;
    }

    public PlayerTeeTime getPlayer() {
        return player;
    }
}
