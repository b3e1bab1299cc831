/*
 * Reads the event, event id, event reservations and concierge reservation from the arguments in
 * onCreate, and onViewCreated shows whichever are present. A concierge reservation fills the name,
 * date and time first, and the event reservations become text lines. A full event then overwrites
 * those three texts; when only the id is known, the event is fetched from EventManager and shown
 * when it arrives. The book-table button shows only for events with a location and opens
 * DiningOldDesignFragment with the event as JSON.
 */
package com.normevo.millreef.fragments.events;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.normevo.millreef.R;
import com.normevo.millreef.callbacks.OnFetchData;
import com.normevo.millreef.dao.Constants;
import com.normevo.millreef.dao.Response;
import com.normevo.millreef.dao.events.EventManager;
import com.normevo.millreef.dao.events.EventReservation;
import com.normevo.millreef.fragments.abstracts.BaseFragment;
import com.normevo.millreef.fragments.dining.DiningOldDesignFragment;
import com.normevo.millreef.model.concierge.ConciergeReservation;
import com.normevo.millreef.model.event.Event;

import java.util.ArrayList;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * An event's details with the member's reservations for it (opened from the tee sheet with the
 * event id), or one event reservation opened from My Reservations. An event held at a dining
 * location offers booking a table for it on the dining screen.
 * Arguments: Constants.KEY_EVENT (JSON Event, "null" when only the id is known),
 * Constants.KEY_EVENT_ID (event id as String), "key_event_reservations" (JSON
 * ArrayList&lt;EventReservation&gt;), or "key_concierge_reservation" (JSON ConciergeReservation).
 */
public class EventDetailsFragment extends BaseFragment {
    public static final String KEY_EVENT_RESERVATIONS = "key_event_reservations";
    public static final String KEY_CONCIERGE_RESERVATION = "key_concierge_reservation";

    @BindView(R.id.txtEventName)
    TextView txtEventName;
    @BindView(R.id.txtEventDate)
    TextView txtEventDate;
    @BindView(R.id.txtEventTime)
    TextView txtEventTime;
    @BindView(R.id.txtEventDescription)
    TextView txtEventDescription;
    @BindView(R.id.linEventReservations)
    LinearLayout linEventReservations;
    @BindView(R.id.btnBookTable)
    Button btnBookTable;

    /**
     * Null until it comes from the arguments or from loadEvent; the book-table listener reads it
     * at click time.
     */
    private Event event;
    /**
     * 0 means no id was passed, and then no load is started.
     */
    private int eventId;
    private ArrayList<EventReservation> eventReservations;
    private ConciergeReservation conciergeReservation;

    public EventDetailsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Gson returns null both for the JSON text "null" and for a missing key, which leaves
            // event null so that onViewCreated falls back to the id.
            event = gson.fromJson(bundle.getString(Constants.KEY_EVENT), Event.class);
            String id = bundle.getString(Constants.KEY_EVENT_ID);
            // The id arrives as a String, and a missing or empty value becomes 0.
            eventId = TextUtils.isEmpty(id) ? 0 : Integer.parseInt(id);
            eventReservations = gson.fromJson(bundle.getString(KEY_EVENT_RESERVATIONS),
                    new TypeToken<ArrayList<EventReservation>>() {
                    }.getType());
            // Each of these may be absent; its field then stays null and onViewCreated skips it.
            conciergeReservation = gson.fromJson(bundle.getString(KEY_CONCIERGE_RESERVATION),
                    ConciergeReservation.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_details, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: the event is shown last, so its name, date and time replace the
        // reservation's.
        if (conciergeReservation != null) {
            showReservation(conciergeReservation);
        }
        showEventReservations();
        if (event != null) {
            showEvent(event);
        } else if (eventId > 0) {
            loadEvent();
        }
    }

    private void loadEvent() {
        showLoader();
        new EventManager(getActivity()).loadEventById(eventId, new OnFetchData() {
            @Override
            public void receivedData(Response response) {
                hideLoader();
                // Checked after hiding the loader, because the reply can arrive after the fragment
                // was removed, when its views must not be touched.
                if (!isAdded()) {
                    return;
                }
                if (response.isValid()) {
                    event = (Event) response.getResponse();
                    showEvent(event);
                } else {
                    showInfoDialog(response.getResponseMessage());
                }
            }
        });
    }

    private void showEvent(Event event) {
        txtEventName.setText(event.getEventName());
        txtEventDate.setText(event.getEventDate());
        txtEventTime.setText(event.getReservationStartTime());
        txtEventDescription.setText(event.getDescription());
        // A location id above 0 marks an event held at a dining location; 0 or less hides the
        // button.
        btnBookTable.setVisibility(event.getLocationId() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setEventListeners() {
        btnBookTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the event as JSON under Constants.KEY_EVENT so the dining screen can book
                // a table for it.
                getMainActivity().openWithJson(new DiningOldDesignFragment(), Constants.KEY_EVENT, event);
            }
        });
    }

    private void showReservation(ConciergeReservation reservation) {
        txtEventName.setText(reservation.getDisplayMessage());
        txtEventDate.setText(reservation.getDate());
        txtEventTime.setText(reservation.getTime());
    }

    private void showEventReservations() {
        // Cleared first, so a view that is created again, e.g. on return from the back stack, does
        // not get the rows twice.
        linEventReservations.removeAllViews();
        if (eventReservations == null) {
            return;
        }
        for (EventReservation reservation : eventReservations) {
            // E.g. a party of 2 gives the member's name, then " - party of 2 - ", then the date
            // and time, padded 8 px above and below.
            addLine(linEventReservations, reservation.getMemberName() + " - party of " + reservation.getPartySize()
                    + " - " + reservation.getDate() + " " + reservation.getTime(), 8);
        }
    }
}
