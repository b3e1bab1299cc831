package com.normevo.millreef.teetime;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.normevo.millreef.AppTestBase;
import com.normevo.millreef.R;
import com.normevo.millreef.dao.teetime.TimeSlotTeeTime;
import com.normevo.millreef.fragments.teetime.TeeSheetInfoFragment;

import org.junit.After;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Opens the tee sheet from the home screen; the sheet's polls and delays need the clock to move. */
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
}
