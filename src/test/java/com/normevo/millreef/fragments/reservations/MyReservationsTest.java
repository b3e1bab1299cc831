/*
 * Robolectric tests for the My Reservations screen. They cover rows grouped under each family
 * member, the lottery requests tab, opening event, spa and activity reservations, the cancel
 * dialogs chosen by each reservation's flags and cancellation rule, and syncing rows to the device
 * calendar. FakeCalendar is registered as the calendar content provider, so a test can read which
 * event titles were written or deleted. Its lock lets a test pause the sync partway through. The
 * helpers share the screen field that open sets, and they read rows through the list adapter by
 * reservation id.
 */
package com.normevo.millreef.fragments.reservations;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.normevo.millreef.AppTestBase;
import com.normevo.millreef.R;
import com.normevo.millreef.adapters.abstracts.ArrayListAdapter;
import com.normevo.millreef.dialogs.GenericConfirmationDialog;
import com.normevo.millreef.dialogs.GenericConfirmationDialogWithText;
import com.normevo.millreef.fragments.activities.activitiesdecoupled.ActivitiesDetailsFragment;
import com.normevo.millreef.fragments.events.EventDetailsFragment;
import com.normevo.millreef.fragments.spa.SpaReservationFragment;
import com.normevo.millreef.model.concierge.ConciergeReservation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyReservationsTest extends AppTestBase {
    private static final String[] CALENDAR = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    private MyReservationsFragment screen;

    /** The device calendar: one visible calendar and the events written into it. */
    public static class FakeCalendar extends ContentProvider {
        /**
         * Event titles in insert order. delete matches on these titles, so a sync and a cancel are
         * checked only by title text.
         */
        final List<String> titles = new ArrayList<>();
        /** Held by a test, it stops the sync after its first event. */
        final ReentrantLock hold = new ReentrantLock();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
            cursor.addRow(new Object[]{1L});
            return cursor;
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            assertEquals(Long.valueOf(1), values.getAsLong(CalendarContract.Events.CALENDAR_ID));
            titles.add(values.getAsString(CalendarContract.Events.TITLE));
            hold.lock();
            hold.unlock();
            return ContentUris.withAppendedId(uri, titles.size());
        }

        @Override
        public synchronized int delete(Uri uri, String selection, String[] args) {
            int before = titles.size();
            titles.removeIf(title -> title.equals(args[0]));
            return before - titles.size();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * Stores the opened fragment in screen, which adapter, rows, position, tapRow and tapCancel
     * all read. It waits until the first load has put rows in the adapter.
     */
    private MyReservationsFragment open() {
        launch();
        screen = openFromHome("My Reservations", MyReservationsFragment.class);
        waitUntil(() -> adapter().getCount() > 0);
        return screen;
    }

    @SuppressWarnings("unchecked")
    private ArrayListAdapter<ConciergeReservation> adapter() {
        return (ArrayListAdapter<ConciergeReservation>) screen.listMyReservations.getAdapter();
    }

    /** The texts of every row, as the binder draws them. */
    private List<String> rows() {
        // Each position is drawn with a null convertView and its texts appended in order. Section
        // headers therefore appear as their own entries, such as the member name first.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter().getCount(); i++) {
            rows.addAll(texts(adapter().getView(i, null, screen.listMyReservations)));
        }
        return rows;
    }

    /**
     * Same id lookup as in the booked tests, skipping section rows. It returns -1 when the id is
     * not listed, which the cancel tests use to show that a row is gone.
     */
    private int position(int reservationId) {
        for (int i = 0; i < adapter().getCount(); i++) {
            ConciergeReservation row = adapter().getItem(i);
            if (!row.isSection() && row.getReservationId() == reservationId) {
                return i;
            }
        }
        return -1;
    }

    private void tapRow(int reservationId, Class<?> opens) {
        // A check of position > 0 is enough because index 0 is a member section header in these
        // lists, as the first test's rows.get(0) shows. After the click, the wait passes only when
        // the expected fragment class is on top.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        waitUntil(() -> position(reservationId) > 0);
        int position = position(reservationId);
        screen.listMyReservations.performItemClick(null, position, position);
        waitUntil(() -> opens.isInstance(topFragment()));
    }

    private void tapCancel(int reservationId) {
        // The row is drawn fresh and its cancel icon clicked. The id must be listed, since
        // position -1 would not be a valid row.
        adapter().getView(position(reservationId), null, screen.listMyReservations)
                .findViewById(R.id.imgCancelReservation).performClick();
    }

    /** The view of the dialog of that class once it shows. */
    private View dialog(Class<? extends DialogFragment> type) {
        // The dialog is found by the simple class name used as its fragment tag. The wait also
        // requires it to be added, not being removed and to have a view, so a dialog of the same
        // class that is still closing is not returned.
        waitUntil(() -> {
            DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
            return dialog != null && dialog.getView() != null && dialog.isAdded() && !dialog.isRemoving();
        });
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName())).getView();
    }

    private void press(View dialog, String button) {
        // Tries the OK button, then the Cancel button, and clicks the first that is visible with
        // exactly that label. A hidden button with the same text is skipped, and no match throws.
        for (int id : new int[]{R.id.btnDialogOkay, R.id.btnDialogCancel}) {
            TextView view = dialog.findViewById(id);
            if (view.getVisibility() == View.VISIBLE && view.getText().toString().equals(button)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + button);
    }

    private AlertDialog alertShowing(String message) {
        // Passes only when the latest alert is showing and its message equals the text exactly. An
        // earlier alert with another message does not satisfy it.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private JsonObject record(int reservationId) {
        // The server's stored reservation object, or null once the app has cancelled it on the
        // server.
        return server.data.find("reservations", "reservationId", reservationId);
    }

    @Test
    public void showsEachFamilyMembersReservationsAndTheLotteryTab() {
        open();
        List<String> rows = rows();
        assertEquals("John Carter", rows.get(0));
        assertTrue(rows.containsAll(Arrays.asList("Spring Wine Dinner on 04/17/2027 at 7:00 PM", "04/17/2027 7:00 PM",
                "Tee time at North Course on 05/03/2027 at 8:10 AM", "Swedish Massage on 05/10/2027 at 10:00 AM",
                "Mary Carter", "Lunch at The Terrace on 05/09/2027 at 12:30 PM", "Tom Carter")));
        assertEquals(View.VISIBLE, screen.linTabRoot.getVisibility());

        screen.txtMyLotteryRequests.performClick();
        waitUntil(() -> position(7001) > 0);
        assertEquals(Arrays.asList("John Carter - Lottery Requests",
                "Lottery request: North Course on 05/15/2027 at 8:00 AM", "05/15/2027 8:00 AM"), rows());

        // Removing 5101 and the only lottery request on the server, then switching tabs, reloads
        // without them. With no lottery request left, the tab row is hidden.
        server.data.reservations().remove(record(5101));
        server.data.array("lotteryRequests").remove(0);
        screen.txtMyReservations.performClick();
        waitUntil(() -> position(5102) > 0);
        assertEquals(-1, position(5101));
        assertEquals(View.GONE, screen.linTabRoot.getVisibility());

        // Nothing booked: the empty view.
        server.data.root.add("reservations", new JsonArray());
        activity.onBackPressed();
        waitUntil(() -> topFragment() != screen);
        screen = openFromHome("My Reservations", MyReservationsFragment.class);
        waitUntil(() -> screen.txtEmptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.wholeView.getVisibility());
    }

    @Test
    public void aFamilyMembersSpaAppointmentOpensUnderThatMember() {
        JsonArray mary = new JsonArray();
        mary.add(1002);
        // memberIds on 5105 is set to hold only member 1002, which is listed under Mary Carter.
        server.data.find("reservations", "reservationId", 5105).add("memberIds", mary);
        open();
        int row = position(5105);
        // Walks up from the reservation to its nearest section header. It stops at index 0 at the
        // latest, because the list opens with a header.
        while (!adapter().getItem(row).isSection()) {
            row--;
        }
        assertEquals("Mary Carter", adapter().getItem(row).getSectionName());
        tapRow(5105, SpaReservationFragment.class);
        assertShows(topFragment().getView(), "Swedish Massage");
    }

    @Test
    public void opensEventSpaAndActivitiesReservations() {
        open();
        tapRow(5001, EventDetailsFragment.class);
        assertShows(topFragment().getView(), "Spring Wine Dinner on 04/17/2027 at 7:00 PM");

        activity.onBackPressed();
        waitUntil(() -> topFragment() == screen);
        tapRow(5105, SpaReservationFragment.class);
        assertEquals(Arrays.asList("Swedish Massage", "05/10/2027", "10:00 AM (60 min)", "With Anna Lee"),
                texts(topFragment().getView()));

        activity.onBackPressed();
        waitUntil(() -> topFragment() == screen);
        tapRow(5106, ActivitiesDetailsFragment.class);
        assertShows(topFragment().getView(), "Tennis lesson on Court 1 on 05/11/2027 at 4:00 PM");
    }

    @Test
    public void cancelsWithAMandatoryReasonAndTakesItOffTheCalendar() {
        FakeCalendar calendar = Robolectric.setupContentProvider(FakeCalendar.class, CalendarContract.AUTHORITY);
        // The calendar already holds the event for 5102 under the row's exact title, so the cancel
        // must delete it by that title for the list to end empty.
        calendar.titles.add("Dinner at The Grill on 05/08/2027 at 7:30 PM");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALENDAR);
        open();
        tapCancel(5102);
        View dialog = dialog(GenericConfirmationDialogWithText.class);
        assertShows(dialog, "Do you want to cancel this dining reservation?");
        EditText reason = dialog.findViewById(R.id.edtReason);
        assertEquals("Reason for cancellation*", reason.getHint().toString());

        // Yes with an empty mandatory reason sets an error on the field and keeps the dialog open,
        // with nothing cancelled yet.
        press(dialog, "Yes");
        assertNotNull(reason.getError());
        assertTrue(dialog.isShown());
        reason.setText("Family emergency");
        press(dialog, "Yes");
        alertShowing("Your reservation has been cancelled.");
        assertEquals(-1, position(5102));
        assertNull(record(5102));
        // The server stores the cancellation with the typed reason. Reservation 5102 is deleted on
        // the server and dropped from the list.
        JsonArray cancellations = server.data.array("cancellations");
        assertEquals("Family emergency", cancellations.get(0).getAsJsonObject().get("reason").getAsString());
        assertTrue(calendar.titles.isEmpty());
    }

    @Test
    public void cancelDialogsFollowTheReservationsFlags() {
        open();
        // Neither a reason nor a partial cancellation: plain Yes/No; "No" cancels nothing.
        tapCancel(5001);
        View dialog = dialog(GenericConfirmationDialog.class);
        assertShows(dialog, "Do you want to cancel this event reservation?");
        press(dialog, "No");
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("GenericConfirmationDialog") == null);
        assertNotNull(record(5001));

        // Full and partial cancellation without a reason: both actions, no field; "Remove Myself"
        // takes only this member off.
        tapCancel(5101);
        dialog = dialog(GenericConfirmationDialogWithText.class);
        assertEquals(View.GONE, dialog.findViewById(R.id.edtReason).getVisibility());
        press(dialog, "Remove Myself");
        alertShowing("You have been removed from the reservation.");
        // Remove Myself leaves only the other member, 1004, on the tee time and logs a change for
        // reservation 5101 in teeTimeChanges.
        assertEquals("[1004]", record(5101).get("memberIds").toString());
        assertEquals(5101, server.data.array("teeTimeChanges").get(0).getAsJsonObject().get("reservationId").getAsInt());

        // Partial only: "Cancel Reservation" is hidden.
        tapCancel(5103);
        dialog = dialog(GenericConfirmationDialogWithText.class);
        assertEquals(View.GONE, dialog.findViewById(R.id.btnDialogOkay).getVisibility());
        assertEquals("Remove Myself", ((TextView) dialog.findViewById(R.id.btnDialogCancel)).getText().toString());

        // The X closes it and nothing is cancelled.
        dialog.findViewById(R.id.imgCross).performClick();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("GenericConfirmationDialogWithText") == null);
        // Closing with the X leaves both members on 5103.
        assertEquals(2, record(5103).getAsJsonArray("memberIds").size());
    }

    @Test
    public void activitiesAskForTheCancellationRuleFirst() {
        open();
        // The rule is edited in the server data after the list loaded. Each tap below runs with a
        // different messageType on that same object.
        JsonObject rule = record(5106).getAsJsonObject("cancellationRule");
        rule.addProperty("messageType", 2);
        rule.addProperty("message", "Lessons cannot be cancelled online.");
        tapCancel(5106);
        // Type 2 shows the rule's message as a plain alert, and OK ends there without a
        // confirmation dialog.
        alertShowing("Lessons cannot be cancelled online.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("GenericConfirmationDialog"));

        // Type 1 goes straight to the Yes/No confirmation, and No keeps the reservation.
        rule.addProperty("messageType", 1);
        tapCancel(5106);
        press(dialog(GenericConfirmationDialog.class), "No");

        // Type 3 shows the message with an Override button, and Override leads to the confirmation
        // that actually cancels.
        rule.addProperty("messageType", 3);
        rule.addProperty("message", "A $20 fee applies.");
        tapCancel(5106);
        AlertDialog warning = alertShowing("A $20 fee applies.");
        assertEquals("Override", warning.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        press(dialog(GenericConfirmationDialog.class), "Yes");
        alertShowing("Your reservation has been cancelled.");
        assertNull(record(5106));
        assertEquals(-1, position(5106));
    }

    @Test
    public void cancelsTheLastLotteryRequestAndGoesBackToReservations() {
        // Shared with Mary, the request is still listed once, under John who made it.
        server.data.array("lotteryRequests").get(0).getAsJsonObject().getAsJsonArray("memberIds").add(1002);
        open();
        screen.txtMyLotteryRequests.performClick();
        waitUntil(() -> position(7001) > 0);
        assertEquals(Arrays.asList("John Carter - Lottery Requests",
                "Lottery request: North Course on 05/15/2027 at 8:00 AM", "05/15/2027 8:00 AM"), rows());
        tapCancel(7001);
        press(dialog(GenericConfirmationDialog.class), "Yes");
        alertShowing("Your lottery request has been cancelled.");
        // Cancelling the only request empties the server list. The screen goes back to the
        // reservations tab, with John's header first and the tab row hidden.
        assertEquals(0, server.data.array("lotteryRequests").size());
        waitUntil(() -> position(5102) > 0);
        assertEquals("John Carter", rows().get(0));
        assertEquals(View.GONE, screen.linTabRoot.getVisibility());
    }

    @Test
    public void syncsTheReservationsToTheCalendarAfterAskingForPermission() {
        FakeCalendar calendar = Robolectric.setupContentProvider(FakeCalendar.class, CalendarContract.AUTHORITY);
        open();
        topBarIcon().performClick();
        // The screen requests both calendar permissions with request code 29. The test grants them
        // and delivers the result to the activity itself.
        assertEquals(Arrays.asList(CALENDAR), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertEquals(29, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALENDAR);
        activity.onRequestPermissionsResult(29, CALENDAR, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        alertShowing("Reservations synced to your Calendar");
        List<String> expected = new ArrayList<>();
        // The expected titles are the distinct display messages of reservation rows. Section
        // headers are skipped, and repeats count once, giving 8 here.
        for (ConciergeReservation row : adapter().getList()) {
            if (!row.isSection() && !expected.contains(row.getDisplayMessage())) {
                expected.add(row.getDisplayMessage());
            }
        }
        assertEquals(8, expected.size());
        assertEquals(8, calendar.titles.size());
        assertEquals(new HashSet<>(expected), new HashSet<>(calendar.titles));
        assertFalse(calendar.titles.contains("John Carter"));
    }

    @Test
    public void aReloadOnResumeDuringTheSyncLeavesTheSyncWhole() {
        FakeCalendar calendar = Robolectric.setupContentProvider(FakeCalendar.class, CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALENDAR);
        open();
        // With hold locked by the test thread, the sync's first insert blocks after recording its
        // title. The pause and resume then reload the list while the sync is held. After
        // unlocking, all 8 titles must still arrive, so the reload did not cut the sync short.
        calendar.hold.lock();
        topBarIcon().performClick();
        waitUntil(() -> calendar.titles.size() == 1);
        controller.pause().resume();
        waitUntil(() -> adapter().getCount() > 0);
        calendar.hold.unlock();
        alertShowing("Reservations synced to your Calendar");
        assertEquals(8, calendar.titles.size());
    }
}
