package com.normevo.millreef.fragments.teetime.multireservationteetime;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normevo.millreef.R;
import com.normevo.millreef.adapters.newteesheet.TeeSheetListView;
import com.normevo.millreef.callbacks.OnFetchData;
import com.normevo.millreef.callbacks.OnReceivedCallBack;
import com.normevo.millreef.dao.Response;
import com.normevo.millreef.dao.teetime.CourseViewTeeTime;
import com.normevo.millreef.dao.teetime.LotteryReservationTeeTimeExtended;
import com.normevo.millreef.dao.teetime.PlayerTeeTime;
import com.normevo.millreef.dao.teetime.ReservationTeeTimeExtended;
import com.normevo.millreef.dao.teetime.SheetRequestHeader;
import com.normevo.millreef.dao.teetime.TeeSlot;
import com.normevo.millreef.dao.teetime.TeeTimeData;
import com.normevo.millreef.dao.teetime.TeeTimeDataCriteria;
import com.normevo.millreef.dao.teetime.TeeTimeManager;
import com.normevo.millreef.dao.teetime.TeeTimeMultiReservationRequest;
import com.normevo.millreef.dao.teetime.TeeTimeProperties;
import com.normevo.millreef.dao.teetime.TeeTimeReservationRequest;
import com.normevo.millreef.dao.teetime.TimeSlotTeeTime;
import com.normevo.millreef.fragments.abstracts.BaseFragment;
import com.normevo.millreef.fragments.teetime.TeeTimeMemberSearchFragment;
import com.normevo.millreef.model.BookTeeTimeDataHolder;
import com.normevo.websockets.WebSocketEvent;
import com.normevo.websockets.utils.Constants;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * The full tee-time booking screen. It reads MainActivity.bookTeeTimeDataHolder: either the slot
 * or slots chosen on the tee sheet, booked with the member as first player, or a reservation that
 * MainActivity loaded, which its owner may change. Players are added through the member search
 * and taken off with Remove. On open the server checks the member and locks the slots for this
 * sheet's client until they are booked or the screen is left. Lottery slots are requested.
 */
public class RTeeTimeFragment extends BaseFragment implements OnReceivedCallBack {
    @BindView(R.id.txtHeading)
    TextView txtHeading;
    @BindView(R.id.txtCourseName)
    TextView txtCourseName;
    @BindView(R.id.txtDate)
    TextView txtDate;
    @BindView(R.id.linSlots)
    LinearLayout linSlots;
    @BindView(R.id.linPlayers)
    LinearLayout linPlayers;
    @BindView(R.id.btnAddPlayers)
    Button btnAddPlayers;
    @BindView(R.id.btnBook)
    Button btnBook;

    private BookTeeTimeDataHolder dataHolder;
    private final ArrayList<TimeSlotTeeTime> slots = new ArrayList<>();
    private final ArrayList<PlayerTeeTime> players = new ArrayList<>();
    /** The places that the reservation holds as it was opened. */
    private int reservedPlaces;
    /** The answer of the load on open; its lock is let go when the screen is left. */
    private TeeTimeData teeTimeData;

