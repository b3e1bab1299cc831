/*
 * Lists the signed-in member's reservations, or their lottery requests, grouped under one header
 * row per member, and lets the user open, cancel or calendar-sync them. Each resume or tab switch
 * runs getReservations, which clears the adapter, fetches from ConciergeManager and hands the
 * result to manageReservations to build header and item rows for the current selection. A tap on a
 * row's cancel icon reaches onClick, which picks a confirmation dialog; confirming runs
 * cancelReservation, which calls the server, removes the row and deletes the calendar event. The
 * syncToCalendar flag and eventToDeleteFromCalendar must be set before a calendar permission
 * request, because onPermissionsGranted reads them to choose between a full sync and a single
 * delete.
 */
package com.normevo.millreef.fragments.reservations;

import android.Manifest;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.normevo.millreef.R;
import com.normevo.millreef.activities.MainActivity;
import com.normevo.millreef.adapters.abstracts.ArrayListAdapter;
import com.normevo.millreef.adapters.newteesheet.TeeSheetNewTheme;
import com.normevo.millreef.callbacks.OnClickListener;
import com.normevo.millreef.callbacks.OnClickListenerWithData;
import com.normevo.millreef.callbacks.OnClickListenerWithDataExtended;
import com.normevo.millreef.callbacks.OnFetchData;
import com.normevo.millreef.callbacks.OnItemClickCallback;
import com.normevo.millreef.callbacks.OnPermissionsCallBack;
import com.normevo.millreef.coredata.Member;
import com.normevo.millreef.customviews.CustomTopBar;
import com.normevo.millreef.customviews.ScrollListenerListView;
import com.normevo.millreef.dao.Configuration;
import com.normevo.millreef.dao.Constants;
import com.normevo.millreef.dao.Response;
import com.normevo.millreef.dao.activities.ActivitiesManager;
import com.normevo.millreef.dao.activities.ActivitiesReservationRequest;
import com.normevo.millreef.dao.activities.Activity;
import com.normevo.millreef.dao.activities.ActivityArea;
import com.normevo.millreef.dao.activities.ActivityAreaView;
import com.normevo.millreef.dao.activities.ActivityProperties;
import com.normevo.millreef.dao.activities.ActivityReservation;
import com.normevo.millreef.dao.activities.ActivitySlot;
import com.normevo.millreef.dao.activities.ActivityTrainerView;
import com.normevo.millreef.dao.concierge.ConciergeManager;
import com.normevo.millreef.dao.events.EventReservation;
import com.normevo.millreef.dao.sidemenuitem.SideMenuItem;
import com.normevo.millreef.dao.spa.SpaManager;
import com.normevo.millreef.dao.spa.SpaReservation;
import com.normevo.millreef.dao.teetime.Course;
import com.normevo.millreef.dao.teetime.PlayerSlot;
import com.normevo.millreef.dao.teetime.ReservationTeeTime;
import com.normevo.millreef.dao.teetime.ReservationTeeTimeExtended;
import com.normevo.millreef.dao.teetime.SheetRequestHeader;
import com.normevo.millreef.dao.teetime.TeeTimeManager;
import com.normevo.millreef.dialogs.GenericConfirmationDialog;
import com.normevo.millreef.dialogs.GenericConfirmationDialogWithText;
import com.normevo.millreef.fragments.HomeFragment;
import com.normevo.millreef.fragments.abstracts.BaseFragment;
import com.normevo.millreef.fragments.activities.activitiesdecoupled.ActivitiesDetailsFragment;
import com.normevo.millreef.fragments.spa.SpaReservationFragment;
import com.normevo.millreef.model.PopupMessage;
import com.normevo.millreef.model.concierge.ConciergeReservation;
import com.normevo.millreef.model.concierge.ConciergeReservationsNew;
import com.normevo.millreef.model.event.Event;
import com.normevo.millreef.utils.Mapper;
import com.normevo.millreef.utils.PermissionUtil;
import com.normevo.millreef.utils.Utilities;
import com.normevo.millreef.viewbinders.ReservedUsersBinderV2;

import java.util.ArrayList;

/**
 * The fragment is handed to ReservedUsersBinderV2 as its click listener, so onClick expects views
 * with id imgCancelReservation whose tag is their ConciergeReservation. It also receives calendar
 * permission results through onPermissionsGranted.
 */
public class MyReservationsFragment extends BaseFragment implements View.OnClickListener,OnPermissionsCallBack {

    @BindView(R.id.listMyReservations)
    ScrollListenerListView listMyReservations;


