package com.normevo.millreef.fragments.dining;

import android.os.Bundle;
import android.view.View;

import com.normevo.millreef.callbacks.OnFetchData;
import com.normevo.millreef.coredata.Member;
import com.normevo.millreef.dao.Response;
import com.normevo.millreef.dao.dining.model.DiningReservationMemberSearch;
import com.normevo.millreef.fragments.MemberSearchFragment;

import java.util.ArrayList;

/**
 * The member search of a dining reservation: the club's members by name, a page at a time, plus
 * guests added by hand. The chosen list goes back to the target fragment.
 */
public class DiningMemberSearchFragment extends MemberSearchFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        memberSearchType = MemberSearchType.MEMBER;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        linSegments.setVisibility(View.GONE);
    }

    @Override
    protected void onRequestSearchQuery() {
        final int page = getPageNumber();
        DiningReservationMemberSearch search = new DiningReservationMemberSearch(getSearchText(), MAX_RECORDS);
        search.setPageNumber(page);
        memberManager.loadMembersForDiningReservation(search, new OnFetchData() {
            @Override
            public void receivedData(Response response) {
                if (response.isValid() && response.getResponse() != null) {
                    mainListAdapter.addPage((ArrayList<Member>) response.getResponse(), page);
                }
            }
        });
    }
}
