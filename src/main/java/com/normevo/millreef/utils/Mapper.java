package com.normevo.millreef.utils;

import com.normevo.millreef.dao.ClubClient;
import com.normevo.millreef.dao.teetime.Course;
import com.normevo.millreef.dao.teetime.ReservationTeeTimeExtended;
import com.normevo.millreef.dao.teetime.TeeTimeProperties;
import com.normevo.millreef.fragments.HomeFragment;
import com.normevo.millreef.model.concierge.ConciergeReservation;

/**
 * Turns one model into another for the screens.
 */
public class Mapper {
    /**
     * A tee-time lottery request as a My Reservations row; the row's reservation id is the
     * request's id, which cancelLotteryRequests takes.
     */
    public static ConciergeReservation from(ReservationTeeTimeExtended lotteryRequest) {
        ConciergeReservation conciergeReservation = new ConciergeReservation(lotteryRequest.getLotteryRequestId());
        conciergeReservation.setActivityType(HomeFragment.MODULE_TEE_TIMES);
        conciergeReservation.setLotteryRequest(true);
        conciergeReservation.setDate(lotteryRequest.getDate());
        conciergeReservation.setTime(lotteryRequest.getTime());
        String courseName = lotteryRequest.getCourse() != null ? lotteryRequest.getCourse().getCourseName() : "Tee time";
        conciergeReservation.setDisplayMessage("Lottery request: " + courseName + " on " + lotteryRequest.getDate()
                + " at " + lotteryRequest.getTime());
        conciergeReservation.setAllowCancelReservation(true);
        conciergeReservation.setCancellationMessage("Do you want to cancel this lottery request?");
        return conciergeReservation;
    }

    /**
     * A copy of the properties for the course. They keep the club's advance booking days: the
     * sheet's date strip takes the course's own days when it has any (setDates), so a course
     * without them gets the club's days again after a course with them.
     */
    public static TeeTimeProperties from(TeeTimeProperties teeTimeProperties, Course course) {
        return ClubClient.GSON.fromJson(ClubClient.GSON.toJson(teeTimeProperties), TeeTimeProperties.class);
    }
}