    ArrayList<Integer> slotDurations;
    @BindView(R.id.txtMyLotteryRequests)
    TextView txtMyLotteryRequests;
    @BindView(R.id.txtMyReservations)
    TextView txtMyReservations;
    /**
     * One flat list holds both header rows (isSection true) and reservation rows. It is created in
     * initViews, so it is null until the view exists, which getReservations checks before clearing
     * it.
     */
    private ArrayListAdapter<ConciergeReservation> adapterMyReservations;
    private ArrayList<ConciergeReservationsNew> conciergeReservationsNews;


    private Unbinder mUnbinder;

    ActivityProperties activityProperties;

    ConciergeManager conciergeManager;
    /**
     * Holds the rows of the tab last loaded, header rows included. syncReservations iterates this
     * list.
     */
    ArrayList<ConciergeReservation> myReservations = new ArrayList<>();
    ArrayList<ConciergeReservation> mySpouse = new ArrayList<>();
    ArrayList<ConciergeReservation> myChild = new ArrayList<>();

    ActivityAreaView activityAreaView = new ActivityAreaView();
    ActivityTrainerView trainerView = new ActivityTrainerView();
    Course course;
    EventReservation eventReservation = null;
    Event event = null;
    /**
     * Picks the branch onPermissionsGranted takes. The top-bar sync icon sets it to true so a
     * granted permission starts BackgroundSync. A successful cancellation sets it to false so a
     * granted permission deletes the calendar event of eventToDeleteFromCalendar.
     */
    private boolean syncToCalendar = false;

    @BindView(R.id.txtEmptyView)
    TextView txtEmptyView;

    /**
     * Assigned at the start of every cancelReservation call, for lottery requests as well.
     * onPermissionsGranted reads it when syncToCalendar is false.
     */
    private ConciergeReservation eventToDeleteFromCalendar;
    /**
     * Supplies the text colour of whichever tab is not selected, in markReservations and
     * markLotteryRequests.
     */
    TeeSheetNewTheme teeSheetNewTheme = new TeeSheetNewTheme();

    @BindView(R.id.wholeView)
    LinearLayout wholeView;

    @BindView(R.id.linTabRoot)
    LinearLayout linTabRoot;
    View view;

    /**
     * These two values are the only ones stored in selection. They decide which part of each
     * member's response manageReservations turns into rows.
     */
    private final int TYPE_RESERVATIONS = 0;
    private final int TYPE_LOTTERY_REQUESTS = 1;

    /**
     * Kept across view rebuilds. initViews re-applies the tab styling from it, and onResume
     * reloads the list for it.
     */
    private int selection = TYPE_RESERVATIONS;

    public static BaseFragment newInstance() {
        return new MyReservationsFragment();
    }

    public MyReservationsFragment() {

    }

