/*
 * Robolectric tests that book a tee time and a dining reservation on their own screens and then
 * check that My Reservations lists them and reopens each on its matching screen. They also cover
 * editing a dining reservation from the list and opening a dining record that has no dining
 * details. The helpers find rows by reservation id rather than by index, because the list mixes
 * member section headers with reservation rows and reloads itself. Each check waits on a condition
 * instead of assuming when the screens finish loading.
 */
package com.normevo.millreef.fragments.reservations;

import android.app.AlertDialog;
import android.widget.ListAdapter;

import com.normevo.millreef.R;
import com.normevo.millreef.dining.DiningTestBase;
import com.normevo.millreef.fragments.HomeFragment;
import com.normevo.millreef.fragments.dining.DiningOldDesignFragment;
import com.normevo.millreef.fragments.teetime.TeeSheetInfoFragment;
import com.normevo.millreef.fragments.teetime.multireservationteetime.RTeeTimeFragment;
import com.normevo.millreef.model.concierge.ConciergeReservation;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** What the tee sheet and the dining screens booked shows in My Reservations and opens from there. */
@Config(qualifiers = "w400dp-h1200dp")
public class MyReservationsBookedTest extends DiningTestBase {

    @Test
    public void opensTheTeeTimeAndTheDiningReservationThatTheOtherScreensBooked() {
        TeeSheetInfoFragment sheet = openTeeSheet();
        pickDay(sheet, 1);
        later();
        click(teeRow(sheet, "07:30 AM"), "Available");
        waitUntil(() -> find(teeRow(sheet, "07:30 AM"), "Book") != null);
        later();
        click(teeRow(sheet, "07:30 AM"), "Book");
        waitUntil(() -> find(teeRow(sheet, "07:30 AM"), "John Carter") != null);
        // The booking is read back from the fake server's last stored reservation, so the list can
        // later be searched by this id whatever order it sorts the rows in.
        int teeTimeId = lastReservation().get("reservationId").getAsInt();
        backHome();

        ReservationDetailsFragment details = book("Main Dining Room", "7:00 PM", 2);
        details.getView().findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> dialogMessage() != null && dialogMessage().endsWith("is confirmed."));
        int diningId = lastReservation().get("reservationId").getAsInt();
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        backHome();

        MyReservationsFragment screen = openFromHome("My Reservations", MyReservationsFragment.class);
        // position returns -1 until the adapter holds the dining row. Waiting on the dining
        // booking, which was made second, leaves the loaded list holding both ids before the rows
        // are drawn.
        waitUntil(() -> position(screen, diningId) > 0);
        ListAdapter rows = screen.listMyReservations.getAdapter();
        // getView with a null convertView builds a new row for that position, so its texts come
        // from the binder for exactly that reservation.
        assertShows(rows.getView(position(screen, teeTimeId), null, screen.listMyReservations),
                "Tee time at North Course, 1st Tee on " + day(1) + " at 7:30 AM");
        assertShows(rows.getView(position(screen, diningId), null, screen.listMyReservations),
                "Dining at Main Dining Room on " + day(3) + " at 7:00 PM, party of 2");

        tapRow(screen, teeTimeId);
        waitUntil(() -> topFragment() instanceof RTeeTimeFragment);
        assertShows(topFragment().getView(), day(1));
        assertShows(topFragment().getView(), "7:30 AM - 1st Tee");
        assertShows(topFragment().getView(), "1. John Carter");
        // Back must land on the same MyReservationsFragment instance before the second tap.
        // Otherwise tapRow could search a list that is not the one shown.
        activity.onBackPressed();
        waitUntil(() -> topFragment() == screen);
        tapRow(screen, diningId);
        waitUntil(() -> topFragment() instanceof ReservationDetailsFragment);
        assertShows(topFragment().getView(), "Main Dining Room");
        assertShows(topFragment().getView(), "7:00 PM");
    }

    @Test
    public void aDiningReservationEditedFromTheListShowsItsNewTimeOnReturn() {
        // The seeded record is moved to day(5) before launch, so the loaded list and the edited
        // row both carry that date.
        server.data.find("reservations", "reservationId", 5107).addProperty("date", day(5));
        launch();
        MyReservationsFragment screen = openFromHome("My Reservations", MyReservationsFragment.class);
        waitUntil(() -> position(screen, 5107) > 0);
        tapRow(screen, 5107);
        waitUntil(() -> topFragment() instanceof ReservationDetailsFragment);
        ReservationDetailsFragment details = (ReservationDetailsFragment) topFragment();
        // The details screen's top bar icon leads to DiningOldDesignFragment. request picks the
        // new room and time there, and the flow returns to the same details instance, which the
        // next wait checks by identity.
        topBarIcon().performClick();
        waitUntil(() -> topFragment() instanceof DiningOldDesignFragment);
        request((DiningOldDesignFragment) topFragment(), "Main Dining Room", "8:00 PM");
        waitUntil(() -> topFragment() == details);
        details.getView().findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> dialogMessage() != null && dialogMessage().endsWith("is updated."));
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> topFragment() == screen);
        // The reload on return empties the list before it fills it again.
        waitUntil(() -> position(screen, 5107) > 0 && String.join("|", texts(screen.listMyReservations.getAdapter().getView(position(screen, 5107), null,
                screen.listMyReservations))).contains("Dining at Main Dining Room on " + day(5) + " at 8:00 PM, party of 3"));
    }

    @Test
    public void aDiningReservationWithoutDetailsOpens() {
        // The record is stripped of its diningReservationDetails object before the screen loads,
        // so the row opens from a reservation without that block.
        server.data.find("reservations", "reservationId", 5107).remove("diningReservationDetails");
        assertShows(openReservation(5).getView(), "Main Dining Room");
    }

    /**
     * Presses back one step at a time and calls later() after each press until HomeFragment is on
     * top. It then waits for the home list to have entries, so a following openFromHome has items
     * to find.
     */
    private void backHome() {
        while (!(topFragment() instanceof HomeFragment)) {
            activity.onBackPressed();
            later();
        }
        waitUntil(() -> homeList().getCount() > 0);
    }

    /**
     * Scans the adapter linearly and skips section rows, which carry a member name rather than a
     * reservation to match. It returns the first matching index, or -1 when the adapter is still
     * null or the id is absent.
     */
    private static int position(MyReservationsFragment screen, int reservationId) {
        ListAdapter rows = screen.listMyReservations.getAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            ConciergeReservation row = (ConciergeReservation) rows.getItem(i);
            if (!row.isSection() && row.getReservationId() == reservationId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Waits for the id to be present, then clicks with a null view and the same index passed as
     * both position and row id, which is how the list's item click listener receives it.
     */
    private void tapRow(MyReservationsFragment screen, int reservationId) {
        later();
        waitUntil(() -> position(screen, reservationId) >= 0);
        int position = position(screen, reservationId);
        screen.listMyReservations.performItemClick(null, position, position);
    }
}
