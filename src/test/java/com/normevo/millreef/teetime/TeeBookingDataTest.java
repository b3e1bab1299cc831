/*
 * Checks what the booking screen reads and writes when it opens, and how lottery requests are made
 * and shown. The cases are a slot locked by another client, the screen's own slot locks, a member
 * whose type has changed since the sheet loaded, and lottery requests made inline and from a
 * multi-slot selection. Locks sit in the server's teeTimeLocks array, reached through locks().
 * Tests compare that array's size, and the count of reservations before and after, to show when
 * nothing was written.
 */
package com.normevo.millreef.teetime;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.normevo.millreef.R;
import com.normevo.millreef.fragments.reservations.MyReservationsFragment;
import com.normevo.millreef.fragments.teetime.multireservationteetime.RTeeTimeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The booking screen's data on open (member check, slot lock) and lottery requests. */
public class TeeBookingDataTest extends TeeSheetTestBase {

    /**
     * Returns the server's live array, so adding or removing here changes what the server serves.
     */
    private JsonArray locks() {
        return server.data.array("teeTimeLocks");
    }

    /** Opens the booking screen for the row's tee and the one after it. */
    private View reserveTwoFrom(String time) {
        // Reserve Now offers a list of slot counts; item 1 is "2 slots", per the list asserted in
        // TeeBookingTest, so the screen covers this row and the next.
        row(time).findViewById(R.id.txtReserveNow).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Cleared so later dialog checks do not pick up this list dialog.
        ShadowAlertDialog.reset();
        await(() -> topFragment() instanceof RTeeTimeFragment);
        return topFragment().getView();
    }

    @Test
    public void anotherClientsLockRefusesAndTheBookingScreenLocksItsSlotsUntilLeft() {
        // A lock held by another client id on 1st Tee; the refusal messages below show its
        // interval order is the 07:40 AM slot.
        JsonObject lock = new JsonObject();
        lock.addProperty("clientId", -1);
        lock.addProperty("courseId", 1);
        lock.addProperty("date", day(1));
        lock.addProperty("teeOffLabel", "1st Tee");
        lock.addProperty("timeIntervalOrder", 4);
        locks().add(lock);
        // Kept to prove at the end of this phase that no reservation was recorded.
        int booked = server.data.reservations().size();
        openSheet();
        pickDay(1);
        click(row("07:40 AM"), "Available");
        await(() -> texts(row("07:40 AM")).contains("Player 1: John Carter"));
        click(row("07:40 AM"), "Book");
        assertEquals("The 07:40 AM slot on 1st Tee is being booked by another member", dialogMessage());
        // Two slots from 07:30 AM include the locked 07:40 AM, so opening the screen is refused
        // and its Book button is withheld.
        View screen = reserveTwoFrom("07:30 AM");
        assertEquals("The 07:40 AM slot on 1st Tee is being booked by another member", dialogMessage());
        assertNull(find(screen, "Book"));
        assertEquals(booked, server.data.reservations().size());
        activity.onBackPressed();
        // The sheet must be settled before the lock is removed, so the next open reads the new
        // lock state.
        await(() -> topFragment() == sheet && !sheet.isCourseLoading());

        synchronized (server.data) {
            locks().remove(lock);
        }
        reserveTwoFrom("07:30 AM");
        // With the foreign lock gone, the screen locks its own two slots on open.
        await(() -> locks().size() == 2);
        // The lock at index 1 carries this sheet's own client id, not the -1 of the removed lock.
        assertEquals(sheet.getSheetRequestHeader().getClientId(), locks().get(1).getAsJsonObject().get("clientId").getAsInt());
        activity.onBackPressed();
        // Leaving the screen releases both of its locks.
        await(() -> topFragment() == sheet && locks().size() == 0);
    }

    @Test
    public void lotterySlotsAreRequestedAndShowOnTheSheetAndInMyReservations() {
        openSheet();
        pickDay(1);
        click(row("07:20 AM"), "Available");
        await(() -> texts(row("07:20 AM")).contains("Player 1: John Carter"));
        click(row("07:20 AM"), "Book");
        // 07:20 AM is a lottery slot, so Book adds a request instead of a reservation.
        await(() -> texts(row("07:20 AM")).contains("Requests (1)"));
        // 07:00 AM and 07:10 AM are a like pair of lottery slots, so both long presses join one
        // selection.
        row("07:00 AM").findViewById(R.id.linContent).performLongClick();
        row("07:10 AM").findViewById(R.id.linContent).performLongClick();
        activity.findViewById(R.id.btnBookMultipleSlots).performClick();
        await(() -> topFragment() instanceof RTeeTimeFragment);
        click(topFragment().getView(), "Book");
        await(() -> topFragment() == sheet);
        // Back on the sheet, it reloads on resume and again at the booked row.
        later();
        await(() -> !sheet.isCourseLoading() && texts(row("07:10 AM")).contains("Requests (2)"));
        click(row("07:10 AM"), "Requests (2)");
        await(() -> texts(row("07:10 AM")).contains("Hide requests"));
        // The 07:10 AM row lists both requests from the multi-slot booking, each with its own
        // time.
        assertShows(row("07:10 AM"), "John Carter - 7:00 AM\nJohn Carter - 7:10 AM");
        assertEquals(4, server.data.array("lotteryRequests").size());

        activity.onBackPressed();
        MyReservationsFragment myReservations = openFromHome("My Reservations", MyReservationsFragment.class);
        // The lottery requests entry is shown only once My Reservations has loaded.
        await(() -> activity.findViewById(R.id.txtMyLotteryRequests).isShown());
        activity.findViewById(R.id.txtMyLotteryRequests).performClick();
        await(() -> texts(myReservations.getView()).contains("Lottery request: North Course on " + day(1) + " at 7:10 AM"));
        assertShows(myReservations.getView(), "Lottery request: North Course on " + day(1) + " at 7:20 AM");
    }

    @Test
    public void aMemberWhoseTypeIsNoLongerAllowedIsRefusedOnOpen() {
        openSheet();
        pickDay(1);
        synchronized (server.data) {
            // The type changes after the sheet has loaded, so only the screen's check on open can
            // catch it.
            server.data.member(1001).addProperty("memberTypeId", 3);
        }
        View screen = reserveTwoFrom("07:30 AM");
        assertEquals("Tee times are not open to John Carter's membership", dialogMessage());
        assertNull(find(screen, "Book"));
        // A refused open takes no slot locks.
        assertEquals(0, locks().size());
    }
}
