package com.normevo.millreef;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.normevo.millreef.activities.MainActivity;
import com.normevo.millreef.dao.Configuration;
import com.normevo.millreef.dao.teetime.TimeSlotTeeTime;
import com.normevo.millreef.fragments.HomeFragment;
import com.normevo.millreef.fragments.abstracts.BaseFragment;
import com.normevo.millreef.fragments.teetime.TeeSheetInfoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import clubserver.ClubServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in club server for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The tee sheet's polls and delays need the clock to move: its waits move it this much a step. */
    protected static final Duration TEE_SHEET_STEP = Duration.ofMillis(100);

    protected ClubServer server;
    protected MainActivity activity;
    protected ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = new ClubServer();
        int port = server.start(0);
        Configuration.getInstance().setMember(null);
        Configuration.getInstance().setServerUrl("http://127.0.0.1:" + port + "/");
    }

    /** The activity goes first, so its screens drop their receivers, subscriptions and polls. */
    @After
    public void stopServer() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** How far waitUntil moves the looper clock per step; zero runs what is due without moving it. */
    protected Duration clockStep() {
        return Duration.ZERO;
    }

    /** Runs the main looper until the condition holds (answers arrive from a background thread). */
    protected void waitUntil(Callable<Boolean> condition) {
        waitUntil(clockStep(), condition);
    }

    /** Runs the main looper, moving its clock a step at a time (none for zero), until the condition holds. */
    protected void waitUntil(Duration step, Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 1000; i++) {
                if (step.isZero()) {
                    shadowOf(Looper.getMainLooper()).idle();
                } else {
                    shadowOf(Looper.getMainLooper()).idleFor(step);
                }
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Lets the double-tap guard and the collapse animations pass. */
    protected static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** MainActivity signed in, on the home screen. */
    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitUntil(() -> topFragment() instanceof HomeFragment && homeList().getCount() > 0);
        return activity;
    }

    protected BaseFragment topFragment() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof BaseFragment && fragment.isAdded() && !fragment.isHidden()) {
                return (BaseFragment) fragment;
            }
        }
        return null;
    }

    /** The icon at the right of the top bar (tick, edit, print, weather, calendar sync). */
    protected View topBarIcon() {
        return ((ViewGroup) activity.findViewById(R.id.topBar)).getChildAt(2);
    }

    /** The reservation the stand-in server recorded last. */
    protected JsonObject lastReservation() {
        return server.data.reservations().get(server.data.reservations().size() - 1).getAsJsonObject();
    }

    protected ListView homeList() {
        return activity.findViewById(R.id.listHome);
    }

    /** Taps the home entry with that text and waits until a screen of that class is on top. */
    protected <T extends BaseFragment> T openFromHome(String entry, Class<T> screen) {
        ListView list = homeList();
        for (int i = 0; i < list.getCount(); i++) {
            if (entry.equals(list.getItemAtPosition(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
                waitUntil(() -> screen.isInstance(topFragment()));
                return screen.cast(topFragment());
            }
        }
        throw new AssertionError("no home entry " + entry);
    }

    /** Every visible text under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    protected static void assertShows(View view, String text) {
        assertTrue("screen shows " + text + " in " + texts(view), String.join("|", texts(view)).contains(text));
    }

    /** Taps the view under root that shows exactly this text. */
    protected static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + texts(root));
        }
        view.performClick();
    }

    /** The visible view under view that shows exactly this text, or null. */
    protected static View find(View view, String text) {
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

    /** Turns the wheel to that index as a member's spin does (the change listener fires). */
    protected static void spin(NumberPicker picker, int value) {
        try {
            Method setValueInternal = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
            setValueInternal.setAccessible(true);
            setValueInternal.invoke(picker, value, true);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** "MM/dd/yyyy" of the day that many days from today. */
    protected static String day(int fromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(calendar.getTime());
    }

    /** Launches and opens the tee sheet from the home screen, once its rows are there. */
    protected TeeSheetInfoFragment openTeeSheet() {
        launch();
        TeeSheetInfoFragment sheet = openFromHome("Tee Times", TeeSheetInfoFragment.class);
        waitUntil(TEE_SHEET_STEP, () -> sheet.getCourseSlots() != null && !sheet.getCourseSlots().isEmpty());
        return sheet;
    }

    /** Picks the day that many days after the first one in the tee sheet's date strip. */
    protected void pickDay(TeeSheetInfoFragment sheet, int index) {
        RecyclerView days = activity.findViewById(R.id.calendarView);
        days.scrollToPosition(index);
        waitUntil(TEE_SHEET_STEP, () -> days.findViewHolderForAdapterPosition(index) != null);
        days.findViewHolderForAdapterPosition(index).itemView.performClick();
        waitUntil(TEE_SHEET_STEP, () -> !sheet.isCourseLoading());
    }

    /** The tee sheet's row of that time ("hh:mm a"), scrolled into view. */
    protected View teeRow(TeeSheetInfoFragment sheet, String time) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // TimeSlotTeeTime keeps Object's equals: indexOf finds the very row teeSlot found.
        int row = sheet.getCourseSlots().indexOf(teeSlot(sheet, time));
        // A reload in between builds a new adapter and scrolls to its own row, so scroll again each step.
        waitUntil(TEE_SHEET_STEP, () -> {
            list.scrollToPosition(row);
            return list.findViewHolderForAdapterPosition(row) != null;
        });
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    private static TimeSlotTeeTime teeSlot(TeeSheetInfoFragment sheet, String time) {
        for (TimeSlotTeeTime slot : sheet.getCourseSlots()) {
            if (slot.getTime().equals(time)) {
                return slot;
            }
        }
        throw new AssertionError("no row " + time);
    }
}
