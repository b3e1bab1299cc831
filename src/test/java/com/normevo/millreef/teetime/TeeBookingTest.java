/*
 * Drives the tee sheet's booking flows against the test server and checks the result either on the
 * rows or in the last recorded reservation. It covers inline booking of a free slot, a day past
 * the booking window, and booking a multi-slot selection along with the rules on which slots may
 * be selected together. It also covers the future-date, deadline and member checks, consecutive
 * slots from Reserve Now, an event slot that leads to a dining booking, and the member's own and
 * other players' booked rows. Each test opens the sheet, usually picks a day, and finds rows by
 * their time label.
 */
package com.normevo.millreef.teetime;

import android.view.View;

import com.google.gson.JsonObject;
import com.normevo.millreef.R;
import com.normevo.millreef.fragments.dining.DiningOldDesignFragment;
import com.normevo.millreef.fragments.events.EventDetailsFragment;
import com.normevo.millreef.fragments.teetime.multireservationteetime.RTeeTimeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TeeBookingTest extends TeeSheetTestBase {

    /** The long press is consumed, so that letting go does not tap the slot as well. */
    private void longTap(String time) {
        // performLongClick returns true only when the handler consumes the press.
        assertTrue(row(time).findViewById(R.id.linContent).performLongClick());
        await(() -> true);
    }

    @Test
    public void booksAFreeSlotInlineAndTheSheetShowsTheMember() {
        openSheet();
        pickDay(1);
        click(row("07:30 AM"), "Available");
        await(() -> texts(row("07:30 AM")).contains("Player 1: John Carter"));
        assertShows(row("07:30 AM"), "Book 07:30 AM - 1st Tee");
        // The inline form is already filled with the signed-in member, John Carter, as Player 1.
        click(row("07:30 AM"), "Book");
        await(() -> texts(row("07:30 AM")).contains("John Carter"));
        JsonObject record = lastReservation();
        assertEquals(21, record.get("activityType").getAsInt());
        assertEquals(day(1), record.get("date").getAsString());
        // The recorded time has no leading zero, unlike the row label "07:30 AM".
        assertEquals("7:30 AM", record.get("time").getAsString());
        // memberIds is compared as JSON text; 1001 is John Carter alone.
        assertEquals("[1001]", record.get("memberIds").toString());
    }

    @Test
    public void aDayBeyondTheBookingWindowIsForViewingOnly() {
        openSheet();
        // Day 8 lies past the 7-day window named in the refusal below.
        pickDay(8);
        click(row("07:30 AM"), "Available");
        // The form still opens on a view-only day; only Book is refused.
        await(() -> texts(row("07:30 AM")).contains("Book 07:30 AM - 1st Tee"));
        int recorded = server.data.reservations().size();
        click(row("07:30 AM"), "Book");
        assertEquals("North Course takes bookings up to 7 days ahead; " + day(8) + " is for viewing only", dialogMessage());
        // The refusal records nothing.
        assertEquals(recorded, server.data.reservations().size());
    }

    @Test
    public void booksTheSelectedSlotsOnTheBookingScreen() {
        openSheet();
        pickDay(1);
        longTap("07:30 AM");
        longTap("07:40 AM");
        assertShows(sheet.getView(), "2 slots selected");
        activity.findViewById(R.id.btnBookMultipleSlots).performClick();
        await(() -> topFragment() instanceof RTeeTimeFragment);
        View screen = topFragment().getView();
        assertShows(screen, "07:30 AM - 1st Tee");
        assertShows(screen, "07:40 AM - 1st Tee");
        assertShows(screen, "1. John Carter");
        click(screen, "Book");
        await(() -> topFragment() == sheet && texts(row("07:40 AM")).contains("John Carter"));
        assertTrue(texts(row("07:30 AM")).contains("John Carter"));
        // The later slot is recorded last.
        assertEquals("7:40 AM", lastReservation().get("time").getAsString());
    }

    @Test
    public void multiSelectionTakesOnlyLikeSlotsUpToTheLimit() {
        openSheet();
        pickDay(1);
        // 07:00 AM and 07:20 AM are different lottery slots, so the second is refused; 07:10 AM
        // then joins 07:00 AM for 2 slots.
        longTap("07:00 AM");
        longTap("07:20 AM");
        assertEquals("Only same lottery slots can be selectable", dialogMessage());
        longTap("07:10 AM");
        assertShows(sheet.getView(), "2 slots selected");
        // The cross clears the selection and hides the selection bar before the next group is
        // tried.
        activity.findViewById(R.id.imgCross).performClick();
        await(() -> activity.findViewById(R.id.linMultiSelectionSlots).getVisibility() == View.GONE);
        // Each following pair tries one more rule in turn: an unselectable slot, unlike crossover
        // slots, and slots of different types.
        longTap("08:00 AM");
        longTap("08:10 AM");
        assertEquals("This slot can not select", dialogMessage());
        longTap("08:00 AM");
        longTap("09:00 AM");
        longTap("09:10 AM");
        assertEquals("Only same Crossover slots can be selectable", dialogMessage());
        longTap("09:00 AM");
        longTap("09:10 AM");
        longTap("07:00 AM");
        assertEquals("Only same types of slot can be selectable", dialogMessage());
        // Three like slots are accepted together.
        longTap("09:20 AM");
        longTap("09:30 AM");
        longTap("09:40 AM");
        assertShows(sheet.getView(), "3 slots selected");
    }

    @Test
    public void bookingChecksTheFutureDateTheDeadlineAndOnlineBooking() {
        // Moving the first tee time to midnight gives a 12:00 AM row on the day shown before any
        // day is picked.
        course(1).addProperty("firstTeeTime", "12:00 AM");
        server.data.object("teeTimeProperties").addProperty("reservationDeadline", 48);
        openSheet();
        click(row("12:00 AM"), "Available");
        // That row is refused as not being a future date.
        assertEquals("You need to select future date for reservation", dialogMessage());
        pickDay(1);
        click(row("04:50 PM"), "Available");
        // The 04:50 PM row is refused because this member may not book that activity.
        assertEquals("Tee Time Activity not allowed for this member", dialogMessage());
        click(row("07:30 AM"), "Available");
        // Only the start of the message is compared, since it goes on with a time worked out from
        // the 48-unit deadline.
        assertTrue(dialogMessage().startsWith("Reservation only allowed after "));
        // After a refusal the booking form stays closed.
        assertFalse(texts(row("07:30 AM")).contains("Book 07:30 AM - 1st Tee"));
    }

    @Test
    public void consecutiveSlotsBookTheFollowingRows() {
        openSheet();
        pickDay(1);
        row("07:30 AM").findViewById(R.id.txtReserveNow).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Reserve Now offers one to three consecutive slots.
        assertEquals(Arrays.asList("1 slot", "2 slots", "3 slots"), Arrays.asList(dialog.getItems()));
        // Item 1, "2 slots", opens the screen for 07:30 AM and the 07:40 AM row after it.
        dialog.clickOnItem(1);
        await(() -> topFragment() instanceof RTeeTimeFragment);
        assertShows(topFragment().getView(), "07:30 AM - 1st Tee");
        assertShows(topFragment().getView(), "07:40 AM - 1st Tee");
    }

    @Test
    public void anEventSlotOpensTheEventWhichBooksATableForIt() throws Exception {
        // Event 302 is moved to day 10, so its date is one the test can compute.
        server.data.find("events", "eventId", 302).addProperty("eventDate", day(10));
        openSheet();
        pickDay(1);
        click(row("12:00 PM"), "Available");
        await(() -> topFragment() instanceof EventDetailsFragment);
        await(() -> texts(topFragment().getView()).contains("Member-Guest Golf Scramble"));
        click(topFragment().getView(), "Book a table");
        // day(10) is in MM/dd/yyyy; it is re-formatted as English weekday, month abbreviation and
        // two-digit day, to match the dining screen's party label.
        String label = new SimpleDateFormat("EEE, MMM dd", Locale.ENGLISH).format(new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(day(10)));
        await(() -> topFragment() instanceof DiningOldDesignFragment
                && texts(topFragment().getView()).contains("Party of 2, " + label + " 7:00 PM"));
        assertShows(topFragment().getView(), "Clubhouse");
        assertShows(topFragment().getView(), "Terrace Grill");
    }

    @Test
    public void theMembersOwnSlotOpensItsReservationInTheRow() {
        // Seeds a booking at 10:00 AM for John Carter (1001) and Robert Hughes (1004).
        addBooking(day(1), "10:00 AM", 18, 1001, 1004);
        openSheet();
        pickDay(1);
        click(row("10:00 AM"), "Available");
        // Tapping a slot the signed-in member already holds opens that reservation in the row, not
        // a new booking form.
        await(() -> texts(row("10:00 AM")).contains("Your reservation: 10:00 AM - 1st Tee"));
        assertShows(row("10:00 AM"), "John Carter, Robert Hughes");
        click(row("10:00 AM"), "Close");
        // Close collapses the row's open reservation.
        await(() -> !texts(row("10:00 AM")).contains("Open"));
    }

    @Test
    public void aBookedPlayerShowsDetailsAndEditOpensTheReservation() {
        addBooking(day(1), "10:00 AM", 18, 1001, 1004);
        openSheet();
        pickDay(1);
        // Tapping another player's name shows that player's reservation details in the row.
        click(row("10:00 AM"), "Robert Hughes");
        View row = row("10:00 AM");
        await(() -> texts(row).contains("Reservation Details - Robert Hughes"));
        assertTrue(texts(row).containsAll(Arrays.asList("Cart", "1st Tee", "Confirmed", "18")));
        // Edit moves to the booking screen for the whole reservation, not just that player.
        row.findViewById(R.id.txtEdit).performClick();
        await(() -> topFragment() instanceof RTeeTimeFragment);
        View screen = topFragment().getView();
        assertShows(screen, "Tee Time Reservation");
        assertShows(screen, "10:00 AM - 1st Tee");
        assertShows(screen, "2. Robert Hughes");
    }
}
