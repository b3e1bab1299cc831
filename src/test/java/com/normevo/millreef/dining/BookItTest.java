/*
 * Tests the dining reservation details screen: past bookings are read-only, the party size caps
 * the guests, guest rows handle email, delete and group size, a full sitting is refused, and a
 * booking can be shared when buddies are on. Each test reaches the screen either through book,
 * which sets party and day on the dining wheels and requests a sitting, or through
 * openReservation, which moves stored reservation 5107 to a chosen day. Guests go straight into
 * onReceived as parsed Member objects, and results are read back from lastReservation.
 */
package com.normevo.millreef.dining;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.normevo.millreef.R;
import com.normevo.millreef.coredata.Member;
import com.normevo.millreef.fragments.buddy.share.ChatShareFragment;
import com.normevo.millreef.fragments.dining.DiningOldDesignFragment;
import com.normevo.millreef.fragments.reservations.ReservationDetailsFragment;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BookItTest extends DiningTestBase {

    /**
     * Parses each id's member record from the server data into a Member, in the order of the ids,
     * which fixes the order of the guest rows the tests later index into.
     */
    private ArrayList<Member> members(int... ids) {
        ArrayList<Member> members = new ArrayList<>();
        for (int id : ids) {
            members.add(new Gson().fromJson(server.data.member(id), Member.class));
        }
        return members;
    }

    @Test
    public void aPastReservationIsReadOnly() {
        // A date three days back makes the details read-only: confirm, add-guests and the top-bar
        // edit icon are all gone.
        ReservationDetailsFragment details = openReservation(-3);
        assertShows(details.getView(), "Mary Carter");
        assertEquals(View.GONE, details.getView().findViewById(R.id.btnConfirm).getVisibility());
        assertEquals(View.GONE, details.getView().findViewById(R.id.imgBtnAddGuests).getVisibility());
        assertEquals(View.GONE, topBarIcon().getVisibility());
    }

    @Test
    public void aSmallerPartyFromTheEditTrimsTheGuests() {
        ReservationDetailsFragment details = openReservation(5);
        topBarIcon().performClick();
        waitUntil(() -> topFragment() instanceof DiningOldDesignFragment);
        DiningOldDesignFragment dining = (DiningOldDesignFragment) topFragment();
        waitUntil(() -> slot(dining, "Main Dining Room", "7:00 PM") != null);
        // Persons index 0 is a party of 1 (book spins to party - 1), so once the edit returns, the
        // stored guest Mary Carter no longer fits and is dropped.
        spin(picker(dining.getView(), R.id.picker_persons), 0);
        request(dining, "Main Dining Room", "7:00 PM");
        waitUntil(() -> topFragment() == details);
        assertEquals("1", ((TextView) details.getView().findViewById(R.id.txtPartyOf)).getText().toString());
        assertFalse(texts(details.getView()).contains("Mary Carter"));
    }

    @Test
    public void guestsBeyondThePartyAreRefused() {
        launch();
        ReservationDetailsFragment details = book("Main Dining Room", "7:00 PM", 2);
        // With the party at 2, offering members 1004 and 1005 keeps only the first and refuses the
        // second with the dialog.
        details.onReceived(members(1004, 1005), 0);
        assertEquals("Only 2 guests allowed", dialogMessage());
        assertShows(details.getView(), "Robert Hughes");
        assertFalse(texts(details.getView()).contains("Linda Morgan"));
    }

    @Test
    public void guestRowsTakeEmailSwitchDeleteAndGroupSize() {
        launch();
        ReservationDetailsFragment details = book("Terrace Grill", "7:00 PM", 4);
        // A party of 4 takes all three guests, so three rows appear in the order given: Robert,
        // Linda, then Alan Smith (2001).
        details.onReceived(members(1004, 1005, 2001), 0);
        LinearLayout rows = details.getView().findViewById(R.id.linGuestFields);
        assertEquals(3, rows.getChildCount());
        View robert = rows.getChildAt(0);
        View linda = rows.getChildAt(1);
        assertShows(linda, "Group Size: 1");
        ((TextView) linda.findViewById(R.id.txtEmail)).setText("linda@");
        // An address without a domain is rejected when the email switch is tapped; the positive
        // button closes the dialog before the next step.
        linda.findViewById(R.id.imgButtonToggleEmail).performClick();
        assertEquals("Please enter valid email", dialogMessage());
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);

        robert.findViewById(R.id.imgCancel).performClick();
        // The row removal is not read back at once, so the test waits for the count to drop to
        // two.
        waitUntil(() -> rows.getChildCount() == 2);
        ((TextView) linda.findViewById(R.id.txtEmail)).setText("linda@club.example.com");
        linda.findViewById(R.id.imgButtonToggleEmail).performClick();
        // Tapping group size opens the general picker; index 1 gives a size of 2, as Linda's row
        // then shows.
        linda.findViewById(R.id.txtGroupSize).performClick();
        NumberPicker sizes = findPicker(details.getView().findViewById(R.id.pickerGeneral));
        spin(sizes, 1);
        assertShows(linda, "Group Size: 2");

        details.getView().findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> dialogMessage() != null && dialogMessage().endsWith("is confirmed."));
        JsonArray guests = lastReservation().getAsJsonArray("diningReservationDetails");
        // Robert was deleted, yet three details remain, with Linda at index 1 and Alan Smith at 2,
        // so one entry comes before the guests.
        assertEquals(3, guests.size());
        JsonObject lindaDetail = guests.get(1).getAsJsonObject();
        assertEquals("Linda Morgan", lindaDetail.get("name").getAsString());
        assertEquals("linda@club.example.com", lindaDetail.get("email").getAsString());
        // The switch was tapped twice, once refused for the bad address and once with the valid
        // one, and the stored flag ends false.
        assertFalse(lindaDetail.get("sendEmailNotification").getAsBoolean());
        assertEquals(2, lindaDetail.get("individualPartySize").getAsInt());
        assertEquals("Alan Smith", guests.get(2).getAsJsonObject().get("name").getAsString());
    }

    /**
     * Depth-first search for the first NumberPicker in a view tree, the view itself included;
     * returns null when the tree holds none.
     */
    private static NumberPicker findPicker(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker picker = findPicker(((ViewGroup) view).getChildAt(i));
                if (picker != null) {
                    return picker;
                }
            }
        }
        return null;
    }

    @Test
    public void aFullSittingShowsTheServersMessageAndStays() {
        launch();
        ReservationDetailsFragment details = book("Main Dining Room", "7:00 PM", 2);
        // Stores a reservation with party 40 at location id 1 on the same date and start time as
        // the sitting being booked, so the confirm is answered with the full-sitting message.
        JsonObject party = new JsonObject();
        party.addProperty("reservationId", 7001);
        party.addProperty("activityType", 32);
        party.addProperty("locationId", 1);
        party.addProperty("date", details.getDiningSlot().getDate());
        party.addProperty("startTime", "7:00 PM");
        party.addProperty("partySize", 40);
        server.data.reservations().add(party);
        details.getView().findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> "The 7:00 PM sitting at Main Dining Room is full".equals(dialogMessage()));
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        // After the dialog is dismissed, the details screen is still on top, the same instance.
        assertTrue(topFragment() == details);
    }

    @Test
    public void withBuddiesTheReservationCanBeShared() {
        // Buddy sharing is turned on in the settings before launch, so it is in place when the app
        // starts.
        server.data.object("settings").addProperty("buddyEnabled", true);
        launch();
        ReservationDetailsFragment details = book("Main Dining Room", "7:00 PM", 2);
        details.getView().findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> dialogMessage() != null && dialogMessage().endsWith("is confirmed."));
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> topFragment() instanceof ChatShareFragment);
        // The share text fills in asynchronously, so the test waits for the summary "location,
        // date time, party of N" instead of asserting it at once.
        waitUntil(() -> texts(topFragment().getView()).toString().contains("Main Dining Room, " + details.getDiningSlot().getDate() + " 7:00 PM, party of 2"));
        assertShows(topFragment().getView(), "John Carter");
    }
}
