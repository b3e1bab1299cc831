package com.normevo.millreef.dao.concierge;

import android.content.Context;

import com.normevo.millreef.callbacks.OnFetchData;
import com.normevo.millreef.dao.ClubClient;
import com.normevo.millreef.model.PopupMessage;
import com.normevo.millreef.model.concierge.ConciergeReservation;
import com.normevo.millreef.model.concierge.ConciergeReservationsNew;

/**
 * The reservations of every module (My Reservations) on the club server.
 */
public class ConciergeManager {
    private final Context context;

    public ConciergeManager(Context context) {
        this.context = context;
    }

    /** -> ArrayList&lt;ConciergeReservationsNew&gt;: one group per member of the family. */
    public void getConciergeReservationsNew(int memberId, OnFetchData callBack) {
        ClubClient.post(context, "concierge/reservations", ClubClient.params("memberId", memberId),
                ClubClient.listOf(ConciergeReservationsNew.class), callBack);
    }

    /**
     * Sends the reservation with its reason and delete-for-me/everyone choice. -> PopupMessage for
     * activities (210); for the other modules the text is the response message.
     */
    public void cancelReservation(ConciergeReservation conciergeReservation, OnFetchData callBack) {
        ClubClient.post(context, "concierge/cancel", conciergeReservation,
                conciergeReservation.getActivityType() == 210 ? PopupMessage.class : null, callBack);
    }
}
