/*
 * Sends activity requests through one Context. Each method posts to a path under activities/ with
 * ClubClient.post, and the callback gets the result type that the call names. The body is built by
 * ClubClient.params from name and value pairs, except for slot lengths, which send a whole request
 * object.
 */
package com.normevo.millreef.dao.activities;

import android.content.Context;

import com.normevo.millreef.callbacks.OnFetchData;
import com.normevo.millreef.dao.ClubClient;
import com.normevo.millreef.model.PopupMessage;

/**
 * Activity reservations (courts, lessons, classes) on the club server.
 */
public class ActivitiesManager {
    /**
     * Kept as given and passed to every post call.
     */
    private final Context context;

    public ActivitiesManager(Context context) {
        this.context = context;
    }

    /** -> PopupMessage: may the reservation be cancelled (information, restriction or warning). */
    public void checkCancellationRule(int reservationId, OnFetchData callBack) {
        ClubClient.post(context, "activities/checkCancellationRule", ClubClient.params("reservationId", reservationId),
                PopupMessage.class, callBack);
    }

    /** -> ActivityReservation */
    public void getReservationById(int memberId, int reservationId, OnFetchData callBack) {
        ClubClient.post(context, "activities/reservation", ClubClient.params("memberId", memberId, "reservationId", reservationId),
                ActivityReservation.class, callBack);
    }

    /** -> Activity */
    public void getActivityByActivityId(int memberId, int activityId, OnFetchData callBack) {
        ClubClient.post(context, "activities/activity", ClubClient.params("memberId", memberId, "activityId", activityId),
                Activity.class, callBack);
    }

    /** -> ActivityProperties */
    public void loadProperties(int activityId, int memberId, OnFetchData callBack) {
        // Takes activityId before memberId, the reverse of getActivityByActivityId and
        // getReservationById, and sends the pairs in that order.
        ClubClient.post(context, "activities/properties", ClubClient.params("activityId", activityId, "memberId", memberId),
                ActivityProperties.class, callBack);
    }

    /** -> ArrayList&lt;Integer&gt;: the slot lengths, in minutes, that the reservation may have. */
    public void getSlotDurations(ActivitiesReservationRequest request, OnFetchData callBack) {
        // ClubClient.listOf yields a java.lang.reflect.Type, because a Class object alone can't
        // carry the element type of a list.
        ClubClient.post(context, "activities/slotDurations", request, ClubClient.listOf(Integer.class), callBack);
    }
}
