/*
 * Robolectric tests of the tee sheet screen, each run against the in-memory club server. Most
 * tests first change server.data (closures, booking start time, settings, bookings), then open the
 * sheet through the base class, which stores it in the shared sheet field. They then drive the
 * screen with clicks and read the result back from views, the sheet's slot list or the server's
 * records. The sheet loads and polls on delays, so checks go through await, which moves the looper
 * clock until a condition holds, not through a single assertion.
 */
package com.normevo.millreef.teetime;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.normevo.millreef.R;
import com.normevo.millreef.dao.teetime.TimeSlotTeeTime;
import com.normevo.millreef.fragments.teetime.TeeSheetInfoFragment;

import org.junit.Test;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import clubserver.ClubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TeeSheetTest extends TeeSheetTestBase {

    /**
     * Reads only the view's own visibility flag, so a VISIBLE view under a hidden parent still
     * counts as shown, unlike View.isShown.
     */
    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * An empty slot list also returns true, so callers pair it with !isCourseLoading() to avoid
     * passing on a list that hasn't loaded yet.
     */
    private boolean allRows(boolean afternoon) {
        for (TimeSlotTeeTime slot : sheet.getCourseSlots()) {
            if (slot.getTime().endsWith("PM") != afternoon) {
                return false;
            }
        }
        return true;
    }

    /**
     * Looks for the id among the server's teeTimeClients records, where the sheet's client ids are
     * kept while they are in use.
     */
    private boolean clientIs(int clientId) {
        for (JsonElement client : server.data.array("teeTimeClients")) {
            if (client.getAsJsonObject().get("clientId").getAsInt() == clientId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void opensTheSheetOfTheDefaultCourseWithItsNotices() {
        openSheet();
        View screen = sheet.getView();
        assertShows(screen, "North Course");
        assertShows(screen, "COURSE CONDITION: Greens are fast after the rain");
        assertShows(screen, "COURSE RESTRICTION: Carts on paths only");
        assertShows(activity.findViewById(R.id.linCourseTimeSlots), "All|Morning|Afternoon|Available");
        assertEquals("07:00 AM", sheet.getCourseSlots().get(0).getTime());
        // The Available filter test depends on this count: it keeps 60 of these 61 rows.
        assertEquals(61, sheet.getCourseSlots().size());
        assertShows(row("07:30 AM"), "Available");
    }

    @Test
    public void aMemberWhoMayNotBookSeesWhy() {
        // This must be set before launch, because the sign-in route reads signedInMemberId when
        // the request arrives and answers with that member.
        server.data.root.addProperty("signedInMemberId", 1008);
        launch();
        openFromHome("Tee Times", com.normevo.millreef.fragments.teetime.TeeSheetInfoFragment.class);
        assertEquals(activity.getString(R.string.str_not_allowed_msg), dialogMessage());
        // No client id was registered, so the refusal came before any sheet was loaded.
        assertEquals(0, server.data.array("teeTimeClients").size());
    }

    @Test
    public void aClosedDayIsBlockedAndAnEmptyDayHasNoSlots() {
        JsonObject closure = new JsonObject();
        closure.addProperty("date", day(1));
        closure.addProperty("message", "Closed for aeration");
        // The closure is added to course 1's own closures list before the sheet opens, so the
        // first load for day(1) already includes it.
        course(1).getAsJsonArray("closures").add(closure);
        openSheet();
        pickDay(1);
        await(() -> shown(R.id.linMemberRule));
        assertShows(activity.findViewById(R.id.linSectionInfo), "Closed for aeration");
        // The last tee time is set earlier than the 07:00 AM first slot, so no slot falls within
        // day 2.
        course(1).addProperty("lastTeeTime", "6:00 AM");
        pickDay(2);
        assertEquals("No slot available for reservation", dialogMessage());
        // The banner left over from the closed day must not carry over to the empty day.
        assertFalse(shown(R.id.linMemberRule));
    }

    @Test
    public void bookingThatStartsLaterFreezesTheSheetUntilItStarts() throws InterruptedException {
        // The start time is a time of today: two minutes before midnight, wait for the new day.
        while (!new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis() + 130000))
                .equals(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()))) {
            // Sleeps while now plus 130 s falls on another calendar day. For example, at 23:58:30
            // the date check compares the next day's 00:00:40 with today, so the loop waits until
            // after midnight.
            Thread.sleep(1000);
        }
        // Only a time of day is stored. Two minutes ahead therefore stays on today only because of
        // the wait above.
        course(1).addProperty("onlineBookingStartTime",
                new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + 120000)));
        openSheet();
        await(() -> shown(R.id.linMemberRule) && String.valueOf(((android.widget.TextView) activity.findViewById(R.id.txtSection)).getText())
                .startsWith("Booking Starts In : 00 : 0"));
        // Rows can't be tapped while the countdown banner is up.
        assertFalse(row("07:30 AM").findViewById(R.id.linContent).isClickable());
        // Three minutes of looper time runs the sheet's timer past the two-minute start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        await(() -> !shown(R.id.linMemberRule));
        assertTrue(row("07:30 AM").findViewById(R.id.linContent).isClickable());
    }

    @Test
    public void anotherDayLoadsItsSheetAndEachClientIdIsReleased() {
        openSheet();
        // Each sheet load puts a new client id in its request header.
        int firstClient = sheet.getSheetRequestHeader().getClientId();
        assertTrue(clientIs(firstClient));
        pickDay(1);
        assertEquals(day(1), sheet.getSheetRequestHeader().getDate());
        int secondClient = sheet.getSheetRequestHeader().getClientId();
        // The first id is released asynchronously after the new day loads, so both conditions are
        // awaited together.
        await(() -> !clientIs(firstClient) && clientIs(secondClient));
        activity.onBackPressed();
        await(() -> server.data.array("teeTimeClients").size() == 0);
        // No Back text in the top bar means the screen has returned to home.
        assertFalse(texts(activity.findViewById(R.id.topBar)).contains("Back"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void leavingBeforeTheFirstAnswerLeavesNoClientIdAndNoTimer() throws Exception {
        // The private routes map gives back the real loadCourseView handler, so the wrapper can
        // hand the request to it once the latch opens.
        Field routes = ClubServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        ClubServer.Route courseView = ((Map<String, ClubServer.Route>) routes.get(server)).get("teetime/loadCourseView");
        CountDownLatch left = new CountDownLatch(1);
        // Holds the first course answer until the test has left the screen. While it waits,
        // ClubServer.answer holds the lock on data, so every other route waits too.
        server.route("teetime/loadCourseView", request -> {
            left.await();
            return courseView.handle(request);
        });
        launch();
        sheet = openFromHome("Tee Times", TeeSheetInfoFragment.class);
        // The screen is left only once the request is in flight.
        await(sheet::isCourseLoading);
        activity.onBackPressed();
        // Must come after onBackPressed, so the answer reaches a fragment that has already gone.
        left.countDown();
        await(() -> !sheet.isCourseLoading());
        await(() -> server.data.array("teeTimeClients").size() == 0);
        Field timer = TeeSheetInfoFragment.class.getDeclaredField("timer");
        timer.setAccessible(true);
        // A late answer must not start the sheet's timer, so the private field stays null.
        assertNull(timer.get(sheet));
    }

    @Test
    public void filtersTheRowsByTimeGroup() {
        openSheet();
        activity.findViewById(R.id.txtMorning).performClick();
        // allRows(false) means no row ends in PM.
        await(() -> !sheet.isCourseLoading() && allRows(false));
        activity.findViewById(R.id.txtAfterNoon).performClick();
        await(() -> !sheet.isCourseLoading() && allRows(true));
        assertEquals("12:00 PM", sheet.getCourseSlots().get(0).getTime());
        activity.findViewById(R.id.txtAvailable).performClick();
        // One row, 12:00 PM, is not available. Index 29 is 11:50 AM and index 30 is 12:10 PM, the
        // two rows on either side of the gap.
        await(() -> !sheet.isCourseLoading() && sheet.getCourseSlots().size() == 60);
        assertEquals("11:50 AM", sheet.getCourseSlots().get(29).getTime());
        assertEquals("12:10 PM", sheet.getCourseSlots().get(30).getTime());
    }

    @Test
    public void changesTheCourseWithThePicker() {
        // No view-only days: North runs to day+7, South to day+5, and each day takes bookings.
        server.data.object("teeTimeProperties").addProperty("viewSheetBeyondAdvanceBookingDays", 0);
        openSheet();
        RecyclerView days = activity.findViewById(R.id.calendarView);
        assertEquals(8, days.getAdapter().getItemCount());
        pickDay(7);
        activity.findViewById(R.id.txtLocation).performClick();
        assertTrue(shown(R.id.genericSinglePicker));
        NumberPicker picker = activity.findViewById(R.id.picker_generic);
        // Index 1 of the picker is South Course.
        spin(picker, 1);
        picker.performClick();
        // North's day+7 lies beyond South's range: South shows its last day.
        await(() -> "08:00 AM".equals(sheet.getCourseSlots().get(0).getTime()));
        assertShows(row("08:00 AM"), "1st Tee");
        assertShows(row("08:00 AM"), "10th Tee");
        assertShows(sheet.getView(), "South Course");
        assertFalse(shown(R.id.genericSinglePicker));
        // South's days 0 to 5 give 6 items. The selected one is at position 5, the last.
        assertEquals(6, days.getAdapter().getItemCount());
        assertTrue(days.findViewHolderForAdapterPosition(5).itemView.isSelected());
        assertEquals(2, sheet.getSheetRequestHeader().getCourseId());
        // Tapping Available fills Player 1 with the signed-in member before Book sends the
        // reservation.
        click(row("08:00 AM"), "Available");
        await(() -> texts(row("08:00 AM")).contains("Player 1: John Carter"));
        click(row("08:00 AM"), "Book");
        await(() -> texts(row("08:00 AM")).contains("John Carter"));
        assertEquals(2, lastReservation().get("courseId").getAsInt());
        assertEquals(day(5), lastReservation().get("date").getAsString());
        // The server records times as "h:mm a", without the leading zero that the rows show.
        assertEquals("8:00 AM", lastReservation().get("time").getAsString());

        activity.findViewById(R.id.txtLocation).performClick();
        spin(picker, 0);
        picker.performClick();
        await(() -> "07:00 AM".equals(sheet.getCourseSlots().get(0).getTime()));
        // Switching back to North restores its 8 days.
        assertEquals(8, days.getAdapter().getItemCount());
    }

    @Test
    public void changesTheCourseWithTheCourseButtons() {
        // View type 1 shows the courses as a row of buttons in place of the picker.
        server.data.object("teeTimeProperties").addProperty("courseNamesViewType", 1);
        openSheet();
        assertTrue(shown(R.id.linHorizontalLocations));
        click(activity.findViewById(R.id.listHorizontalLocations), "South Course");
        await(() -> "08:00 AM".equals(sheet.getCourseSlots().get(0).getTime()));
        // South's 08:00 AM row carries both tees, 1st and 10th.
        assertEquals(2, sheet.getCourseSlots().get(0).getTees().size());
    }

    @Test
    public void pullToRefreshShowsNewBookings() throws Exception {
        openSheet();
        // The booking is written straight into the server data after the sheet has loaded, so only
        // a reload can show it.
        addBooking(day(0), "7:30 AM", 3, 1005);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipeToRefresh))).onRefresh();
        await(() -> texts(row("07:30 AM")).contains("Linda Morgan"));
    }

    @Test
    public void theWeatherIconShowsTheCoursesWeather() {
        openSheet();
        View weather = topBarIcon();
        // isShown checks the whole parent chain, not only the icon's own flag.
        assertTrue(weather.isShown());
        weather.performClick();
        assertEquals("Sunny, 75 F, wind 5 mph", dialogMessage());
    }

    @Test
    public void showsAndHidesTheLotteryRequestsOfASlot() {
        server.data.array("lotteryRequests").get(0).getAsJsonObject().addProperty("date", day(1));
        // The time is stored in the server's "h:mm a" form, and the request is moved to the 07:00
        // AM row of day 1.
        server.data.array("lotteryRequests").get(0).getAsJsonObject().addProperty("time", "7:00 AM");
        openSheet();
        pickDay(1);
        click(row("07:00 AM"), "Requests (1)");
        await(() -> texts(row("07:00 AM")).contains("John Carter - 7:00 AM"));
        click(row("07:00 AM"), "Hide requests");
        await(() -> !texts(row("07:00 AM")).contains("John Carter - 7:00 AM"));
    }

    @Test
    public void aRowSectionCollapsesAndExpands() {
        openSheet();
        // The same section view is checked after each tap. row() only scrolls that row into view.
        View section = row("07:30 AM").findViewById(R.id.linTees);
        row("07:30 AM").findViewById(R.id.relParent).performClick();
        await(() -> section.getVisibility() == View.GONE);
        row("07:30 AM").findViewById(R.id.relParent).performClick();
        await(() -> section.getVisibility() == View.VISIBLE);
    }
}
