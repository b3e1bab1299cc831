/*
 * Shows the reservation being shared. newInstance stores the EventChat as JSON and the activity
 * type as an int, and onCreateView reads both back. For the dining type it asks DiningManager for
 * the reservation by id while the loader shows. The reply fills one text view, either with a
 * summary of the reservation or with the server's message when the reply is not valid. For other
 * activity types this class writes no text.
 */
package com.normevo.millreef.fragments.buddy.share;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.normevo.millreef.R;
import com.normevo.millreef.callbacks.OnFetchData;
import com.normevo.millreef.customviews.CustomTopBar;
import com.normevo.millreef.dao.Response;
import com.normevo.millreef.dao.dining.DiningManager;
import com.normevo.millreef.dao.dining.model.DiningReservation;
import com.normevo.millreef.dao.dining.model.DiningReservationDetail;
import com.normevo.millreef.fragments.HomeFragment;
import com.normevo.millreef.fragments.abstracts.BaseFragment;
import com.normevo.millreef.model.event.EventChat;

/**
 * Shares a reservation with the member's buddies: shows the reservation it is handed (activity
 * type 32: a dining reservation, loaded by its id).
 */
public class ChatShareFragment extends BaseFragment {
    private static final String KEY_EVENT_CHAT = "event_chat";
    private static final String KEY_ACTIVITY_TYPE = "activity_type";
    private TextView txtShareReservation;

    /**
     * The arguments must be set through this factory, because onCreateView reads both keys without
     * a null check.
     */
    public static BaseFragment newInstance(EventChat eventChat, int activityType) {
        ChatShareFragment fragment = new ChatShareFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_EVENT_CHAT, new Gson().toJson(eventChat));
        bundle.putInt(KEY_ACTIVITY_TYPE, activityType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_share, container, false);
        txtShareReservation = view.findViewById(R.id.txtShareReservation);
        EventChat eventChat = gson.fromJson(getArguments().getString(KEY_EVENT_CHAT), EventChat.class);
        // Only the dining module's type starts a load; any other value shows no reservation.
        if (getArguments().getInt(KEY_ACTIVITY_TYPE) == HomeFragment.MODULE_DINING) {
            showLoader();
            new DiningManager(getActivity()).loadReservationById(eventChat.getReservationId(), new OnFetchData() {
                @Override
                public void receivedData(Response response) {
                    // Hidden before the validity check, so the loader goes away on success and on
                    // failure alike.
                    hideLoader();
                    if (response.isValid()) {
                        showReservation((DiningReservation) response.getResponse());
                    } else {
                        txtShareReservation.setText(response.getResponseMessage());
                    }
                }
            });
        }
        return view;
    }

    private void showReservation(DiningReservation reservation) {
        // Builds location, date, start time and party size on one line, e.g. ending in ", party of
        // 4". Each detail name follows on its own line.
        StringBuilder text = new StringBuilder(reservation.getLocationName() + ", " + reservation.getDate() + " "
                + reservation.getStartTime() + ", party of " + reservation.getPartySize());
        // A reservation without details gives the summary line alone.
        if (reservation.getDiningReservationDetails() != null) {
            for (DiningReservationDetail detail : reservation.getDiningReservationDetails()) {
                text.append("\n").append(detail.getName());
            }
        }
        txtShareReservation.setText(text.toString());
    }

    @Override
    public void setCustomTopBar(CustomTopBar topBar) {
        super.setCustomTopBar(topBar);
        // The title is set each time the host hands over the top bar.
        topBar.setTitle("Share with buddies");
    }
}
