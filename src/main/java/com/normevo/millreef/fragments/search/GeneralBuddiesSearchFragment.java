/*
 * Extends the shared member search with Members, Buddies and Guests tabs. Tapping a tab header
 * sets memberSearchType, shows only that tab's marker view, toggles the invite checkbox in the
 * adapter and restarts the search at page 0. The first tab is Members, shown without starting a
 * query. onRequestSearchQuery sends the search text, page, page size and tab name to
 * memberManager, and it appends the result only if the same tab is still selected when the reply
 * arrives.
 */
package com.normevo.millreef.fragments.search;

import android.os.Bundle;
import android.view.View;

import com.normevo.millreef.callbacks.OnFetchData;
import com.normevo.millreef.coredata.Member;
import com.normevo.millreef.dao.Response;
import com.normevo.millreef.fragments.MemberSearchFragment;

import java.util.ArrayList;

/**
 * The member search with tabs for the club's members, the member's buddies and guests. On the
 * buddies tab each row's checkbox invites that buddy; the invitation ids go back to the target
 * fragment with the chosen members.
 */
public class GeneralBuddiesSearchFragment extends MemberSearchFragment {
    /** Whether the buddies tab offers the invite checkbox. */
    protected boolean invites = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Members is the starting tab, set before the view exists.
        memberSearchType = MemberSearchType.MEMBER;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passing false selects the Members tab without starting a query here.
        showTab(MemberSearchType.MEMBER, false);
    }

    @Override
    protected void setEventListeners() {
        super.setEventListeners();
        relMembers.setOnClickListener(tabListener(MemberSearchType.MEMBER));
        relBuddies.setOnClickListener(tabListener(MemberSearchType.BUDDY));
        relGuests.setOnClickListener(tabListener(MemberSearchType.GUEST));
    }

    private View.OnClickListener tabListener(final MemberSearchType type) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(type, true);
            }
        };
    }

    private void showTab(MemberSearchType type, boolean search) {
        memberSearchType = type;
        viewMembersTab.setVisibility(type == MemberSearchType.MEMBER ? View.VISIBLE : View.INVISIBLE);
        viewBuddies.setVisibility(type == MemberSearchType.BUDDY ? View.VISIBLE : View.INVISIBLE);
        viewGuests.setVisibility(type == MemberSearchType.GUEST ? View.VISIBLE : View.INVISIBLE);
        // The checkbox shows only on the buddies tab and only while invites is true, so a subclass
        // can clear invites to hide it on every tab.
        mainListAdapter.setShowInvite(invites && type == MemberSearchType.BUDDY);
        if (search) {
            // A new tab starts again from the first page instead of going on from the page reached
            // in another tab.
            pageNumber = 0;
            onRequestSearchQuery();
        }
    }

    @Override
    protected void onRequestSearchQuery() {
        final int page = getPageNumber();
        // Captured so the reply can be matched to the tab that asked for it.
        final MemberSearchType type = memberSearchType;
        // The tab is sent as its enum name, e.g. "BUDDY".
        memberManager.searchMembers(getSearchText(), page, MAX_RECORDS, type.name(), new OnFetchData() {
            @Override
            public void receivedData(Response response) {
                // A reply for a tab that has since been left is dropped, so buddies never land in
                // the members list.
                if (response.isValid() && response.getResponse() != null && type == memberSearchType) {
                    mainListAdapter.addPage((ArrayList<Member>) response.getResponse(), page);
                }
            }
        });
    }
}