    public RTeeTimeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataHolder = getMainActivity().bookTeeTimeDataHolder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_r_tee_time, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (dataHolder.getReservation() != null) {
            showReservation(dataHolder.getReservation());
        } else {
            showBooking();
        }
    }

    private void showReservation(ReservationTeeTimeExtended reservation) {
        txtHeading.setText("Tee Time Reservation");
        txtCourseName.setText(reservation.getCourse() != null ? reservation.getCourse().getCourseName() : "");
        txtDate.setText(reservation.getDate());
        addLine(linSlots, reservation.getTime() + " - " + reservation.getTeeOffLabel(), 4);
        if (reservation.getPlayers() != null) {
            for (PlayerTeeTime player : reservation.getPlayers()) {
                if (player != null) {
                    players.add(player);
                }
            }
        }
        reservedPlaces = players.size();
        showPlayers();
        if (!reservation.isReservationOwner()) {
            btnAddPlayers.setVisibility(View.GONE);
            btnBook.setVisibility(View.GONE);
            return;
        }
        btnBook.setText("Save");
        listen(new Runnable() {
            @Override
            public void run() {
                save();
            }
        });
    }

    private void showBooking() {
        CourseViewTeeTime courseView = dataHolder.getCourseViewTeeTime();
        txtHeading.setText("Book Tee Time");
        txtCourseName.setText(courseView != null ? courseView.getCourseName() : "");
        txtDate.setText(dataHolder.getSheetRequestHeader().getDate());
        slots.addAll(chosenSlots());
        for (TimeSlotTeeTime slot : slots) {
            addLine(linSlots, slot.getTime() + " - " + slot.getTees().get(0).getTeeOffLabel(), 4);
        }
        players.add(new PlayerTeeTime(getMember()));
        showPlayers();
        listen(new Runnable() {
            @Override
            public void run() {
                book();
            }
        });
        if (teeTimeData == null) {
            loadTeeTimeData();
        }
    }

    /** Book (or Save) runs the action once per double-tap interval; Add Players opens the search. */
    private void listen(final Runnable action) {
        btnBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clickedAgain()) {
                    setmLastClickTime(getSystemClockTime());
                    action.run();
                }
            }
        });
        btnAddPlayers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPlayers();
            }
        });
    }

    /** The numbered players; each but the member can be taken off. */
    private void showPlayers() {
        linPlayers.removeAllViews();
        for (int i = 0; i < players.size(); i++) {
            final PlayerTeeTime player = players.get(i);
            LinearLayout row = new LinearLayout(getActivity());
            linPlayers.addView(row);
            addLine(row, (i + 1) + ". " + player.getDisplayName(), 4).setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (!player.itsMe() && (dataHolder.getReservation() == null || dataHolder.getReservation().isReservationOwner())) {
                addLine(row, "Remove", 4).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        players.remove(player);
                        showPlayers();
                    }
                });
            }
        }
    }

    /**
     * Opens the member search with room for the free places of the chosen slots, or for a
     * reservation its players and the free places of its tee.
     */
    private void addPlayers() {
        final ReservationTeeTimeExtended reservation = dataHolder.getReservation();
        if (reservation == null) {
            int free = Integer.MAX_VALUE;
            for (TimeSlotTeeTime slot : slots) {
                free = Math.min(free, slot.getTees().get(0).getFreePlaces());
            }
            TeeTimeMemberSearchFragment.open(this, dataHolder.getTeeTimeProperties(), free, players);
            return;
        }
        showLoader();
        final TeeTimeManager manager = new TeeTimeManager(getActivity());
        manager.loadProperties(new OnFetchData() {
            @Override
            public void receivedData(final Response properties) {
                manager.getTeeSlot(getMemberId(), reservation.getReservationId(), new OnFetchData() {
                    @Override
                    public void receivedData(Response response) {
                        hideLoader();
                        if (!isAdded()) {
                            return;
                        }
                        if (response.isValid() && properties.isValid()) {
                            TeeTimeMemberSearchFragment.open(RTeeTimeFragment.this, (TeeTimeProperties) properties.getResponse(),
                                    reservedPlaces + ((TeeSlot) response.getResponse()).getFreePlaces(), players);
                        } else {
                            showInfoDialog(response.isValid() ? properties.getResponseMessage() : response.getResponseMessage());
                        }
                    }
                });
            }
        });
    }

    /** The players chosen in the member search take the place of the list. */
    @Override
    public void onReceived(Object object, int requestCode) {
        if (object != null && requestCode == 0) {
            players.clear();
            players.addAll(TeeTimeMemberSearchFragment.players(object));
            showPlayers();
        }
    }

    /** Saves the reservation with its players as they are now. */
    private void save() {
        ReservationTeeTimeExtended reservation = dataHolder.getReservation();
        reservation.setPlayers(new ArrayList<>(players));
        showLoader();
        new TeeTimeManager(getActivity()).reserve(new TeeTimeReservationRequest(new SheetRequestHeader(getMemberId()), reservation), done("Tee time updated"));
    }

    /** What booking these slots needs: the member check and this client's lock of the slots. */
    private void loadTeeTimeData() {
        TimeSlotTeeTime first = slots.get(0);
        TeeTimeDataCriteria criteria = new TeeTimeDataCriteria(null, first, first.getTees().get(0), null, reservationRequest(), null);
        // The screen shows neither the course's resources nor the latest reservations.
        criteria.setLoadCourseResource(false);
        criteria.setLoadThreeLatestReservations(false);
        criteria.setMemberId(getMemberId());
        showLoader();
        new TeeTimeManager(getActivity()).loadTeeTimeData(criteria, new OnFetchData() {
            @Override
            public void receivedData(Response response) {
                hideLoader();
                teeTimeData = response.isValid() ? (TeeTimeData) response.getResponse() : null;
                if (getActivity() == null) {
                    releaseSlots();
                } else if (teeTimeData == null || !teeTimeData.isMemberActivityAllowed() || !teeTimeData.isSlotLocked()) {
                    btnBook.setVisibility(View.GONE);
                    showInfoDialog(response.getResponseMessage());
                }
            }
        });
    }

    /** Lets the slots' lock go; after a booking or request the server has let it go already. */
    private void releaseSlots() {
        if (teeTimeData != null && teeTimeData.isSlotLocked()) {
            teeTimeData.setSlotLocked(false);
            new TeeTimeManager(getActivity()).unlockForReservation(reservationRequest(), new OnFetchData() {
                @Override
                public void receivedData(Response response) {
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        releaseSlots();
        super.onDestroy();
    }

    /**
     * The multi-selection when there is one; else the tapped slot and, for consecutive slots, the
     * same tee of the rows that follow it on the sheet.
     */
    private ArrayList<TimeSlotTeeTime> chosenSlots() {
        ArrayList<TimeSlotTeeTime> chosen = new ArrayList<>();
        if (dataHolder.getTimeSlotTeeTimes() != null && !dataHolder.getTimeSlotTeeTimes().isEmpty()) {
            chosen.addAll(dataHolder.getTimeSlotTeeTimes());
            return chosen;
        }
        TimeSlotTeeTime first = dataHolder.getTimeSlotTeeTime();
        chosen.add(first);
        ArrayList<TimeSlotTeeTime> rows = dataHolder.getCourseViewTeeTime() != null ? dataHolder.getCourseViewTeeTime().getTimeSlotsTeeTime() : null;
        String label = first.getTees().get(0).getTeeOffLabel();
        for (int i = first.getPosition() + 1; rows != null && i < rows.size() && chosen.size() < dataHolder.getNoOfConnectiveSlots(); i++) {
            for (TeeSlot tee : rows.get(i).getTees()) {
                if (tee.getTeeOffLabel().equalsIgnoreCase(label)) {
                    chosen.add(new TimeSlotTeeTime(rows.get(i), tee, 0));
                    break;
                }
            }
        }
        return chosen;
    }

    /** The slots with the players, for this sheet's client. */
    private TeeTimeMultiReservationRequest reservationRequest() {
        SheetRequestHeader header = dataHolder.getSheetRequestHeader();
        ArrayList<ReservationTeeTimeExtended> reservations = new ArrayList<>();
        for (TimeSlotTeeTime slot : slots) {
            TeeSlot tee = slot.getTees().get(0);
            reservations.add(new ReservationTeeTimeExtended(header.getDate(), slot.getTime(), header.getCourseId(),
                    tee.getTeeOffLabel(), tee.getTimeIntervalOrder(), players));
        }
        return new TeeTimeMultiReservationRequest(header, reservations);
    }

    private void book() {
        if (slots.get(0).getTees().get(0).getTeeSlotType() == TeeSheetListView.SLOT_TYPE_LOTTERY) {
            requestLottery();
            return;
        }
        showLoader();
        new TeeTimeManager(getActivity()).reserveNewTime(reservationRequest(), done("Tee time booked"));
    }

    /** Lottery slots are requested, not booked: one request for one slot, one per slot for several. */
    private void requestLottery() {
        SheetRequestHeader header = dataHolder.getSheetRequestHeader();
        ArrayList<LotteryReservationTeeTimeExtended> requests = new ArrayList<>();
        for (TimeSlotTeeTime slot : slots) {
            requests.add(new LotteryReservationTeeTimeExtended(header, header.getDate(), slot.getTime(), slot.getTees().get(0), players));
        }
        showLoader();
        if (requests.size() == 1) {
            new TeeTimeManager(getActivity()).requestLottery(requests.get(0), done(null));
        } else {
            new TeeTimeManager(getActivity()).requestLotteries(requests, done(null));
        }
    }

    /** Back with a toast (this text, else the server's) once booked or saved; else the server's message. */
    private OnFetchData done(final String booked) {
        return new OnFetchData() {
            @Override
            public void receivedData(Response response) {
                hideLoader();
                if (!isAdded()) {
                    return;
                }
                if (response.isValid()) {
                    showToast(booked != null ? booked : response.getResponseMessage());
                    // The sheet reloads at the first booked row once it is shown again.
                    if (!slots.isEmpty()) {
                        EventBus.getDefault().post(new WebSocketEvent(Constants.MESSAGE_TYPES.REFRESH_INDEX, Integer.toString(slots.get(0).getPosition())));
                    }
                    onBackPressed();
                } else {
                    showInfoDialog(response.getResponseMessage());
                }
            }
        };
    }
}
