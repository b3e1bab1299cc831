/*
 * Checks the dining search screen, each test changing server data before launch and waiting for
 * the asynchronous searches before reading views. It covers the dialogs for no sites or no
 * locations, the day wheel and summary line, and swipeable location notes with read more. It also
 * covers the menu link, the minimum party while editing, a note pager reset after a new search, a
 * table booked from an event, and the time wheel's first position.
 */
package com.normevo.millreef.dining;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.normevo.millreef.R;
import com.normevo.millreef.dao.Constants;
import com.normevo.millreef.dao.dining.model.UnReservedDiningLocal;
import com.normevo.millreef.fragments.WebPageFragment;
import com.normevo.millreef.fragments.dining.DiningOldDesignFragment;
import com.normevo.millreef.fragments.events.EventDetailsFragment;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindTableTest extends DiningTestBase {

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void noSitesShowsSitesNotFound() {
        // Replacing sites with an empty array makes the load end in the "Sites not found" dialog;
        // nothing else is checked.
        server.data.root.add("sites", new JsonArray());
        launch();
        openFromHome("Dining", DiningOldDesignFragment.class);
        waitUntil(() -> "Sites not found".equals(dialogMessage()));
    }

    @Test
    public void aSiteWithoutLocationsShowsLocationsNotFound() {
        server.data.root.add("diningLocations", new JsonArray());
        launch();
        openFromHome("Dining", DiningOldDesignFragment.class);
        waitUntil(() -> "Locations not found".equals(dialogMessage()));
    }

    @Test
    public void theDayWheelSkipsBlockedDaysAndTheSummaryFollowsTheWheels() throws Exception {
        // Blocking day(2) removes it from the day wheel, so the third entry shows day(3)'s
        // weekday, computed by parsing day(3) in MM/dd/yyyy.
        JsonObject block = new JsonObject();
        block.addProperty("date", day(2));
        server.data.array("blockedDates").add(block);
        launch();
        DiningOldDesignFragment dining = openDining();
        View screen = dining.getView();
        assertEquals("Clubhouse", text(screen, R.id.txtSiteName));
        assertEquals("All Dining Locations", text(screen, R.id.txtLocationName));
        NumberPicker days = picker(screen, R.id.picker_day);
        String thirdDay = new SimpleDateFormat("EEE", Locale.ENGLISH).format(new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(day(3)));
        assertEquals(thirdDay, days.getDisplayedValues()[2]);

        // Persons index 3 is a party of 4, and days index 2 is day(3); the summary echoes both,
        // plus a 7:00 PM the test never spins.
        spin(picker(screen, R.id.picker_persons), 3);
        spin(days, 2);
        assertEquals("Party of 4, " + thirdDay + " 7:00 PM", text(screen, R.id.txtInfo));
        waitUntil(() -> slot(dining, "Terrace Grill", "6:00 PM") != null);
        assertEquals(day(3), slot(dining, "Terrace Grill", "6:00 PM").getDate());

        // A bare view with the txtItem1 id and an empty UnReservedDiningLocal tag goes straight to
        // onClick; the test passes as long as that call throws nothing.
        View cell = new View(activity);
        cell.setId(R.id.txtItem1);
        cell.setTag(new UnReservedDiningLocal());
        later();
        dining.onClick(cell);
    }

    @Test
    public void theLocationsNotesShowAsPagesWithReadMore() {
        launch();
        DiningOldDesignFragment dining = openDining();
        View screen = dining.getView();
        // Two dots mean two location notes; the first is cut and offers read more, whose dialog
        // holds the full text.
        waitUntil(() -> ((LinearLayout) screen.findViewById(R.id.innerLL)).getChildCount() == 2);
        assertTrue(text(screen, R.id.txtSection).startsWith("Main Dining Room: jackets"));
        screen.findViewById(R.id.txtReadMore).performClick();
        assertTrue(dialogMessage().endsWith("dine with an adult at all times."));

        TextView section = screen.findViewById(R.id.txtSection);
        long t = SystemClock.uptimeMillis();
        // A right-to-left drag (x from 300 to 20 in 100 ms) pages to the next note, Terrace
        // Grill's, for which read more is hidden.
        section.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
        section.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 10, 0));
        section.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, 10, 0));
        assertEquals("Terrace Grill: outdoor seating, weather permitting.", text(screen, R.id.txtSection));
        assertEquals(View.GONE, screen.findViewById(R.id.txtReadMore).getVisibility());
    }

    @Test
    public void theDiningMenuItemsLinkOpensTheWebPage() {
        launch();
        DiningOldDesignFragment dining = openDining();
        TextView detail = dining.getView().findViewById(R.id.txtAdditionalDetail);
        assertEquals("Tonight's menu from the chef", detail.getText().toString());
        later();
        // A down event two pixels inside the text padding hits the start of the text, where the
        // link opens the web page fragment with the menu URL.
        detail.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, detail.getTotalPaddingLeft() + 2, detail.getTotalPaddingTop() + 2, 0));
        waitUntil(() -> topFragment() instanceof WebPageFragment);
        WebView page = topFragment().getView().findViewById(R.id.webView);
        assertEquals("https://club.example.com/menu", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void whileEditingThePartyCantShrinkBelowTheStoredSize() {
        // Moving 5107 to location 2 opens the edit on Terrace Grill. Its stored party is 3, so
        // spinning to index 1 (party 2) is refused and the wheel goes back to index 2.
        server.data.find("reservations", "reservationId", 5107).addProperty("locationId", 2);
        openReservation(5);
        topBarIcon().performClick();
        waitUntil(() -> topFragment() instanceof DiningOldDesignFragment);
        DiningOldDesignFragment dining = (DiningOldDesignFragment) topFragment();
        waitUntil(() -> slot(dining, "Terrace Grill", "7:00 PM") != null);
        NumberPicker persons = picker(dining.getView(), R.id.picker_persons);
        spin(persons, 1);
        assertEquals("Party size can't be less than : 3", dialogMessage());
        assertEquals(2, persons.getValue());
        pressDialogButton(android.app.AlertDialog.BUTTON_POSITIVE);
        // Index 2 equals the stored size, so no dialog follows.
        spin(persons, 2);
        assertNull(dialogMessage());
    }

    /**
     * The mirror of the drag above, left to right over 280 px in 100 ms; from the first note it
     * pages to the last.
     */
    private static void swipeRight(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, 10, 0));
    }

    @Test
    public void aSearchWithFewerNotesStartsAtTheFirst() {
        // Giving location 3 a note makes three notes, so a right swipe from the first lands on
        // Pool Bar, the last.
        JsonObject poolBar = server.data.find("diningLocations", "locationId", 3);
        poolBar.addProperty("message", "Pool Bar: towels.");
        launch();
        DiningOldDesignFragment dining = openDining();
        View screen = dining.getView();
        LinearLayout dots = screen.findViewById(R.id.innerLL);
        waitUntil(() -> dots.getChildCount() == 3);
        swipeRight(screen.findViewById(R.id.txtSection));
        assertEquals("Pool Bar: towels.", text(screen, R.id.txtSection));
        // The note is removed before the next search, so the new pager has fewer notes and must
        // start again at the first instead of keeping the third.
        poolBar.remove("message");
        spin(picker(screen, R.id.picker_persons), 3);
        settle();
        waitUntil(() -> text(screen, R.id.txtSection).startsWith("Main Dining Room"));
        assertNotNull(slot(dining, "Main Dining Room", "7:00 PM"));
        // With location 2's note also gone, the dots empty out; the last swipe only has to run
        // without throwing.
        server.data.find("diningLocations", "locationId", 2).remove("message");
        spin(picker(screen, R.id.picker_persons), 2);
        waitUntil(() -> dots.getChildCount() == 0);
        swipeRight(screen.findViewById(R.id.txtSection));
    }

    @Test
    public void aTableBookedFromAnEventStartsAtItsLocation() {
        launch();
        // Opens event 302's details directly; its "Book a table" lands on the dining screen preset
        // to Terrace Grill.
        activity.openWithJson(new EventDetailsFragment(), Constants.KEY_EVENT_ID, 302);
        waitUntil(() -> texts(topFragment().getView()).contains("Member-Guest Golf Scramble"));
        click(topFragment().getView(), "Book a table");
        waitUntil(() -> topFragment() instanceof DiningOldDesignFragment);
        View screen = topFragment().getView();
        waitUntil(() -> "Terrace Grill".equals(text(screen, R.id.txtLocationName)));
    }

    @Test
    public void theTimeWheelStartsAtTheFirstSittingAfterTheDefaultTime() {
        // Today's sittings start from now: late at night there are none.
        assumeTrue(LocalTime.now().isBefore(LocalTime.of(23, 30)));
        // With the default time at midnight, the first sitting after it is the wheel's first
        // entry.
        server.data.object("diningProperties").addProperty("defaultSelectedTime", "12:00 AM");
        // The wheel keeps its first filling until the blocked dates come.
        CountDownLatch hold = new CountDownLatch(1);
        // The blocked-dates route parks for up to 10 s on the latch, so the wheel is read in its
        // first filling. The latch is released before the assert so that thread is freed whatever
        // the result.
        server.route("dining/getBlockedDates", request -> {
            hold.await(10, TimeUnit.SECONDS);
            return new JsonArray();
        });
        launch();
        NumberPicker times = picker(openFromHome("Dining", DiningOldDesignFragment.class).getView(), R.id.picker_time);
        waitUntil(() -> times.getDisplayedValues() != null);
        int first = times.getValue();
        hold.countDown();
        assertEquals(0, first);
    }
}
