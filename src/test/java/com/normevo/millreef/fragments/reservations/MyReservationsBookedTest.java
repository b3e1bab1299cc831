package com.normevo.millreef.fragments.reservations;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.normevo.millreef.R;
import com.normevo.millreef.dining.DiningTestBase;
import com.normevo.millreef.fragments.HomeFragment;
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
        launch();
        TeeSheetInfoFragment sheet = openFromHome("Tee Times", TeeSheetInfoFragment.class);
        waitUntil(() -> sheet.getCourseSlots() != null && !sheet.getCourseSlots().isEmpty());
        RecyclerView days = activity.findViewById(R.id.calendarView);
        waitUntil(() -> days.findViewHolderForAdapterPosition(1) != null);
        days.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitUntil(() -> !sheet.isCourseLoading());
        tap(teeRow(sheet), "Available");
        waitUntil(() -> find(teeRow(sheet), "Book") != null);
        tap(teeRow(sheet), "Book");
        waitUntil(() -> find(teeRow(sheet), "John Carter") != null);
        int teeTimeId = lastReservationId();
        backHome();

        ReservationDetailsFragment details = book("Main Dining Room", "7:00 PM", 2);
        details.getView().findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> dialogMessage() != null && dialogMessage().endsWith("is confirmed."));
        int diningId = lastReservationId();
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        backHome();

        MyReservationsFragment screen = openFromHome("My Reservations", MyReservationsFragment.class);
        waitUntil(() -> position(screen, diningId) > 0);
        ListAdapter rows = screen.listMyReservations.getAdapter();
        assertShows(rows.getView(position(screen, teeTimeId), null, screen.listMyReservations),
                "Tee time at North Course, 1st Tee on " + day(1) + " at 7:30 AM");
        assertShows(rows.getView(position(screen, diningId), null, screen.listMyReservations),
                "Dining at Main Dining Room on " + day(3) + " at 7:00 PM, party of 2");

        tapRow(screen, teeTimeId);
        waitUntil(() -> topFragment() instanceof RTeeTimeFragment);
        assertShows(topFragment().getView(), day(1));
        assertShows(topFragment().getView(), "7:30 AM - 1st Tee");
        assertShows(topFragment().getView(), "1. John Carter");
        activity.onBackPressed();
        waitUntil(() -> topFragment() == screen);
        tapRow(screen, diningId);
        waitUntil(() -> topFragment() instanceof ReservationDetailsFragment);
        assertShows(topFragment().getView(), "Main Dining Room");
        assertShows(topFragment().getView(), "7:00 PM");
    }

    /** The 7:30 AM row of the tee sheet, scrolled into view. */
    private View teeRow(TeeSheetInfoFragment sheet) {
        int position = 0;
        while (!sheet.getCourseSlots().get(position).getTime().equals("07:30 AM")) {
            position++;
        }
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.scrollToPosition(position);
        final int row = position;
        waitUntil(() -> list.findViewHolderForAdapterPosition(row) != null);
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tap(View root, String text) {
        later();
        find(root, text).performClick();
    }

    private int lastReservationId() {
        return server.data.reservations().get(server.data.reservations().size() - 1).getAsJsonObject()
                .get("reservationId").getAsInt();
    }

    private void backHome() {
        while (!(topFragment() instanceof HomeFragment)) {
            activity.onBackPressed();
            later();
        }
        waitUntil(() -> homeList().getCount() > 0);
    }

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

    private void tapRow(MyReservationsFragment screen, int reservationId) {
        later();
        int position = position(screen, reservationId);
        screen.listMyReservations.performItemClick(null, position, position);
    }
}
