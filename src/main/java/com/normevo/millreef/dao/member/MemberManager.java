package com.normevo.millreef.dao.member;

import android.content.Context;

import com.normevo.millreef.callbacks.OnFetchData;
import com.normevo.millreef.coredata.Member;
import com.normevo.millreef.dao.ClubClient;
import com.normevo.millreef.dao.dining.model.DiningReservationMemberSearch;

import java.lang.reflect.Type;

/**
 * Member searches on the club server, one page at a time.
 */
public class MemberManager {
    private static final Type MEMBERS = ClubClient.listOf(Member.class);
    private final Context context;

    public MemberManager(Context context) {
        this.context = context;
    }

    /** -> ArrayList&lt;Member&gt;: club members whose name holds the query */
    public void loadMembersForDiningReservation(DiningReservationMemberSearch search, OnFetchData callBack) {
        ClubClient.post(context, "member/loadMembersForDiningReservation", search, MEMBERS, callBack);
    }

    /**
     * -> ArrayList&lt;Member&gt;: the club's members, or the signed-in member's buddies or guests
     * (memberSearchType MEMBER, BUDDY, GUEST), whose name holds the text.
     */
    public void searchMembers(String searchText, int pageNumber, int maxRecords, String memberSearchType, OnFetchData callBack) {
        ClubClient.post(context, "member/searchMembers", ClubClient.params("searchText", searchText, "pageNumber", pageNumber,
                "maxRecords", maxRecords, "memberSearchType", memberSearchType), MEMBERS, callBack);
    }
}
