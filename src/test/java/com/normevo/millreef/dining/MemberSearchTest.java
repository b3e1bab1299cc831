/*
 * Tests the guest-picking search screens: the dining, tee-time and buddies searches, plus the
 * phone-contacts path. Most tests open a search fragment directly through open, which passes the
 * capacity as no_of_members and the chosen members as JSON under KEY_MEMBER. They then type a
 * search, wait on the result adapter and click rows bound by row. Two tests start from a booking's
 * details screen instead and follow the top-bar icon back to it.
 */
package com.normevo.millreef.dining;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.normevo.millreef.R;
import com.normevo.millreef.coredata.Member;
import com.normevo.millreef.fragments.MemberSearchFragment;
import com.normevo.millreef.fragments.abstracts.BaseFragment;
import com.normevo.millreef.fragments.dining.DiningMemberSearchFragment;
import com.normevo.millreef.fragments.reservations.ReservationDetailsFragment;
import com.normevo.millreef.fragments.search.GeneralBuddiesSearchFragment;
import com.normevo.millreef.fragments.teetime.TeeTimeMemberSearchFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MemberSearchTest extends DiningTestBase {

    /** Answers the contact picker's queries with one contact. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String path = uri.getPath();
            String[] columns = path.startsWith("/data/phones/") ? new String[]{"contact_id", "display_name"}
                    : path.equals("/contacts") ? new String[]{"_id"} : new String[]{"data1"};
            Object[] row = path.startsWith("/data/phones/") ? new Object[]{"7", "Nora Quinn"} : path.equals("/contacts") ? new Object[]{"7"}
                    : path.equals("/data/phones") ? new Object[]{"555-0177"} : new Object[]{"nora@example.com"};
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Arguments are set before replaceFragment shows the fragment; the wait ends once its view
     * exists, so callers can look up widgets at once.
     */
    private <T extends BaseFragment> T open(T search, int noOfMembers, String members) {
        Bundle bundle = new Bundle();
        bundle.putInt("no_of_members", noOfMembers);
        bundle.putString("KEY_MEMBER", members);
        search.setArguments(bundle);
        activity.replaceFragment(search);
        waitUntil(() -> search.getView() != null);
        return search;
    }

    private static RecyclerView list(BaseFragment search, int id) {
        return search.getView().findViewById(id);
    }

    private static void type(BaseFragment search, int id, String text) {
        ((TextView) search.getView().findViewById(id)).setText(text);
    }

    @Test
    public void theHandedInGuestsShowOnTopAndTheCounterHidesThem() {
        // Reservation 5107 already holds Mary Carter, who is handed to the search as selected, so
        // the counter starts at one.
        openReservation(5).getView().findViewById(R.id.imgBtnAddGuests).performClick();
        waitUntil(() -> topFragment() instanceof DiningMemberSearchFragment);
        BaseFragment search = topFragment();
        RecyclerView top = list(search, R.id.recycler_view1);
        assertShows(search.getView(), "1 member selected");
        assertShows(row(top, 0), "Mary Carter");
        // Tapping the counter hides the top list, and tapping it again shows it; removing the only
        // member hides the counter bar.
        search.getView().findViewById(R.id.txtTotalMembers).performClick();
        assertEquals(View.GONE, top.getVisibility());
        later();
        search.getView().findViewById(R.id.txtTotalMembers).performClick();
        assertEquals(View.VISIBLE, top.getVisibility());
        row(top, 0).findViewById(R.id.imgRemove).performClick();
        assertEquals(View.GONE, search.getView().findViewById(R.id.linTotalMembers).getVisibility());
    }

    @Test
    public void theEndOfAnEmptySearchLoadsTheNextPage() throws Exception {
        // Adds 25 members so an empty search spans more than a page: the first load holds
        // MAX_RECORDS rows and the next brings the total to 36.
        for (int i = 0; i < 25; i++) {
            JsonObject member = new JsonObject();
            member.addProperty("memberId", 3000 + i);
            member.addProperty("onlineName", "Club Member " + i);
            server.data.array("members").add(member);
        }
        launch();
        DiningMemberSearchFragment search = open(new DiningMemberSearchFragment(), 2, "[]");
        RecyclerView results = list(search, R.id.recycler_view2);
        waitUntil(() -> results.getAdapter().getItemCount() == MemberSearchFragment.MAX_RECORDS);
        results.scrollToPosition(19);
        later();
        // scrollToPosition(19) only moves the list, so the idle scroll state that loads the next
        // page is sent by reflection through RecyclerView's private dispatchOnScrollStateChanged.
        Method scrollStopped = RecyclerView.class.getDeclaredMethod("dispatchOnScrollStateChanged", int.class);
        scrollStopped.setAccessible(true);
        scrollStopped.invoke(results, RecyclerView.SCROLL_STATE_IDLE);
        waitUntil(() -> results.getAdapter().getItemCount() == 36);
    }

    @Test
    public void pickingFollowsTheCapacityAndLeavesOutTheSignedInMember() {
        launch();
        DiningMemberSearchFragment search = open(new DiningMemberSearchFragment(), 1, "[]");
        type(search, R.id.edtTxtMemberSearch, "carter");
        RecyclerView results = list(search, R.id.recycler_view2);
        // "carter" matches four members. Row 0, the signed-in member, is refused with a toast, and
        // a capacity of 1 lets only one other member in.
        waitUntil(() -> results.getAdapter().getItemCount() == 4);
        row(results, 0).performClick();
        assertEquals("you are already selected for dinning reservation", ShadowToast.getTextOfLatestToast());
        row(results, 1).performClick();
        assertShows(search.getView(), "1 member selected");
        assertShows(row(results, 1), "Selected");
        row(results, 2).performClick();
        assertEquals("You can select only 1 members", ShadowToast.getTextOfLatestToast());
        // Clicking the selected row again deselects it, and with nobody left the counter bar
        // hides.
        row(results, 1).performClick();
        assertEquals(View.GONE, search.getView().findViewById(R.id.linTotalMembers).getVisibility());

        type(search, R.id.edtTextGuestName, "Peter Jones");
        // An email without a domain blocks adding the typed guest.
        type(search, R.id.edtTextGuestEmail, "peter@");
        search.getView().findViewById(R.id.btnAddGuest).performClick();
        assertEquals("Please enter valid email address", dialogMessage());
    }

    @Test
    public void aPickOnAFullTeeTimeTakesTheTbdPlace() {
        launch();
        // A capacity of 1 already filled by a TBD entry (memberId -1): the pick takes its place,
        // so the top list still has one row.
        TeeTimeMemberSearchFragment search = open(new TeeTimeMemberSearchFragment(), 1, "[{memberId:-1,onlineName:'TBD',displayName:'TBD'}]");
        type(search, R.id.edtTxtMemberSearch, "hughes");
        RecyclerView results = list(search, R.id.recycler_view2);
        waitUntil(() -> results.getAdapter().getItemCount() == 1);
        row(results, 0).performClick();
        RecyclerView top = list(search, R.id.recycler_view1);
        assertEquals(1, top.getAdapter().getItemCount());
        assertShows(row(top, 0), "Robert Hughes");
    }

    @Test
    public void theTickWithInvitationsButNoScreenToTellStays() {
        launch();
        // Only invitation_ids is passed, with no capacity or member list, and the tick is checked
        // to leave the search on top.
        DiningMemberSearchFragment search = new DiningMemberSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("invitation_ids", "[1005]");
        search.setArguments(bundle);
        activity.replaceFragment(search);
        waitUntil(() -> search.getView() != null);
        topBarIcon().performClick();
        assertEquals(search, topFragment());
    }

    @Test
    public void buddiesAreInvitedWithTheCheckbox() {
        // showNewView makes add-guests open the buddies search rather than the dining one.
        server.data.object("settings").addProperty("showNewView", true);
        launch();
        ReservationDetailsFragment details = book("Main Dining Room", "7:00 PM", 2);
        details.getView().findViewById(R.id.imgBtnAddGuests).performClick();
        waitUntil(() -> topFragment() instanceof GeneralBuddiesSearchFragment);
        BaseFragment search = topFragment();
        search.getView().findViewById(R.id.relBuddies).performClick();
        RecyclerView results = list(search, R.id.recycler_view2);
        waitUntil(() -> results.getAdapter().getItemCount() == 2);
        ((CheckBox) row(results, 1).findViewById(R.id.checkBoxInvite)).performClick();
        row(results, 0).performClick();
        topBarIcon().performClick();
        waitUntil(() -> topFragment() == details);
        details.getView().findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> dialogMessage() != null && dialogMessage().endsWith("is confirmed."));
        JsonObject record = lastReservation();
        assertEquals("[1005]", record.get("invitedBuddyIds").toString());
        assertEquals("[1001,1004]", record.get("memberIds").toString());
    }

    @Test
    public void theGuestFormFillsFromThePhonesContacts() {
        // Registers Contacts under the com.android.contacts authority, so the picked URI and the
        // lookups that follow resolve to it.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        launch();
        DiningMemberSearchFragment search = open(new DiningMemberSearchFragment(), 2, "[]");
        // Tapping the contacts icon requests READ_CONTACTS with code 26. The test grants it and
        // delivers the result by hand, after which an ACTION_PICK activity is started.
        search.getView().findViewById(R.id.imgContacts).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(26, shadow.getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(26, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // The result URI's /data/phones/5 path makes query return Nora Quinn, and the later lookup
        // returns her email.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/phones/5")));
        assertEquals("Nora Quinn", ((TextView) search.getView().findViewById(R.id.edtTextGuestName)).getText().toString());
        assertEquals("nora@example.com", ((TextView) search.getView().findViewById(R.id.edtTextGuestEmail)).getText().toString());
        search.getView().findViewById(R.id.btnAddGuest).performClick();
        // The added contact becomes the first row of the selected list.
        assertShows(row(list(search, R.id.recycler_view1), 0), "Nora Quinn");
    }
}
