/*
 * Builds player lists through the member search. pickBuddy opens the Buddies tab, waits for its
 * two results, then binds and clicks the row at the given position. One test fills an inline
 * booking with a buddy, a hand-typed guest and a TBD place, then checks the member ids sent. The
 * other edits a booked reservation, adding one buddy and removing another, then checks the saved
 * ids.
 */
package com.normevo.millreef.teetime;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.normevo.millreef.R;
import com.normevo.millreef.fragments.teetime.TeeTimeMemberSearchFragment;
import com.normevo.millreef.fragments.teetime.multireservationteetime.RTeeTimeFragment;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Players from the member search: booked inline with the slot, changed on a booked reservation. */
public class TeePlayersTest extends TeeSheetTestBase {

    /** Opens the Buddies tab of the member search on top and picks the buddy in that row. */
    private View pickBuddy(int position) {
        View search = topFragment().getView();
        search.findViewById(R.id.relBuddies).performClick();
        RecyclerView results = search.findViewById(R.id.recycler_view2);
        // The Buddies list holds exactly two members: Robert Hughes at 0 and Linda Morgan at 1, as
        // the tests below show.
        await(() -> results.getAdapter().getItemCount() == 2);
        // A holder of view type 0 is created and bound to the position by hand, so its click
        // handler acts on that item without needing a laid-out child.
        RecyclerView.ViewHolder holder = results.getAdapter().createViewHolder(results, 0);
        results.getAdapter().bindViewHolder(holder, position);
        holder.itemView.performClick();
        return search;
    }

    @Test
    public void booksASlotWithABuddyAGuestTypedByHandAndATbdPlace() {
        openSheet();
        pickDay(1);
        click(row("07:30 AM"), "Available");
        await(() -> texts(row("07:30 AM")).contains("Player 1: John Carter"));
        activity.findViewById(R.id.cardViewMemberSearch).performClick();
        await(() -> topFragment() instanceof TeeTimeMemberSearchFragment);
        View search = pickBuddy(0);
        ((TextView) search.findViewById(R.id.edtTextGuestName)).setText("Peter Jones");
        search.findViewById(R.id.btnAddGuest).performClick();
        // The top bar icon closes the search and returns to the screen beneath it.
        topBarIcon().performClick();
        await(() -> topFragment() == sheet);
        later();
        await(() -> !sheet.isCourseLoading());
        // The empty second place is filled with TBD, then the buddy, then the guest, in that
        // order.
        assertShows(row("07:30 AM"), "Player 1: John Carter\nPlayer 2: TBD\nPlayer 3: Robert Hughes\nPlayer 4: Peter Jones");
        click(row("07:30 AM"), "Book");
        await(() -> texts(row("07:30 AM")).contains("Peter Jones"));
        assertTrue(texts(row("07:30 AM")).containsAll(Arrays.asList("John Carter", "TBD", "Robert Hughes")));
        // Ids follow player order: John Carter 1001, TBD -1, Robert Hughes 1004, and 0 for the
        // typed guest.
        assertEquals("[1001,-1,1004,0]", lastReservation().get("memberIds").toString());
    }

    @Test
    public void theOwnerAddsAndTakesOffPlayersOfABookedTeeTime() {
        addBooking(day(1), "10:00 AM", 18, 1001, 1004);
        openSheet();
        pickDay(1);
        click(row("10:00 AM"), "Robert Hughes");
        await(() -> texts(row("10:00 AM")).contains("Reservation Details - Robert Hughes"));
        row("10:00 AM").findViewById(R.id.txtEdit).performClick();
        await(() -> topFragment() instanceof RTeeTimeFragment);
        RTeeTimeFragment screen = (RTeeTimeFragment) topFragment();
        click(screen.getView(), "Add Players");
        await(() -> topFragment() instanceof TeeTimeMemberSearchFragment);
        pickBuddy(1);
        topBarIcon().performClick();
        await(() -> topFragment() == screen);
        // Buddy 1, Linda Morgan, is added after the three players already listed.
        assertShows(screen.getView(), "4. Linda Morgan");
        // Remove is looked up inside Robert Hughes's own row, so only he is taken off; the rows
        // below move up one place.
        click((View) find(screen.getView(), "2. Robert Hughes").getParent(), "Remove");
        assertShows(screen.getView(), "3. Linda Morgan");
        click(screen.getView(), "Save");
        await(() -> topFragment() == sheet && texts(row("10:00 AM")).contains("Linda Morgan"));
        assertFalse(texts(row("10:00 AM")).contains("Robert Hughes"));
        // The saved ids follow the screen's order after removal: 1001, the -1 place, then Linda
        // Morgan's 1005.
        assertEquals("[1001,-1,1005]", lastReservation().get("memberIds").toString());
    }
}
