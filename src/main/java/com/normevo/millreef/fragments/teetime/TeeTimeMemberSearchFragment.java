package com.normevo.millreef.fragments.teetime;

import android.os.Bundle;

import com.normevo.millreef.coredata.Member;
import com.normevo.millreef.dao.ClubClient;
import com.normevo.millreef.dao.Constants;
import com.normevo.millreef.dao.teetime.PlayerTeeTime;
import com.normevo.millreef.dao.teetime.TeeTimeProperties;
import com.normevo.millreef.fragments.abstracts.BaseFragment;
import com.normevo.millreef.fragments.search.GeneralBuddiesSearchFragment;

import java.util.ArrayList;

/**
 * The member search of a tee-time booking: the club's members, the member's buddies and guests,
 * guests added by hand, and TBD places that a pick takes once the tee time is full. The chosen
 * players go back to the booking (the target fragment) through onReceived(ArrayList<Member>, 0).
 */
public class TeeTimeMemberSearchFragment extends GeneralBuddiesSearchFragment {
    private static final String KEY_TEETIME_PROPERTIES = "teetime_properties";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchType = SearchType.TEETIME;
        invites = false;
        if (getArguments() != null) {
            teeTimeProperties = gson.fromJson(getArguments().getString(KEY_TEETIME_PROPERTIES), TeeTimeProperties.class);
        }
    }

    /**
     * Opens the search for the booking's players with room for noOfMembers; the places left empty
     * become TBD rows when the properties make empty rows TBD.
     */
    public static void open(BaseFragment booking, TeeTimeProperties properties, int noOfMembers, ArrayList<PlayerTeeTime> players) {
        TeeTimeMemberSearchFragment search = new TeeTimeMemberSearchFragment();
        ArrayList<Member> members = new ArrayList<>();
        for (PlayerTeeTime player : players) {
            members.add(player.toMember());
        }
        while (properties != null && properties.getMakeEmptyRowsTBDorAdditionalGuestOnline() == search.makeEmptyRowsTBD
                && members.size() < noOfMembers) {
            members.add(new PlayerTeeTime(Constants.TBD_ID, "TBD").toMember());
        }
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_NO_OF_MEMBERS, noOfMembers);
        bundle.putString("KEY_MEMBER", ClubClient.GSON.toJson(members));
        bundle.putString(KEY_TEETIME_PROPERTIES, ClubClient.GSON.toJson(properties));
        search.setTargetFragment(booking, 0);
        search.setArguments(bundle);
        booking.replaceFragment(search);
    }

    /** The players that the search handed back. */
    public static ArrayList<PlayerTeeTime> players(Object received) {
        ArrayList<PlayerTeeTime> players = new ArrayList<>();
        for (Member member : (ArrayList<Member>) received) {
            players.add(new PlayerTeeTime(member));
        }
        return players;
    }
}
