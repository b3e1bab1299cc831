package com.normevo.millreef.teetime;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.normevo.millreef.AppTestBase;
import com.normevo.millreef.fragments.teetime.TeeSheetInfoFragment;

import org.junit.After;
import org.robolectric.annotation.Config;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Opens the tee sheet from the home screen; the sheet's polls and delays need the clock to move. */
@Config(qualifiers = "w400dp-h1200dp")
public abstract class TeeSheetTestBase extends AppTestBase {
    protected TeeSheetInfoFragment sheet;

    protected TeeSheetInfoFragment openSheet() {
        sheet = openTeeSheet();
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
        waitUntil(TEE_SHEET_STEP, condition);
    }

    /** Picks the day that many days after the first one in the date strip. */
    protected void pickDay(int index) {
        pickDay(sheet, index);
    }

    /** The row of that time ("hh:mm a"), scrolled into view. */
    protected View row(String time) {
        return teeRow(sheet, time);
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
