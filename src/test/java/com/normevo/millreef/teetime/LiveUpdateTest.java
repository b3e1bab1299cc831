/*
 * Checks that an open tee sheet picks up server-side changes with no tap from the user. In the
 * first test, another member's booking, sent through TeeTimeManager, must appear on its own tee.
 * In the second, a freeze message set on the course must block booking until it is removed. After
 * each change the tests poll with await until the sheet's rows or views reflect it.
 */
package com.normevo.millreef.teetime;

import android.view.View;

import com.normevo.millreef.R;
import com.normevo.millreef.callbacks.OnFetchData;
import com.normevo.millreef.dao.Response;
import com.normevo.millreef.dao.teetime.PlayerTeeTime;
import com.normevo.millreef.dao.teetime.ReservationTeeTimeExtended;
import com.normevo.millreef.dao.teetime.SheetRequestHeader;
import com.normevo.millreef.dao.teetime.TeeTimeManager;
import com.normevo.millreef.dao.teetime.TeeTimeMultiReservationRequest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LiveUpdateTest extends TeeSheetTestBase {

    @Test
    public void anotherMembersBookingShowsOnTheTeeItTook() {
        // Set before openSheet, so this property is already in the data the sheet loads first;
        // later edits in these tests are made under the server.data lock instead.
        server.data.object("teeTimeProperties").addProperty("defaultCourseId", 2);
        openSheet();
        pickDay(1);
        ArrayList<ReservationTeeTimeExtended> slots = new ArrayList<>();
        slots.add(new ReservationTeeTimeExtended(day(1), "08:15 AM", 2, "10th Tee", 1,
                new ArrayList<>(Collections.singletonList(new PlayerTeeTime(1004, "Robert Hughes")))));
        // A one-element array lets the anonymous callback store its result, since a captured local
        // must be effectively final.
        final boolean[] booked = new boolean[1];
        // Member 1004 books through the manager rather than the sheet's UI, so the sheet can learn
        // of the booking only from the server.
        new TeeTimeManager(activity).reserveNewTime(new TeeTimeMultiReservationRequest(new SheetRequestHeader(1004), slots), new OnFetchData() {
            @Override
            public void receivedData(Response response) {
                booked[0] = response.isValid();
            }
        });
        // Both must hold: the callback saw a valid response, and the 08:15 AM row now names the
        // new player.
        await(() -> booked[0] && texts(row("08:15 AM")).contains("Robert Hughes"));
        assertTrue(texts(row("08:15 AM")).containsAll(java.util.Arrays.asList("1st Tee", "10th Tee")));
        // The booking must land only on the tee it named, so the first player slot on the first
        // tee of the second course slot is still empty.
        assertTrue(sheet.getCourseSlots().get(1).getTees().get(0).getPlayerSlots().get(0).getPlayer() == null);
    }

    @Test
    public void aFreezeAnswerFreezesTheSheetUntilItIsLifted() {
        openSheet();
        pickDay(1);
        // Edits made once the sheet is open hold the server.data monitor, as every such edit in
        // these tests does.
        synchronized (server.data) {
            course(1).addProperty("freezeMessage", "The tee sheet is being updated");
        }
        await(() -> activity.findViewById(R.id.linMemberRule).getVisibility() == View.VISIBLE);
        assertShows(activity.findViewById(R.id.txtSection), "The tee sheet is being updated");
        // While frozen, tapping Available must not open the booking form for the slot.
        click(row("07:30 AM"), "Available");
        assertFalse(texts(row("07:30 AM")).contains("Book 07:30 AM - 1st Tee"));
        synchronized (server.data) {
            course(1).remove("freezeMessage");
        }
        // Removing the property is enough to lift the freeze; the rule banner hides again.
        await(() -> activity.findViewById(R.id.linMemberRule).getVisibility() == View.GONE);
        click(row("07:30 AM"), "Available");
        await(() -> texts(row("07:30 AM")).contains("Book 07:30 AM - 1st Tee"));
    }
}
