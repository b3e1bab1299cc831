/*
 * Wraps the dining calls to the club server, where every method posts to a path under dining/ with
 * one Context. The ids these calls return can feed the later ones, as a DiningLocation's
 * locationId does for getBlockedDates. The search criteria and the reservation are sent whole as
 * bodies.
 */
package com.normevo.millreef.dao.dining;

import android.content.Context;

import com.normevo.millreef.callbacks.OnFetchData;
import com.normevo.millreef.dao.ClubClient;
import com.normevo.millreef.dao.dining.model.DiningLocation;
import com.normevo.millreef.dao.dining.model.DiningProperties;
import com.normevo.millreef.dao.dining.model.DiningReservation;
import com.normevo.millreef.dao.dining.model.DiningSlot;
import com.normevo.millreef.dao.dining.model.UnreservedDiningSlotSearchCriteria;
import com.normevo.millreef.dao.spa.Site;
import com.normevo.millreef.model.concierge.ConciergeReservation;

/**
 * Dining on the club server: sites, locations, free sittings and reservations.
 */
public class DiningManager {
    private final Context context;

    public DiningManager(Context context) {
        this.context = context;
    }

    /** -> DiningProperties */
    public void getDiningProperties(OnFetchData callBack) {
        // Posts a null body, so the request carries no parameters.
        ClubClient.post(context, "dining/getDiningProperties", null, DiningProperties.class, callBack);
    }

    /** -> ArrayList&lt;Site&gt; of the module */
    public void getSitesByModuleId(int moduleId, OnFetchData callBack) {
        // Asks for the sites of one module id; the list element type comes from ClubClient.listOf.
        ClubClient.post(context, "dining/getSitesByModuleId", ClubClient.params("moduleId", moduleId),
                ClubClient.listOf(Site.class), callBack);
    }

    /** -> ArrayList&lt;DiningLocation&gt; of the site */
    public void getDiningLocationsBySiteId(int siteId, OnFetchData callBack) {
        ClubClient.post(context, "dining/getDiningLocationsBySiteId", ClubClient.params("siteId", siteId),
                ClubClient.listOf(DiningLocation.class), callBack);
    }

    /** -> ArrayList&lt;String&gt; of "MM/dd/yyyy" days that can't be booked */
    public void getBlockedDates(int locationId, int siteId, OnFetchData callBack) {
        // Both ids go in one params call, locationId first, and the days come back as plain
        // strings rather than dates.
        ClubClient.post(context, "dining/getBlockedDates", ClubClient.params("locationId", locationId, "siteId", siteId),
                ClubClient.listOf(String.class), callBack);
    }

    /** -> ArrayList&lt;DiningSlot&gt;; the message holds the locations' notes, one page a line */
    public void loadUnreservedDiningSlot(UnreservedDiningSlotSearchCriteria criteria, OnFetchData callBack) {
        // Sends the criteria object itself as the body instead of name and value pairs.
        ClubClient.post(context, "dining/loadUnreservedDiningSlot", criteria,
                ClubClient.listOf(DiningSlot.class), callBack);
    }

    /** Creates (reservation id 0) or updates the reservation -> ConciergeReservation */
    public void reserveDiningLocations(DiningReservation diningReservation, OnFetchData callBack) {
        // The same path serves both create and update, so the reservation id set on the body
        // decides which one happens.
        ClubClient.post(context, "dining/reserveDiningLocations", diningReservation, ConciergeReservation.class, callBack);
    }

    /** -> DiningReservation */
    public void loadReservationById(int reservationId, OnFetchData callBack) {
        // Yields the stored reservation, whose setters let it be changed and sent back through
        // reserveDiningLocations.
        ClubClient.post(context, "dining/loadReservationById", ClubClient.params("reservationId", reservationId),
                DiningReservation.class, callBack);
    }
}