    /**
     * The manager is created once per fragment instance. The member is read from the Configuration
     * singleton only here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        conciergeManager = new ConciergeManager(getActivity());
        setMember(Configuration.getInstance().getMember());
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in the view field because applyFragmentTheme paints its
        // background later.
        view = inflater.inflate(R.layout.fragment_my_reservations, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs after super.onViewCreated, so the ButterKnife-bound views from
        // onCreateView are already in place.
        initViews();
    }

    /**
     * A row opens only when sideMenuActive finds a side menu item whose id equals the row's
     * activity type. The two tab labels switch the list between reservations and lottery requests.
     */
    @Override
    protected void setEventListeners() {
        listMyReservations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The tap is ignored when clickedAgain reports it came too soon after the last
                // one. The time is recorded before the navigation starts, so a quick second tap is
                // dropped.
                if (!clickedAgain()) {
                    setmLastClickTime(getSystemClockTime());
                    ConciergeReservation data = adapterMyReservations.getItem(position);
                    if (sideMenuActive(data)) {
                        loadReservationToScreen(data);
                    }
                }
            }
        });

        txtMyLotteryRequests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when the tapped tab is already selected. The mark call runs
                // before getReservations because it updates selection, and manageReservations
                // builds the rows from selection.
                if (selection != TYPE_LOTTERY_REQUESTS) {
                    markLotteryRequests(TYPE_LOTTERY_REQUESTS);
                    getReservations();
                }
            }
        });

        txtMyReservations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selection != TYPE_RESERVATIONS) {
                    markReservations(TYPE_RESERVATIONS);
                    getReservations();
                }
            }
        });


    }

    /**
     * Shows the two tabs only if they are currently gone. Failures are printed and otherwise
     * ignored.
     */
    private void showTabs() {
        try {
            if (linTabRoot.getVisibility() == View.GONE) {
                linTabRoot.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideTabs() {
        try {
            if (linTabRoot.getVisibility() == View.VISIBLE) {
                linTabRoot.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the root saved in onCreateView. If that is not yet set, the exception is caught and
     * printed.
     */
    @Override
    protected void applyFragmentTheme() {
        try {
            themeManager.applyBackgroundCustomColor(view, Constants.SHEET_BACKGROUND_COLOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter starts empty, and rows arrive later from getReservations in onResume.
     * markReservations(selection) restyles the tabs for the stored selection, so a rebuilt view
     * shows the same tab that onResume reloads.
     */
    private void initViews() {
        try {
            adapterMyReservations = new ArrayListAdapter<>(getActivity(), new ArrayList<ConciergeReservation>(), new ReservedUsersBinderV2(getActivity(), this));
            listMyReservations.setAdapter(adapterMyReservations);
            markReservations(selection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCustomTopBar(CustomTopBar topBar) {
        super.setCustomTopBar(topBar);

        topBar.hideNotificationIcon();


        // setSyncToCalendar(true) must run before the permission request. Otherwise
        // onPermissionsGranted would take the delete branch with a stale or null
        // eventToDeleteFromCalendar. When READ_CALENDAR is already held, the sync starts at once.
        topBar.setRightMenuClickListener(R.drawable.ic_sync_calendar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSyncToCalendar(true);
                if (!PermissionUtil.hasPermission(getActivity(), Manifest.permission.READ_CALENDAR)) {
                    getMainActivity().requestPermission(29, MainActivity.PERMISSIONS_CALENDAR, MyReservationsFragment.this);
                } else {
                    new BackgroundSync().execute();
                }


            }
        });

        // The title is copied from MainActivity only when it has one. Otherwise the top bar keeps
        // its current title.
        if (getMainActivity().getTitleText() != null) {
            topBar.setTitle(getMainActivity().getTitleText());
        }

    }


    /**
     * Runs on BackgroundSync's worker thread. It passes every entry of the current list to
     * Utilities.syncReservation one at a time. Null or empty lists are skipped, so a sync before
     * any load does nothing.
     */
    private void syncReservations() {
        if (myReservations != null && !myReservations.isEmpty()) {
            for (ConciergeReservation conciergeReservation : myReservations) {
                Utilities.syncReservation(getActivity(), conciergeReservation);
            }
        }
        if (mySpouse != null && !mySpouse.isEmpty()) {
            for (ConciergeReservation conciergeReservation : mySpouse) {
                Utilities.syncReservation(getActivity(), conciergeReservation);
            }
        }

        if (myChild != null && !myChild.isEmpty()) {
            for (ConciergeReservation conciergeReservation : myChild) {
                Utilities.syncReservation(getActivity(), conciergeReservation);
            }
        }


    }


    /**
     * Chooses the cancel dialog for the tapped row. Example: showCancelReasonPopup false,
     * allowCancel false, allowPartial true leads to setDeleteForEveryOneEnabled(false) and then
     * showWarningWithEditTextForMe(row, false). With allowPartial false, a row with the reason
     * popup gets showWarningWithEditText and one without gets showDialog. The flag change is made
     * on the adapter's own row object, so it stays until the list is reloaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgCancelReservation:
                ConciergeReservation conciergeReservation = (ConciergeReservation) v.getTag();
                // Rows of activity type 210 skip this table. They first go through the server rule
                // check in handleActivitiesMemberRule.
                if (conciergeReservation.getActivityType() == 210) {
                    handleActivitiesMemberRule(conciergeReservation);
                } else {
                    if (conciergeReservation.isShowCancelReasonPopup()) {
                        if (conciergeReservation.isAllowCancelReservation() && conciergeReservation.isAllowPartialCancelReservation()) {
                            showWarningWithEditTextForMe(conciergeReservation, true);
                        } else if (conciergeReservation.isAllowPartialCancelReservation()) {
                            conciergeReservation.setDeleteForEveryOneEnabled(false);
                            showWarningWithEditTextForMe(conciergeReservation, true);
                        } else {
                            showWarningWithEditText(conciergeReservation);
                        }

                    } else {

                        if (conciergeReservation.isAllowCancelReservation() && conciergeReservation.isAllowPartialCancelReservation()) {
                            showWarningWithEditTextForMe(conciergeReservation, false);
                        } else if (conciergeReservation.isAllowPartialCancelReservation()) {
                            conciergeReservation.setDeleteForEveryOneEnabled(false);
                            showWarningWithEditTextForMe(conciergeReservation, false);
                        } else {
                            showDialog(conciergeReservation);
                        }
                    }
                }
                break;

        }

    }


    // True when the side menu contains an entry for the reservation's activity type
    private boolean sideMenuActive(ConciergeReservation conciergeReservation) {
        try {
            if (conciergeReservation != null && getMainActivity() != null && getMainActivity().getSideMenuItems() != null) {

                for (int i = 0; i < getMainActivity().getSideMenuItems().size(); i++) {
                    SideMenuItem menuItem = getMainActivity().getSideMenuItems().get(i);
                    if (menuItem.getAppMenuItemId() == conciergeReservation.getActivityType()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Sends the cancellation through one of two services. Ordinary reservations go to
     * ConciergeManager, and lottery requests go to TeeTimeManager with the reservation id as a
     * string. The loader is shown before each call and hidden in its callback.
     */
    private void cancelReservation(final ConciergeReservation conciergeReservation) {
        eventToDeleteFromCalendar = conciergeReservation;
        if (conciergeReservation != null) {
            if (!conciergeReservation.isLotteryRequest()) {
                showLoader();
                conciergeManager.cancelReservation(conciergeReservation, new OnFetchData() {
                    @Override
                    public void receivedData(Response response) {
                        hideLoader();
                        if (response.isValid()) {
                            // For type 210 the response body is a PopupMessage and its first
                            // message is shown. Other types show the response's own message. In
                            // both cases the row is removed from the adapter.
                            if (conciergeReservation.getActivityType() == 210) {
                                PopupMessage popupMessage = (PopupMessage) response.getResponse();
                                showInfoDialog(popupMessage.getMessages().get(0));
                                adapterMyReservations.removeItem(conciergeReservation);
                                Log.i("MyReservationFragment", "" + popupMessage.getMessageType());
                            } else {
                                showInfoDialog(response.getResponseMessage());
                                adapterMyReservations.removeItem(conciergeReservation);
                            }

                            // The flag is cleared before the permission request so a later grant
                            // deletes this reservation's event rather than starting a full sync.
                            // The event is found by the reservation's display message.
                            setSyncToCalendar(false);
                            if (!PermissionUtil.hasPermission(getActivity(), Manifest.permission.READ_CALENDAR)) {
                                getMainActivity().requestPermission(29, MainActivity.PERMISSIONS_CALENDAR, MyReservationsFragment.this);
                            } else {
                                Utilities.deleteEvent(conciergeReservation.getDisplayMessage(), getActivity());
                            }
                            // Checks whether only header rows remain after the removal. Example:
                            // [header A, res1] minus res1 leaves [header A]. The count is 1 but no
                            // row is a non-section row, so the empty view replaces the list.
                            if (adapterMyReservations.getCount() > 0) {
                                boolean hasReservationRows = false;
                                for (ConciergeReservation con : adapterMyReservations.getList()) {
                                    if (!con.isSection()) {
                                        hasReservationRows = true;
                                        break;
                                    }
                                }
                                if (!hasReservationRows) {
                                    showEmptyView();
                                }
                            }
                        }
                    }
                });

            } else {
                showLoader();
                TeeTimeManager teeTimeManager = new TeeTimeManager(getMainActivity());
                // Here the response body is a Boolean. The row is removed only when it is true,
                // while the message is shown for any valid response. A body of another type throws
                // in the cast, and the catch below prints it.
                teeTimeManager.cancelLotteryRequests(Integer.toString(conciergeReservation.getReservationId()), new OnFetchData() {
                    @Override
                    public void receivedData(Response response) {
                        hideLoader();
                        try {
                            if (response.isValid()) {
                                if (response.getResponse() != null) {
                                    if ((boolean) response.getResponse()) {
                                        adapterMyReservations.removeItem(conciergeReservation);

                                        // Once only header rows are left the tabs are hidden and
                                        // the reservations tab is clicked in code. While the lottery
                                        // tab is selected, that click restyles the tabs and
                                        // reloads the reservations.
                                        boolean requestsLeft = false;
                                        for (ConciergeReservation con : adapterMyReservations.getList()) {
                                            // Example: [header B, req1] minus req1 leaves [header
                                            // B]. requestsLeft stays false, so the tabs hide and
                                            // the reservations reload.
                                            requestsLeft |= !con.isSection();
                                        }
                                        if (!requestsLeft) {
                                            hideTabs();
                                            txtMyReservations.performClick();
                                        }
                                    }
                                }
                                showInfoDialog(response.getResponseMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            }
        }
    }


    @Override
    public Member getMember() {
        return member;
    }

    @Override
    public void setMember(Member member) {
        this.member = member;
    }

    private Member member;

    /**
     * A plain Yes/No confirmation showing the reservation's cancellation message. Only Yes calls
     * cancelReservation. No and the cross close the dialog without a request.
     */
    public void showDialog(final ConciergeReservation conciergeReservation) {
        GenericConfirmationDialog warningDialog = new GenericConfirmationDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", "Confirmation");
        bundle.putString("info", conciergeReservation.getCancellationMessage());
        bundle.putString("cancel_info", "No");
        bundle.putString("okay_info", "Yes");
        warningDialog.setArguments(bundle);
        warningDialog.setCallBack(new OnClickListener() {
            @Override
            public void onOkayPressed() {
                cancelReservation(conciergeReservation);
            }

            @Override
            public void onCancelledPressed() {

            }

            @Override
            public void onCrossClicked() {

            }
        });
        warningDialog.show(getActivity().getSupportFragmentManager(), warningDialog.getClass().getSimpleName());
    }

    /**
     * A Yes/No confirmation with a text field for the cancellation reason. When the reason is
     * mandatory, the flag is passed to the dialog and the hint becomes "Reason for cancellation*".
     * The typed text is stored on the reservation before cancelReservation sends it. A non-String
     * payload cancels nothing.
     */
    private void showWarningWithEditText(final ConciergeReservation conciergeReservation) {
        GenericConfirmationDialogWithText warningDialog = new GenericConfirmationDialogWithText();
        Bundle bundle = new Bundle();
        bundle.putString("title", "Confirmation");
        bundle.putString("info", conciergeReservation.getCancellationMessage());
        bundle.putString("cancel_info", "No");
        bundle.putString("okay_info", "Yes");
        bundle.putBoolean("reason_mendatory", conciergeReservation.isCancelReasonMandatory());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Reason for cancellation");
        if (conciergeReservation.isCancelReasonMandatory()) {
            stringBuilder.append("*");
        }
        bundle.putString("hint", stringBuilder.toString());
        warningDialog.setArguments(bundle);
        warningDialog.setCallBack(new OnClickListenerWithData() {
            @Override
            public void onOkayPressed(Object str) {
                if (str instanceof String) {
                    conciergeReservation.setCancelReservationText((String) str);
                    cancelReservation(conciergeReservation);
                }
            }

            @Override
            public void onCancelledPressed() {

            }

            @Override
            public void onCrossClicked() {

            }
        });

        warningDialog.show(getActivity().getSupportFragmentManager(), warningDialog.getClass().getSimpleName());
    }

    /**
     * Offers two ways to cancel, labelled "Remove Myself" and "Cancel Reservation". showField
     * controls whether the reason field appears. The delete-for-everyone option follows the
     * reservation's flag, which onClick may already have turned off. onDeleteForMePressed sets
     * deleteForMe on the shared row object before cancelling, and onOkayPressed cancels without
     * setting it.
     */
    private void showWarningWithEditTextForMe(final ConciergeReservation conciergeReservation, boolean showField) {
        GenericConfirmationDialogWithText warningDialog = new GenericConfirmationDialogWithText();
        Bundle bundle = new Bundle();
        bundle.putString("title", "Confirmation");
        bundle.putString("info", conciergeReservation.getCancellationMessage());
        bundle.putString("cancel_info", "Remove Myself");
        bundle.putString("okay_info", "Cancel Reservation");
        bundle.putBoolean("reason_mendatory", conciergeReservation.isCancelReasonMandatory());
        bundle.putBoolean("delete_for_me_enabled", true);
        bundle.putBoolean("show_field", showField);
        bundle.putBoolean("show_field_delete_for_every_one", conciergeReservation.isDeleteForEveryOneEnabled());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Reason for cancellation");
        if (conciergeReservation.isCancelReasonMandatory()) {
            stringBuilder.append("*");
        }
        bundle.putString("hint", stringBuilder.toString());
        warningDialog.setArguments(bundle);
        warningDialog.setCallBackExtended(new OnClickListenerWithDataExtended() {
            @Override
            public void onOkayPressed(Object str) {
                if (str instanceof String) {
                    conciergeReservation.setCancelReservationText((String) str);
                    cancelReservation(conciergeReservation);
                }
            }

            @Override
            public void onDeleteForMePressed(Object str) {
                if (str instanceof String) {
                    conciergeReservation.setCancelReservationText((String) str);
                    conciergeReservation.setDeleteForMeEnabled(true);
                    cancelReservation(conciergeReservation);
                }
            }


            @Override
            public void onCancelledPressed() {

            }

            @Override
            public void onCrossClicked() {

            }
        });

        warningDialog.show(getActivity().getSupportFragmentManager(), warningDialog.getClass().getSimpleName());
    }

    /**
     * Acts only when every requested permission was granted, so a denial neither syncs nor deletes
     * anything. syncToCalendar, set before the request, decides whether to start the full sync or
     * delete the single event saved by cancelReservation.
     */
    @Override
    public void onPermissionsGranted(boolean isAllGranted, String permissions) {
        if (isAllGranted) {
            if (!isSyncToCalendar()) {
                Utilities.deleteEvent(eventToDeleteFromCalendar.getDisplayMessage(), getActivity());
            } else {
                new BackgroundSync().execute();
            }
        }
    }

    public boolean isSyncToCalendar() {
        return syncToCalendar;
    }

    public void setSyncToCalendar(boolean syncToCalendar) {
        this.syncToCalendar = syncToCalendar;
    }

    /**
     * Routes a tapped row by its activity type. Dining, tee time, 23 and 210 are handled by
     * MainActivity, and 29 is loaded here by handleSpaNavigation. Any other type is ignored.
     */
    private void loadReservationToScreen(ConciergeReservation conciergeReservation) {
        switch (conciergeReservation.getActivityType()) {
            case HomeFragment.MODULE_DINING:
                getMainActivity().handleDiningNavigation(conciergeReservation);
                break;
            case HomeFragment.MODULE_TEE_TIMES:
                getMainActivity().handleTeeTimeNavigation(conciergeReservation, false);
                break;
            case 29:
                handleSpaNavigation(conciergeReservation);
                break;
            case 23:
                getMainActivity().handleEventNavigation(conciergeReservation);
                break;
            case 210:
                getMainActivity().handleActivitiesNavigationExtended(conciergeReservation);
                break;
            default:
                break;
        }


    }

    /**
     * Fetches the full spa reservation by member and reservation id. It passes it to
     * SpaReservationFragment as JSON under SPA_RESERVATION, with KEY_FROM set to 1. On an invalid
     * response the loader is hidden and the screen stays as it is.
     */
    private void handleSpaNavigation(final ConciergeReservation conciergeReservation) {
        int memberId = getMemberId();
        showLoader();
        SpaManager spaManager = new SpaManager(getActivity());
        spaManager.loadReservationById(memberId, conciergeReservation.getReservationId(), new OnFetchData() {
            @Override
            public void receivedData(Response response) {
                hideLoader();
                if (response.isValid()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("SPA_RESERVATION", gson.toJson((SpaReservation) response.getResponse()));
                    bundle.putInt("KEY_FROM", 1);
                    SpaReservationFragment spaReservationFragment = new SpaReservationFragment();
                    spaReservationFragment.setArguments(bundle);
                    replaceFragment(spaReservationFragment);
                }
            }
        });
    }

    private void handleActivitiesNavigation(final ConciergeReservation conciergeReservation) {
        final int memberId = getMemberId();
        showLoader();
        final ActivitiesManager activityManager = new ActivitiesManager(getActivity());
        activityManager.getReservationById(memberId, conciergeReservation.getReservationId(), new OnFetchData() {
            @Override
            public void receivedData(Response response) {
                hideLoader();
                if (response.isValid()) {
                    final ActivitySlot activitySlot = new ActivitySlot();
                    final ActivityReservation activityReservation = (ActivityReservation) response.getResponse();
                    activitySlot.setReservationActivities((ActivityReservation) response.getResponse());
                    activitySlot.setStartTime(activityReservation.getReservationStartTime());
                    activitySlot.setEndTime(activityReservation.getReservationEndTime());
                    showLoader();
                    activityManager.getActivityByActivityId(memberId, activityReservation.getActivityId(), new OnFetchData() {
                        @Override
                        public void receivedData(Response response) {
                            hideLoader();
                            if (response.isValid()) {
                                final Activity activity = (Activity) response.getResponse();
                                if (activity != null) {


                                    final ActivityArea activityArea = getActivityArea(activity, activityReservation.getAreaId());
                                    if (activityArea != null) {

                                        showLoader();
                                        activityManager.loadProperties(activity.getActivityId(), getMemberId(), new OnFetchData() {
                                            @Override
                                            public void receivedData(Response response) {
                                                hideLoader();
                                                if (response.isValid()) {
                                                    activityProperties = (ActivityProperties) response.getResponse();
                                                    ActivitiesReservationRequest actvitiesReservationRequest = new ActivitiesReservationRequest();
                                                    actvitiesReservationRequest.setReservationActivities(activityReservation);
                                                    SheetRequestHeader sheetRequestHeader = new SheetRequestHeader(getMemberId());
                                                    actvitiesReservationRequest.setSheetRequestHeader(sheetRequestHeader);
                                                    activityAreaView.setActivityArea(activityArea);
                                                    activityAreaView.setSheetRequestHeader(sheetRequestHeader);
                                                    activityManager.getSlotDurations(actvitiesReservationRequest, new OnFetchData() {
                                                        @Override
                                                        public void receivedData(Response response) {
                                                            slotDurations = (ArrayList<Integer>) response.getResponse();


                                                            Bundle bundle = new Bundle();
                                                            bundle.putString("key_activity_slot", new Gson().toJson(activitySlot));
                                                            bundle.putString("key_activity_propertie", new Gson().toJson(activityProperties));
                                                            bundle.putString("key_activity_area_view", new Gson().toJson(activityAreaView));
                                                            bundle.putString("key_activity", new Gson().toJson(activity));
                                                            bundle.putString("key_no_of_time_slots", Integer.toString(1));
                                                            bundle.putString("key_activity_date", activityReservation.getReservationDate());
                                                            bundle.putString("key_activity_slot_durations", new Gson().toJson(slotDurations));
                                                            bundle.putString("key_activity_selected_area", new Gson().toJson(activityArea));
                                                            bundle.putInt("KEY_FROM", 1);
                                                            bundle.putBoolean("KEY_EDITABLE", false);
                                                            bundle.putString("key_concierge_reservation", new Gson().toJson(conciergeReservation));
                                                            ActivitiesDetailsFragment activitiesInfoDetailsFragment = new ActivitiesDetailsFragment();
                                                            activitiesInfoDetailsFragment.setArguments(bundle);
                                                            replaceFragment(activitiesInfoDetailsFragment);
                                                        }
                                                    });
                                                }
                                            }
                                        });

                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    private ActivityArea getActivityArea(Activity activity, Integer areaId) {
        if (activity.getActivityAreas() != null) {
            for (ActivityArea activityArea : activity.getActivityAreas()) {
                if (activityArea.getAreaId().equals(areaId)) {
                    return activityArea;
                }
            }
        }
        return null;

    }

    private ArrayList<PlayerSlot> getPlayerSlots(ReservationTeeTime reservationTeeTime) {
        ArrayList<PlayerSlot> playerSlots = new ArrayList<PlayerSlot>();
        for (int i = 0; i < reservationTeeTime.getCourse().getMaxParticipantsPerSlot(); i++) {
            playerSlots.add(new PlayerSlot());
        }
        return playerSlots;
    }

    /**
     * Reloads on every resume for the current selection, so the list is fresh after returning from
     * a detail screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        getReservations();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Asks the server whether the activity reservation may be cancelled before any dialog appears.
     * An information reply goes straight to the confirmation. A restriction reply only shows the
     * first message, so nothing is cancelled. A warning reply shows it with Override and Cancel,
     * and only Override continues to the confirmation. Any other message type does nothing.
     */
    private void handleActivitiesMemberRule(final ConciergeReservation conciergeReservation) {
        ActivitiesManager activitiesManager = new ActivitiesManager(getActivity());
        activitiesManager.checkCancellationRule(conciergeReservation.getReservationId(), new OnFetchData() {
            @Override
            public void receivedData(Response response) {
                if (response.isValid()) {

                    PopupMessage popupMessage = (PopupMessage) response.getResponse();
                    String strMsg = popupMessage.getMessages().get(0);

                    if (popupMessage.getMessageType() == PopupMessage.POPUP_MESSAGE_INFORMATION) {
                        // Only the plain or reason dialog is used for these reservations, never
                        // the partial-cancel one, whatever their allowPartialCancelReservation
                        // flag says.
                        if (!conciergeReservation.isShowCancelReasonPopup()) {
                            showDialog(conciergeReservation);
                        } else {
                            showWarningWithEditText(conciergeReservation);
                        }

                    } else if (popupMessage.getMessageType() == PopupMessage.POPUP_MESSAGE_RESTRICTION) {
                        showInfoDialog(strMsg);
                    } else if (popupMessage.getMessageType() == PopupMessage.POPUP_MESSAGE_WARNING) {
                        showInfoDialog("", strMsg, "Override", "Cancel", new OnItemClickCallback() {
                            @Override
                            public void onItemClicked(Object object) {
                                if (!conciergeReservation.isShowCancelReasonPopup()) {
                                    showDialog(conciergeReservation);
                                } else {
                                    showWarningWithEditText(conciergeReservation);
                                }
                            }
                        }, new OnItemClickCallback() {
                            @Override
                            public void onItemClicked(Object object) {
                            }
                        });

                    }
                }
            }
        });

    }

    /**
     * Stores the given type as the selection. It gives the reservations tab white text and the
     * filled_4 background, and the other tab the theme colour and filled_2. markLotteryRequests
     * does the mirror image. Callers pass the matching constant, because the value is not checked.
     */
    public void markReservations(int type) {
        try {
            selection = type;
            themeManager.applyCustomFontColor(txtMyReservations, "#ffffff");
            themeManager.applyCustomFontColor(txtMyLotteryRequests, teeSheetNewTheme.getTeeSheetTopBarColor());
            txtMyReservations.setBackgroundResource(R.drawable.shape_cornered_blue_filled_4);
            txtMyLotteryRequests.setBackgroundResource(R.drawable.shape_cornered_blue_filled_2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void markLotteryRequests(int type) {
        try {
            selection = type;
            themeManager.applyCustomFontColor(txtMyLotteryRequests, "#ffffff");
            themeManager.applyCustomFontColor(txtMyReservations, teeSheetNewTheme.getTeeSheetTopBarColor());
            txtMyReservations.setBackgroundResource(R.drawable.shape_cornered_blue_filled_2);
            txtMyLotteryRequests.setBackgroundResource(R.drawable.shape_cornered_blue_filled_4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The adapter is cleared before the request so rows of the previous tab disappear while
     * loading. A null response only hides the loader. A null or empty list shows the empty view.
     * Otherwise manageReservations builds the rows.
     */
    private void getReservations() {
        try {
            if (adapterMyReservations != null) {
                adapterMyReservations.clearList();
            }
            showLoader();
            conciergeManager.getConciergeReservationsNew(getMemberId(), new OnFetchData() {
                @Override
                public void receivedData(Response response) {
                    hideLoader();
                    if (response != null) {
                        conciergeReservationsNews = (ArrayList<ConciergeReservationsNew>) response.getResponse();
                        if (conciergeReservationsNews != null && !conciergeReservationsNews.isEmpty()) {
                            manageReservations(conciergeReservationsNews);
                        } else {
                            showEmptyView();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one header row per member, then that member's items for the current tab. Members with
     * nothing for the tab get no header. Example: member A has two reservations and no requests,
     * member B has one request. The reservations tab gives [header A, r1, r2], and the lottery tab
     * gives [header B, mapped request].
     */
    private void manageReservations(ArrayList<ConciergeReservationsNew> conciergeReservations) {
        try {
            boolean hasLotteryRequests = false;
            // The list is built anew on every load and also feeds syncReservations, so a calendar
            // sync covers the rows of whichever tab was loaded last; a sync still running keeps
            // the list it started with.
            myReservations = new ArrayList<>();
            for (ConciergeReservationsNew memberReservations : conciergeReservations) {
                // Lottery requests are counted across all members whatever the tab. The tabs
                // therefore appear whenever any member has a request, even while the reservations
                // tab is shown.
                if (memberReservations.getLotteryRequests() != null && !memberReservations.getLotteryRequests().isEmpty()) {
                    hasLotteryRequests = true;
                }
                ConciergeReservation conciergeReservationHeader = new ConciergeReservation();
                conciergeReservationHeader.setSection(true);
                if (selection == TYPE_RESERVATIONS) {
                    conciergeReservationHeader.setSectionName(memberReservations.getMemberInfo());
                    if (memberReservations.getReservations() != null && !memberReservations.getReservations().isEmpty()) {
                        myReservations.add(conciergeReservationHeader);
                        myReservations.addAll(memberReservations.getReservations());
                    }
                } else if (memberReservations.getLotteryRequests() != null && !memberReservations.getLotteryRequests().isEmpty()) {
                    conciergeReservationHeader.setSectionName(memberReservations.getMemberInfoLottery());
                    myReservations.add(conciergeReservationHeader);
                    for (ReservationTeeTimeExtended reservationTeeTimeExtended : memberReservations.getLotteryRequests()) {
                        // Lottery requests arrive as ReservationTeeTimeExtended and are converted
                        // by Mapper.from. This lets both tabs share the same row type and binder.
                        myReservations.add(Mapper.from(reservationTeeTimeExtended));
                    }
                }
            }
            // Appends to the adapter that getReservations cleared at the start of this load.
            adapterMyReservations.addAll(myReservations);
            if (hasLotteryRequests) {
                showTabs();
            } else {
                hideTabs();
            }
            manageEmptyView(myReservations);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the empty view only for an empty list. A null list falls through and shows the list
     * instead.
     */
    private void manageEmptyView(ArrayList<ConciergeReservation> myReservations) {
        try {
            if (myReservations != null && myReservations.isEmpty()) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The list area and the empty message are always switched together, so only one of them is
     * visible.
     */
    private void hideEmptyView() {
        try {
            wholeView.setVisibility(View.VISIBLE);
            txtEmptyView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showEmptyView() {
        try {
            wholeView.setVisibility(View.GONE);
            txtEmptyView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The loader is shown on the main thread before the sync and hidden after it. The calendar
     * writes run on the worker thread. The confirmation message appears once doInBackground
     * returns, whatever Utilities.syncReservation did with each row.
     */
    private class BackgroundSync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoader();
        }

        @Override
        protected Void doInBackground(Void... params) {
            syncReservations();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideLoader();
            showInfoDialog("Reservations synced to your Calendar");
        }
    }


}
