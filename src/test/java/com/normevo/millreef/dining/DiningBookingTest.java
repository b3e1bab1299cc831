/*
 * Walks two full dining flows. The first books a party of three with one guest found by search and
 * one typed by hand. The second edits stored reservation 5107 to a later time. Both end by
 * pressing confirm and checking what the server stored: lastReservation for the new booking, and a
 * lookup by reservationId for the edit.
 */
package com.normevo.millreef.dining;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.normevo.millreef.R;
import com.normevo.millreef.fragments.dining.DiningMemberSearchFragment;
import com.normevo.millreef.fragments.dining.DiningOldDesignFragment;
import com.normevo.millreef.fragments.reservations.ReservationDetailsFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DiningBookingTest extends DiningTestBase {

    @Test
    public void booksASittingWithAGuestFromSearchAndOneByHand() {
        launch();
        DiningOldDesignFragment dining = openDining();
        // Persons index 2 is a party of 3, since picker indexes sit one below the party size.
        spin(picker(dining.getView(), R.id.picker_persons), 2);
        spin(picker(dining.getView(), R.id.picker_day), 3);
        request(dining, "Main Dining Room", "7:00 PM");
        waitUntil(() -> topFragment() instanceof ReservationDetailsFragment);
        ReservationDetailsFragment details = (ReservationDetailsFragment) topFragment();
        assertShows(details.getView(), "Main Dining Room");

        details.getView().findViewById(R.id.imgBtnAddGuests).performClick();
        waitUntil(() -> topFragment() instanceof DiningMemberSearchFragment);
        DiningMemberSearchFragment search = (DiningMemberSearchFragment) topFragment();
        ((TextView) search.getView().findViewById(R.id.edtTxtMemberSearch)).setText("hughes");
        RecyclerView results = search.getView().findViewById(R.id.recycler_view2);
        // The search "hughes" matches one member; row binds a fresh holder at position 0 so the
        // click reaches that member.
        waitUntil(() -> results.getAdapter().getItemCount() == 1);
        row(results, 0).performClick();
        ((TextView) search.getView().findViewById(R.id.edtTextGuestName)).setText("Peter Jones");
        ((TextView) search.getView().findViewById(R.id.edtTextGuestEmail)).setText("peter@example.com");
        search.getView().findViewById(R.id.btnAddGuest).performClick();
        // The counter counts the searched member and the typed guest together.
        assertShows(search.getView(), "2 members selected");
        // The top-bar icon hands the selection back, and the details screen is matched by
        // reference.
        topBarIcon().performClick();
        waitUntil(() -> topFragment() == details);
        assertShows(details.getView(), "Robert Hughes");
        assertShows(details.getView(), "Peter Jones");

        details.getView().findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> dialogMessage() != null && dialogMessage().endsWith("is confirmed."));
        JsonObject record = lastReservation();
        assertEquals(32, record.get("activityType").getAsInt());
        assertEquals("7:00 PM", record.get("time").getAsString());
        // Party 3 is the signed-in member plus two guests. The details name all three in order,
        // while memberIds lists only 1001 and 1004, leaving out the typed guest.
        assertEquals(3, record.get("partySize").getAsInt());
        StringBuilder names = new StringBuilder();
        for (JsonElement detail : record.getAsJsonArray("diningReservationDetails")) {
            names.append(detail.getAsJsonObject().get("name").getAsString()).append(";");
        }
        assertEquals("John Carter;Robert Hughes;Peter Jones;", names.toString());
        // Comparing the JSON text checks both the ids and their order.
        assertEquals("[1001,1004]", record.get("memberIds").toString());
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        // Dismissing the confirmation returns to the same dining screen instance.
        waitUntil(() -> topFragment() == dining);
    }

    @Test
    public void editingAReservationChangesItsTime() {
        // Reservation 5107 is moved five days ahead so it can be edited; after the time change,
        // only the time may differ and the date must stay day(5).
        ReservationDetailsFragment details = openReservation(5);
        assertShows(details.getView(), "Mary Carter");
        topBarIcon().performClick();
        waitUntil(() -> topFragment() instanceof DiningOldDesignFragment);
        request((DiningOldDesignFragment) topFragment(), "Main Dining Room", "8:00 PM");
        waitUntil(() -> topFragment() == details);
        assertShows(details.getView(), "8:00 PM");
        details.getView().findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> dialogMessage() != null && dialogMessage().endsWith("is updated."));
        assertEquals("8:00 PM", server.data.find("reservations", "reservationId", 5107).get("time").getAsString());
        assertTrue(server.data.find("reservations", "reservationId", 5107).get("date").getAsString().equals(day(5)));
    }
}
