package com.normevo.millreef.teetime;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.normevo.millreef.AppTestBase;
import com.normevo.millreef.R;
import com.normevo.millreef.dao.teetime.TimeSlotTeeTime;
import com.normevo.millreef.fragments.teetime.TeeSheetInfoFragment;

import org.junit.After;
import org.robolectric.annotation.Config;

import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Opens the tee sheet from the home screen; the sheet's polls and delays need the clock to move. */
@Config(qualifiers = "w400dp-h1200dp")
public abstract class TeeSheetTestBase extends AppTestBase {
    protected TeeSheetInfoFragment sheet;

    protected TeeSheetInfoFragment openSheet() {
        launch();
        sheet = openFromHome("Tee Times", TeeSheetInfoFragment.class);
        await(() -> sheet.getCourseSlots() != null && !sheet.getCourseSlots().isEmpty());
        return sheet;
    }

    /** Leaves every screen, so that the sheet's timer stops. */
    @After
    public void leave() {
        if (activity != null) {
            activity.finish();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Moves the clock 100 ms at a time until the condition holds. */
    protected void await(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 1000; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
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

    protected RecyclerView sheetList() {
        return activity.findViewById(R.id.recycler_view);
    }

    /** Picks the day that many days after the first one in the date strip. */
    protected void pickDay(int index) {
        RecyclerView days = activity.findViewById(R.id.calendarView);
        days.scrollToPosition(index);
        await(() -> days.findViewHolderForAdapterPosition(index) != null);
        days.findViewHolderForAdapterPosition(index).itemView.performClick();
        await(() -> !sheet.isCourseLoading());
    }

    /** The row of that time ("hh:mm a"), scrolled into view. */
    protected View row(String time) {
        RecyclerView list = sheetList();
        int index = -1;
        for (int i = 0; i < sheet.getCourseSlots().size(); i++) {
            if (sheet.getCourseSlots().get(i).getTime().equals(time)) {
                index = i;
            }
        }
        final int position = index;
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected TimeSlotTeeTime slot(String time) {
        for (TimeSlotTeeTime slot : sheet.getCourseSlots()) {
            if (slot.getTime().equals(time)) {
                return slot;
            }
        }
        throw new AssertionError("no row " + time);
    }

    /** Taps the view under root that shows exactly this text. */
    protected static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + texts(root));
        }
        view.performClick();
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

    /** The message of the dialog on screen, which is then closed. */
    protected String dialogMessage() {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = String.valueOf(shadowOf(dialog).getMessage());
        dialog.dismiss();
        ShadowAlertDialog.reset();
        return message;
    }

    /** "MM/dd/yyyy" of the day that many days from today. */
    protected static String day(int fromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(calendar.getTime());
    }

    protected JsonObject course(int courseId) {
        return server.data.find("courses", "courseId", courseId);
    }

    /** A tee-time booking of North Course's 1st Tee, as the stand-in records one. */
    protected void addBooking(String date, String time, int order, int... memberIds) {
        JsonObject record = new JsonObject();
        JsonArray ids = new JsonArray();
        JsonArray positions = new JsonArray();
        for (int memberId : memberIds) {
            ids.add(memberId);
            positions.add(positions.size());
        }
        record.addProperty("reservationId", server.data.nextId());
        record.addProperty("activityType", 21);
        record.addProperty("memberId", memberIds[0]);
        record.add("memberIds", ids);
        record.addProperty("date", date);
        record.addProperty("time", time);
        record.addProperty("courseId", 1);
        record.addProperty("teeOffLabel", "1st Tee");
        record.addProperty("timeIntervalOrder", order);
        record.add("positions", positions);
        record.addProperty("resourceName", "Cart");
        synchronized (server.data) {
            server.data.reservations().add(record);
        }
    }
}
