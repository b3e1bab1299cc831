package com.normevo.millreef.model.concierge;

import com.normevo.millreef.dao.teetime.ReservationTeeTimeExtended;

import java.util.ArrayList;

/**
 * My Reservations, one group per family member: the member's labels for each tab, the
 * reservations and the tee-time lottery requests.
 */
public class ConciergeReservationsNew {
    private String memberInfo;
    private String memberInfoLottery;
    private ArrayList<ConciergeReservation> reservations;
    private ArrayList<ReservationTeeTimeExtended> lotteryRequests;

    public ConciergeReservationsNew() {
    }

    public String getMemberInfo() {
        return memberInfo;
    }

    public String getMemberInfoLottery() {
        return memberInfoLottery;
    }

    public ArrayList<ConciergeReservation> getReservations() {
        return reservations;
    }

    public ArrayList<ReservationTeeTimeExtended> getLotteryRequests() {
        return lotteryRequests;
    }
}
