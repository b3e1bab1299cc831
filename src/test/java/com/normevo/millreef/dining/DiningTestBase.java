package com.normevo.millreef.dining;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.normevo.millreef.AppTestBase;
import com.normevo.millreef.R;
import com.normevo.millreef.dao.dining.model.DiningSlot;
import com.normevo.millreef.fragments.dining.DiningOldDesignFragment;
import com.normevo.millreef.fragments.reservations.ReservationDetailsFragment;
import com.normevo.millreef.model.concierge.ConciergeReservation;

import com.normevo.millreef.activities.MainActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the dining tests: wheels, sittings, rows of the member search, dialogs. */
public abstract class DiningTestBase extends AppTestBase {

    /**
     * Then frames wait for the clock, which each wait moves on, so the list's smooth scroll can't
     * spin the looper forever.
     */
    @Override
    protected MainActivity launch() {
        super.launch();
        ShadowChoreographer.setPaused(true);
        return activity;
    }

    @Override
    protected Duration clockStep() {
        return Duration.ofMillis(20);
    }

    protected static NumberPicker picker(View screen, int id) {
        return screen.findViewById(id);
    }

    /** The dining screen once its day wheel is filled. */
    protected DiningOldDesignFragment openDining() {
        DiningOldDesignFragment dining = openFromHome("Dining", DiningOldDesignFragment.class);
        waitUntil(() -> picker(dining.getView(), R.id.picker_day).getDisplayedValues() != null
                && ((TextView) dining.getView().findViewById(R.id.txtInfo)).getText().toString().startsWith("Party of"));
        return dining;
    }

    /** The free sitting of that location and time on the dining screen, or null. */
    protected static DiningSlot slot(DiningOldDesignFragment dining, String location, String time) {
        ListView list = dining.getView().findViewById(R.id.listReservations);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            DiningSlot slot = (DiningSlot) list.getAdapter().getItem(i);
            if (slot.getLocationName().equals(location) && slot.getStartTime().equals(time)) {
                return slot;
            }
        }
        return null;
    }

    /** Waits for the search that follows the last turn of a wheel (1 s debounce). */
    protected void settle() {
        try {
            Thread.sleep(1300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        waitUntil(() -> activity.findViewById(R.id.progressLoader).getVisibility() == View.GONE);
    }

    /** Taps the request button of that sitting. */
    protected void request(DiningOldDesignFragment dining, String location, String time) {
        settle();
        waitUntil(() -> slot(dining, location, time) != null);
        ListView list = dining.getView().findViewById(R.id.listReservations);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == slot(dining, location, time)) {
                View row = list.getAdapter().getView(i, null, list);
                later();
                row.findViewById(R.id.txtDiningRequest).performClick();
                return;
            }
        }
    }

    /** Row of a member-search list, bound to its member. */
    protected static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Message of the dialog on screen, or null. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return null;
        }
        return shadowOf((AlertDialog) dialog).getMessage().toString();
    }

    protected static void pressDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The details screen of a new booking of that sitting, party of that many, three days ahead. */
    protected ReservationDetailsFragment book(String location, String time, int party) {
        DiningOldDesignFragment dining = openDining();
        spin(picker(dining.getView(), R.id.picker_persons), party - 1);
        spin(picker(dining.getView(), R.id.picker_day), 3);
        request(dining, location, time);
        waitUntil(() -> topFragment() instanceof ReservationDetailsFragment);
        return (ReservationDetailsFragment) topFragment();
    }

    /** The details screen of dining reservation 5107, its date moved to that many days from today. */
    protected ReservationDetailsFragment openReservation(int daysAhead) {
        server.data.find("reservations", "reservationId", 5107).addProperty("date", day(daysAhead));
        launch();
        activity.handleDiningNavigation(new ConciergeReservation(5107));
        waitUntil(() -> topFragment() instanceof ReservationDetailsFragment);
        return (ReservationDetailsFragment) topFragment();
    }
}
