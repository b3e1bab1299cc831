/*
 * Loads a club event and the member's reservations for it. Each is one post to a path under
 * events/, with the ids sent as name and value pairs.
 */
package com.normevo.millreef.dao.events;

import android.content.Context;

import com.normevo.millreef.callbacks.OnFetchData;
import com.normevo.millreef.dao.ClubClient;
import com.normevo.millreef.model.event.Event;

/**
 * Club events on the club server.
 */
public class EventManager {
    private final Context context;

    public EventManager(Context context) {
        this.context = context;
    }

    /** -> ArrayList&lt;EventReservation&gt;: the member's reservations for the event. */
    public void loadEventReservationsOfMember(int eventId, int memberId, OnFetchData callBack) {
        // Sends eventId before memberId, in the method's parameter order; the list type comes from
        // ClubClient.listOf.
        ClubClient.post(context, "events/reservationsOfMember", ClubClient.params("eventId", eventId, "memberId", memberId),
                ClubClient.listOf(EventReservation.class), callBack);
    }

    /** -> Event */
    public void loadEventById(int eventId, OnFetchData callBack) {
        ClubClient.post(context, "events/event", ClubClient.params("eventId", eventId), Event.class, callBack);
    }
}
