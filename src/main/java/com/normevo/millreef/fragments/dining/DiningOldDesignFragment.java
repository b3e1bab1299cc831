/*
 * Drives a dining availability search screen. After the view exists it fetches dining properties,
 * then the sites for the dining module, then the locations of the chosen site, and fills wheel
 * pickers for site, location, party size, day and time. A picker change restarts a one-second
 * timer whose task posts back to the view: a site change reloads locations, a location change
 * rebuilds the party, time and day wheels, and a party, day or time change runs the
 * unreserved-slot search. Search results fill a slot list and a swipeable message panel. Tapping a
 * slot's request button either updates the reservation passed in the arguments and returns it to
 * the target fragment, or opens the reservation details screen. Selected indices, partySizeLabel,
 * timeSelected and dateToSend are shared fields written by listeners and callbacks. Searches stay
 * off until updateField is true, and nothing here sets it back to false.
 */
package com.normevo.millreef.fragments.dining;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.normevo.millreef.R;
import com.normevo.millreef.adapters.abstracts.ArrayListAdapter;
import com.normevo.millreef.callbacks.OnDetectScrollListener;
import com.normevo.millreef.callbacks.OnFetchData;
import com.normevo.millreef.callbacks.OnItemClickCallback;
import com.normevo.millreef.coredata.Member;
import com.normevo.millreef.customviews.AnyEditTextView;
import com.normevo.millreef.customviews.AnyTextView;
import com.normevo.millreef.customviews.CustomTopBar;
import com.normevo.millreef.customviews.ScrollListenerListView;
import com.normevo.millreef.dao.Constants;
import com.normevo.millreef.dao.Response;
import com.normevo.millreef.dao.dining.DiningManager;
import com.normevo.millreef.dao.dining.model.DiningLocation;
import com.normevo.millreef.dao.dining.model.DiningProperties;
import com.normevo.millreef.dao.dining.model.DiningReservation;
import com.normevo.millreef.dao.dining.model.DiningReservationMemberSearch;
import com.normevo.millreef.dao.dining.model.DiningSlot;
import com.normevo.millreef.dao.dining.model.UnReservedDiningLocal;
import com.normevo.millreef.dao.dining.model.UnreservedDiningSlotSearchCriteria;
import com.normevo.millreef.dao.member.MemberManager;
import com.normevo.millreef.dao.sidemenuitem.SideMenuItem;
import com.normevo.millreef.dao.sidemenuitem.WebPage;
import com.normevo.millreef.dao.spa.Site;
import com.normevo.millreef.dialogs.ConfirmationDialog;
import com.normevo.millreef.fragments.HomeFragment;
import com.normevo.millreef.fragments.WebPageFragment;
import com.normevo.millreef.fragments.abstracts.BaseFragment;
import com.normevo.millreef.fragments.reservations.ReservationDetailsFragment;
import com.normevo.millreef.model.event.Event;
import com.normevo.millreef.utils.OnSwipeTouchListener;
import com.normevo.millreef.utils.Utilities;
import com.normevo.millreef.viewbinders.DiningUnReservationsOldBinder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment for making the dining search
 */
public class DiningOldDesignFragment extends BaseFragment implements View.OnClickListener, Animation.AnimationListener {


    /**
     * Bundle key under which onClick passes the party size, as an int, to the reservation details
     * screen.
     */
    public static final String KEY_NO_OF_PEOPLE = "key_no_of_people";
    private static final String READ_MORE = " Read More";
    /**
     * Delay in milliseconds used by every timer here. The site, location and search timers cancel
     * their pending task before scheduling a new one, so a burst of wheel changes ends in a single
     * reload or search one second after the last change.
     */
    private static final long CONFIGURED_WAIT_TIME = 1000L;
    /**
     * Bundle key for the tapped slot as JSON. The next three keys carry the MM/dd/yyyy date, the
     * selected Site as JSON and the matched DiningLocation as JSON, all written by onClick for the
     * reservation details screen.
     */
    public static String KEY_DINING_SLOT = "dining_slot";
    public static String KEY_DINING_SELECTED_DATE = "selected_date";
    public static String KEY_DINING_SELECTED_SITE = "selected_site";
    public static String KEY_DINING_DINING_LOCATION_SLOT = "selected_dining_slot";
    @BindView(R.id.txtLblTime)
    AnyTextView txtLblTime;
    @BindView(R.id.txtLblLocation)
    AnyTextView txtLblLocation;
    @BindView(R.id.innerLL)
    LinearLayout innerLL;
    @BindView(R.id.viewScroll)
    ImageView viewScroll;
    @BindView(R.id.listReservations)
    ScrollListenerListView listReservations;
    @BindView(R.id.txtInfo)
    AnyTextView txtInfo;
    @BindView(R.id.txtSection)
    AnyTextView txtSection;
    @BindView(R.id.linSectionInfo)
    LinearLayout linSectionInfo;
    @BindView(R.id.linModuleTypes)
    LinearLayout linModuleTypes;
    @BindView(R.id.txtSiteName)
    AnyTextView txtSiteName;
    @BindView(R.id.linLocationTypes)
    LinearLayout linLocationTypes;
    @BindView(R.id.txtLocationName)
    AnyTextView txtLocationName;
    @BindView(R.id.picker_day)
    NumberPicker pickerDay;
    @BindView(R.id.picker_persons)
    NumberPicker pickerPersons;
    @BindView(R.id.picker_time)
    NumberPicker pickerTime;
    @BindView(R.id.picker_location_types)
    NumberPicker pickerLocationTypes;
    @BindView(R.id.picker_sites_types)
    NumberPicker pickerSitesTypes;
    @BindView(R.id.linLocationsTypesPicker)
    LinearLayout linLocationsTypesPicker;
    @BindView(R.id.linSitesTypesPicker)
    LinearLayout linSitesTypesPicker;
    @BindView(R.id.linAdditionalDetail)
    LinearLayout linAdditionalDetail;
    @BindView(R.id.txtAdditionalDetail)
    AnyTextView txtAdditionalDetail;
    @BindView(R.id.txtReadMore)
    AnyTextView txtReadMore;
    @BindView(R.id.linDatesPicker)
    LinearLayout linDatesPicker;
    @BindView(R.id.linDateTime)
    LinearLayout linDateTime;
    @BindView(R.id.linRootSites)
    LinearLayout linRootSites;

    /**
     * Index into messages of the page shown in txtSection. Each search resets it to 0, and swipes
     * move it with wrap-around at both ends.
     */
    int messagePosition = 0;
    View view;
    /**
     * Set by handleSelection to the first, second or third time of the tapped row, matching
     * whichever mark it turned on.
     */
    private String timeToSend = "";
    /**
     * Gate for loadInfo: while false, wheel changes neither update txtInfo nor start a search. It
     * is set to true up front when a reservation is being edited, or by the hold timer one second
     * after a site or location reload.
     */
    private boolean updateField = false;
    private boolean firstInit = false;
    private LinearLayout parent;
    private LinearLayout superParent;
    LinearLayout linearParent;
    private AnyEditTextView txtEmail;
    private AutoCompleteTextView txtName;
    private String TAG = "DiningOldDesignFragment";
    /**
     * Id of the location sent in the search criteria and set by showDiningLocations. When it is 0,
     * as for the added "All Dining Locations" entry, getPersons sizes the party wheel from the
     * largest capacity in diningLocations.
     */
    private int locationId = 0;
    private int maxCount;
    /**
     * Locations of the current site, with the "All Dining Locations" entry first when the site has
     * more than one. getListSiteLocations and setListSiteLocations read and write this field, and
     * the location wheel and getMaxCount index into it.
     */
    private ArrayList<DiningLocation> diningLocations;
    private ArrayList<Member> membersSelected = new ArrayList<>();
    /**
     * Party wheel label such as "4 Persons", or "4 persons" when prefilled from an event or
     * reservation. Only its first space-separated token is used, parsed as the party size.
     */
    private String partySizeLabel = null;
    /**
     * Display label of the chosen day as shown on the day wheel, for example "Today". dateToSend
     * holds the matching MM/dd/yyyy value that the search sends.
     */
    private String date = null;
    private String dateToSend = null;
    /**
     * Chosen time as an "h:mm a" label from the time wheel, prefilled from an event or
     * reservation. It is null when dining properties hide the time, and the search then sends a
     * null time.
     */
    private String timeSelected = null;
    private String siteSelected;
    private String locationSelected;
    String[] persons;
    String[] time;
    /**
     * Labels of the day wheel. These labels and formattedDates are parallel arrays, so the wheel
     * value indexes both. removeBlockedDates drops the same index from each to keep them aligned.
     */
    String[] datesInArray;
    private String[] formattedDates;
    /**
     * Lines of the last search's response message, one page per line, shown one at a time in
     * txtSection.
     */
    String[] messages;
    /**
     * Location whose capacity and slot duration drive the party and time wheels. When a slot is
     * requested, setDiningLocationOnRequest replaces it with the location that owns the slot, so
     * the details screen gets that location rather than the "All" entry.
     */
    private DiningLocation diningLocation = null;
    private String[] partySizeParts;
    private String[] personSplitted;
    /**
     * Site names in listDiningSites order, so a site wheel value is also an index into
     * listDiningSites.
     */
    private String[] diningSites;
    /**
     * Location names in diningLocations order, so a location wheel value is also an index into
     * diningLocations.
     */
    private String[] diningSiteLocations;
    /**
     * List from the last valid locations reply, with the "All Dining Locations" entry prepended
     * when it held more than one location. onClick checks its size to decide whether the location
     * wheel may open.
     */
    ArrayList<DiningLocation> arrayListDiningLocations = null;
    private boolean isAddGuest = false;
    int count = 0;
    /**
     * Adapter for the slot rows. Its binder receives this fragment as click listener, which is how
     * request and time taps reach onClick. It is null until initViews runs after the properties
     * reply.
     */
    private ArrayListAdapter<DiningSlot> adapter;
    private ArrayListAdapter<DiningSlot> adapterDiningSlot;
    /**
     * Slide animations loaded in onCreate. onAnimationEnd hides the day panel when the exit
     * animation finishes.
     */
    Animation anim = null;
    Animation animExit = null;
    private boolean isPickerVisible = false;

    private boolean showingDilaog = false;
    /**
     * Wheel positions, where -1 means no choice yet. Every site or location reload resets them so
     * the rebuilt wheels fall back to their defaults.
     */
    private int selectedDateIndex = -1;
    private int selectedTimeIndex = -1;
    private int selectedPersonsIndex = -1;
    /**
     * Index into listDiningSites and diningSites. It is used to read the site id for locations,
     * blocked dates and searches.
     */
    private int selectedSiteIndex = 0;
    private boolean showingSites = true;
    /**
     * Index into diningLocations. With several locations, 0 is the added "All Dining Locations"
     * entry, and populatePickers opens the day panel for that index.
     */
    private int selectedLocationIndex = 0;


    /**
     * Rows whose three time marks handleSelection clears when another row is tapped.
     */
    ArrayList<UnReservedDiningLocal> diningTemps = new ArrayList<>();
    /**
     * Slots of the last search that returned any, with start times converted to "h:mm a".
     */
    private ArrayList<DiningSlot> listDiningCriteria;
    /**
     * Sites for the site wheel. When properties hide sites, a Site with id 0 named "All Dining
     * Locations" goes first and the server's sites are appended after it.
     */
    private ArrayList<Site> listDiningSites = new ArrayList<>();
    private boolean diningFromEvent = false;
    private Event event;
    private DiningReservation diningReservation;
    private OnItemClickCallback callback;

    //String variable button label
    private String buttonLabel = "Request";

    //Dining Properties
    private DiningProperties diningProperties = new DiningProperties();
    /**
     * Blocked days from the server, matched by exact string against formattedDates entries. A
     * failed reply keeps the previous list.
     */
    private ArrayList<String> blockedDates;
    private String additionalDetail;

    /**
     * Member search criteria created in onCreate.
     */
    DiningReservationMemberSearch diningReservationMemberSearch;
    DiningManager diningManager;
    MemberManager memberManager;
    ArrayAdapter adapterNames;
    LinearLayout imgLinearLayout;
    final int sdk = Build.VERSION.SDK_INT;
    DiningLocation diningLocation1;
    /**
     * Entry of diningLocations at selectedLocationIndex, picked by showDiningLocations.
     */
    DiningLocation diningLocationSelected = null;
    /**
     * on create method of fragment
     *
     * @param savedInstanceState stored data
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because refreshList clears and refills this list in place and would
        // otherwise meet null.
        memberItems = new ArrayList<>();
        diningManager = new DiningManager(getActivity());
        memberManager = new MemberManager(getActivity());
        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_top);
        animExit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_top);
        diningReservationMemberSearch = new DiningReservationMemberSearch("", 3);
        // The target fragment receives the edited reservation in onClick. It is null when no
        // target was set, and the cast throws if the target does not implement
        // OnItemClickCallback.
        callback = (OnItemClickCallback) getTargetFragment();
        // An event argument switches the screen to event mode, a reservation argument to edit
        // mode, and an additional-detail argument supplies HTML shown above the pickers.
        if (getArguments() != null) {
            String eventJson = getArguments().getString(Constants.KEY_EVENT);
            if (eventJson != null) {
                setDiningFromEvent(true);
                setEvent(gson.fromJson(eventJson, Event.class));
            }

            String diningReservationJson = getArguments().getString("KEY_DINING_RESERVATION");
            if (diningReservationJson != null) {
                setDiningReservation(gson.fromJson(diningReservationJson, DiningReservation.class));
            }

            String additionalDetailMI = getArguments().getString("dining_additional_detail");
            if (additionalDetailMI != null) {
                setAdditionalDetail(additionalDetailMI);
            }
        }
        // Any exception along the settings chain is printed and leaves the default "Request" label
        // in place for the slot buttons.
        try {
            buttonLabel = prefHelper.getSettingsConfiguration().getCustomLabel().get("LABEL_DINING_SLOT");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * set the layout of the dining fragment
     *
     * @param inflater           layout inflater
     * @param container          parent container
     * @param savedInstanceState stored data
     * @return Layout Inflated
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_dining_fragment_old, container, false);
        // Every @BindView field stays null until this bind runs, so all view work in this class
        // depends on onCreateView having completed.
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * initialize views of the dining fragment
     */
    private void initViews() {
        // The slot adapter exists only from this point. handleDiningCriteria calls it directly,
        // and the reloads check it for null.
        adapter = new ArrayListAdapter<>(getActivity(), new ArrayList<DiningSlot>(), new DiningUnReservationsOldBinder(getActivity(), this, buttonLabel));
        listReservations.setAdapter(adapter);

        //Sites
        setViewDrawablesLTRB(txtSiteName, null, null, themeManager.getColoredDrawable(getDrawable(R.drawable.ic_down_arrow), theme.getTypography().getFontColor().getFontPrimaryColor().getColorCode()), null);
        setViewDrawablesLTRB(txtLocationName, null, null, themeManager.getColoredDrawable(getDrawable(R.drawable.ic_down_arrow), theme.getTypography().getFontColor().getFontPrimaryColor().getColorCode()), null);
        setViewDrawablesLTRB(txtInfo, null, null, themeManager.getColoredDrawable(getDrawable(R.drawable.ic_menu_upcoming_events), theme.getTypography().getFontColor().getFontPrimaryColor().getColorCode()), null);
        // Any message sent to this handler toggles the day and time panel through showHidePickers.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showHidePickers();

            }
        };


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts the loading chain: properties, then sites, then locations of the selected site,
        // then the party, time and day wheels.
        getDiningPropertiesFromServer();

        //fill additional detail view
        if (getAdditionalDetail() != null && !getAdditionalDetail().isEmpty()) {
            linAdditionalDetail.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                txtAdditionalDetail.setText(Html.fromHtml(getAdditionalDetail(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                txtAdditionalDetail.setText(Html.fromHtml(getAdditionalDetail()));
            }
            txtAdditionalDetail.setMovementMethod(new CustomLinkMovementMethod());
        } else {
            linAdditionalDetail.setVisibility(View.GONE);
        }

    }

    /**
     * Retrieve dining properties
     */
    private void getDiningPropertiesFromServer() {
        // If the reply is invalid or carries no properties, nothing further is loaded, so the
        // sites request and the rest of the chain never start.
        showLoader();
        diningManager.getDiningProperties(new OnFetchData() {
            @Override
            public void receivedData(Response response) {
                hideLoader();
                if (response.isValid()) {
                    DiningProperties diningProperties = (DiningProperties) response.getResponse();
                    if (diningProperties != null) {
                        setDiningProperties(diningProperties);
                        handleDiningProperties(getDiningProperties());
                    }
                }


            }
        });
    }

    /**
     * handle the properties apply them wherever required
     *
     * @param diningProperties these are the dining properties
     */
    private void handleDiningProperties(DiningProperties diningProperties) {
        // When sites are hidden, the added "All Dining Locations" site is the first entry. It is
        // the only entry if the server returns no sites, which makes populateSitePickers take its
        // single-site branch.
        if (!diningProperties.isShowSites()) {
            Site site = new Site(0, "All Dining Locations", true);
            listDiningSites.add(0, site);
            linModuleTypes.setVisibility(View.GONE);
        }

        // Without time selection the prompt asks only for a date, and populateTimePicker later
        // hides the time wheel.
        if (!diningProperties.isShowTime()) {
            txtInfo.setText("Select Date");
        }

        getDiningSitesByModuleId();
        initViews();
        setEventListeners();
        // Event and reservation prefill the party label, location id, time and date.
        // populateTimePicker, populatePickers and CalculatesDates read these fields later to
        // position their wheels.
        if (diningFromEvent) {
            partySizeLabel = getEvent().getMaxMemberHeadCount() + " persons";
            setLocationId(getEvent().getLocationId());
            timeSelected = getEvent().getReservationStartTime();
            dateToSend = getEvent().getEventDate();
        } else if (getDiningReservation() != null) {
            partySizeLabel = getDiningReservation().getPartySize() + " persons";
            setLocationId(getDiningReservation().getLocationId());
            timeSelected = getDiningReservation().getStartTime();
            dateToSend = getDiningReservation().getDate();
            // Edit mode turns searching on at once, so the first wheel changes already search.
            // Event mode waits for the hold timer.
            setUpdateField(true);

        }
    }

    /**
     * service call for getting dining sites by module id
     */
    private void getDiningSitesByModuleId() {
        showLoader();
        diningManager.getSitesByModuleId(HomeFragment.MODULE_DINING, new OnFetchData() {
            @Override
            public void receivedData(Response response) {
                hideLoader();
                // Server sites are appended after any "All Dining Locations" entry added by
                // handleDiningProperties, so that entry keeps index 0.
                ArrayList<Site> diningSites = (ArrayList<Site>) response.getResponse();
                if (diningSites != null && !diningSites.isEmpty()) {
                    listDiningSites.addAll(diningSites);
                }

                if (listDiningSites != null && !listDiningSites.isEmpty()) {
                    setListDiningSites(listDiningSites);

                    // if request from event or reservation
                    if (isDiningFromEvent() || getDiningReservation() != null) {
                        selectedSiteIndex = getSelectedSiteIndex();
                    }
                    populateSitePickers();
                } else {
                    // With no sites at all, the site and info controls are hidden and an info
                    // dialog is shown. Dismissing the dialog only logs.
                    linSitesTypesPicker.setVisibility(View.GONE);
                    txtSiteName.setVisibility(View.GONE);
                    txtInfo.setVisibility(View.GONE);
                    showInfoDialog("Sites not found", new OnItemClickCallback() {
                        @Override
                        public void onItemClicked(Object object) {
                            Log.e(DiningOldDesignFragment.class.getSimpleName(), "Info Dialog Dismissed");
                        }
                    });
                }
            }
        });
    }

    /**
     * get default dining site selected to be shown on screen
     */
    private int getSelectedSiteIndex() {
        // Linear search for the site id of the event, or else of the reservation. It returns 0
        // when neither is present or no site matches. For example, with sites whose ids are 5 and
        // 9 and a reservation site of 9, the result is 1.
        int selectedSite = 0;
        if (getListDiningSites() != null && !getListDiningSites().isEmpty()) {
            int index = 0;
            int siteId = 0;
            if (getEvent() != null) {
                siteId = getEvent().getSiteId();
            } else if (getDiningReservation() != null) {
                siteId = getDiningReservation().getSiteId();
            }
            for (Site site : getListDiningSites()) {
                if (site.getSiteId().equals(siteId)) {
                    selectedSite = index;
                    break;
                }
                index++;
            }
        }
        return selectedSite;
    }


    /**
     * Returns the position of the first location whose name equals the given name exactly, or 0
     * when none matches. Two locations with the same name therefore resolve to the first one.
     */
    private int getSelectedLocationIndex(String locationSelected) {
        int locationIndex = 0;
        if (getListDiningSites() != null && !getListDiningSites().isEmpty()) {
            int index = 0;

            for (DiningLocation location : getListSiteLocations()) {
                if (location.getLocationName().equals(locationSelected)) {
                    locationIndex = index;
                    break;
                }
                index++;
            }
        }
        return locationIndex;
    }

    /**
     * populate site picker
     */
    private void populateSitePickers() {
        try {
            diningSites = getDiningSites();
            // Several sites get a clickable label and a wheel. One site gets a plain label with no
            // arrow and no listener. With no names, nothing is touched.
            if (diningSites != null && diningSites.length > 1) {
                txtSiteName.setVisibility(View.VISIBLE);
                txtSiteName.setOnClickListener(this);
                // Only outside event and reservation mode is the site reset to the first one. In
                // those modes the index from getSelectedSiteIndex is kept.
                if (!isDiningFromEvent() && getDiningReservation() == null) {
                    selectedSiteIndex = 0;
                }
                siteSelected = diningSites[selectedSiteIndex];

                // Even the first fill goes through loadSiteInfo, whose timer is what loads the
                // locations for the first time.
                loadSiteInfo();
                // Displayed values are cleared before the range changes, so old labels are never
                // paired with a different range. The new labels are set once min and max match
                // diningSites.
                pickerSitesTypes.setDisplayedValues(null);
                pickerSitesTypes.setMinValue(0);
                pickerSitesTypes.setMaxValue(diningSites.length - 1);
                pickerSitesTypes.setDisplayedValues(diningSites);
                pickerSitesTypes.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                pickerSitesTypes.setValue(selectedSiteIndex);
                pickerSitesTypes.setWrapSelectorWheel(true);
                // A new site resets the location to index 0, so the new site's locations start at
                // the first entry. The site reload is then restarted.
                pickerSitesTypes.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        selectedSiteIndex = newVal;
                        selectedLocationIndex = 0;

                        siteSelected = diningSites[newVal];
                        loadSiteInfo();

                    }
                });

                // A settled wheel restarts the one-second timer again, so the reload happens one
                // second after the wheel stops, even if the last value change came earlier.
                pickerSitesTypes.setOnScrollListener(new NumberPicker.OnScrollListener() {
                    @Override
                    public void onScrollStateChange(NumberPicker view, int scrollState) {
                        if (scrollState == SCROLL_STATE_IDLE) {
                            selectedLocationIndex = 0;
                            loadSiteInfo();
                        }
                    }
                });
                pickerSitesTypes.setSelected(true);
            } else if (diningSites != null && diningSites.length == 1) {
                txtSiteName.setVisibility(View.VISIBLE);
                txtSiteName.setOnClickListener(null);
                setViewDrawablesLTRB(txtSiteName, null, null, null, null);
                selectedSiteIndex = 0;
                siteSelected = diningSites[selectedSiteIndex];
                loadSiteInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * load selected site info
     */
    private void loadSiteInfo() {
        // The label is updated only for a non-empty name. The timer is restarted in either case.
        Log.e(DiningOldDesignFragment.class.getSimpleName(), siteSelected + " : " + selectedSiteIndex);
        if (siteSelected != null && !siteSelected.equalsIgnoreCase("")) {
            txtSiteName.setText(siteSelected);
        }
        startWaitTimerSites();
    }

    /**
     * load selected location info
     */
    private void loadLocationInfo() {
        // Same pattern as loadSiteInfo, but the timer reloads the wheels of the selected location.
        Log.e(DiningOldDesignFragment.class.getSimpleName(), locationSelected + " : " + selectedLocationIndex);
        if (locationSelected != null && !locationSelected.equalsIgnoreCase("")) {
            txtLocationName.setText(locationSelected);
        }
        startWaitTimerLocations();
    }

    /**
     * get dining sites obtained from service
     */
    private String[] getDiningSites() {
        // Names come out in listDiningSites order, which keeps wheel values and list indices
        // interchangeable.
        String[] siteNames = new String[getListDiningSites().size()];

        int index = 0;
        for (Site site : getListDiningSites()) {
            siteNames[index] = site.getSiteName();
            index++;
        }
        return siteNames;
    }

    /**
     * Get dining locations for selected site
     */
    private String[] getSiteLocations() {
        // Reads diningLocations, which setListSiteLocations sets from the last valid locations
        // reply.
        String[] siteLocationsArray = new String[getListSiteLocations().size()];
        int index = 0;
        for (DiningLocation diningLocation : getListSiteLocations()) {
            siteLocationsArray[index] = diningLocation.getLocationName();
            index++;
        }
        return siteLocationsArray;
    }

    /**
     * get index of the location of the reservation being edited, or of the event.
     */
    private int getLocationIndex() {
        // Matches the location id of the reservation, or else of the event, and returns 0 when
        // nothing matches. Because the "All" entry has id 0, a stored location id of 0 also maps
        // to index 0.
        int index = 0;
        for (DiningLocation diningLocation : getListSiteLocations()) {
            if (diningLocation.getLocationId() == (getDiningReservation() != null ? getDiningReservation().getLocationId() : getEvent().getLocationId())) {
                return index;
            }
            index++;
        }
        return 0;
    }

    /**
     * load dining locations
     */
    private void loadDiningLocations() {
        showLoader();
        // The locations request uses the site at selectedSiteIndex at the time the timer fires. A
        // valid reply first gets the "All" entry added and is then stored as diningLocations.
        diningManager.getDiningLocationsBySiteId(listDiningSites.get(selectedSiteIndex).getSiteId(), new OnFetchData() {
            @Override
            public void receivedData(Response response) {
                hideLoader();
                if (response.isValid()) {
                    arrayListDiningLocations = (ArrayList<DiningLocation>) response.getResponse();
                    addAnyLocationList(arrayListDiningLocations);
                    setListSiteLocations(arrayListDiningLocations);

                }
                if (arrayListDiningLocations != null && !arrayListDiningLocations.isEmpty()) {

                    // With a single location there is nothing to choose, so the arrow beside the
                    // location label is removed.
                    if (arrayListDiningLocations.size() == 1) {
                        setViewDrawablesLTRB(txtLocationName, null, null, null, null);
                    }
                    txtLocationName.setVisibility(View.VISIBLE);
                    txtInfo.setVisibility(View.VISIBLE);
                    populateLocationPickers(arrayListDiningLocations);
                } else {
                    // With no locations, the location row, the prompt and the day panel are
                    // hidden, and a dialog explains why.
                    linLocationsTypesPicker.setVisibility(View.GONE);
                    txtLocationName.setVisibility(View.GONE);
                    txtInfo.setVisibility(View.GONE);
                    linDatesPicker.setVisibility(View.GONE);

                    showInfoDialog("Locations not found", new OnItemClickCallback() {
                        @Override
                        public void onItemClicked(Object object) {
                            Log.e(DiningOldDesignFragment.class.getSimpleName(), "Info Dialog Dismissed");
                        }
                    });

                }
            }
        });
    }


    /**
     * Only a list of two or more gets the combined entry. It has id 0 and a 15-minute slot
     * duration, so its time wheel steps by 15 minutes. Its party wheel comes from getMaxCount,
     * because showDiningLocations sets locationId to 0 before the wheels are built.
     */
    private void addAnyLocationList(ArrayList<DiningLocation> arrayListDiningLocations) {
        if (arrayListDiningLocations != null && arrayListDiningLocations.size() > 1) {
            DiningLocation diningLocation = new DiningLocation();
            diningLocation.setLocationId(0);
            diningLocation.setLocationName("All Dining Locations");
            diningLocation.setReservationSlotDuration(15);
            arrayListDiningLocations.add(0, diningLocation);
        }


    }

    /**
     * mark the dining location with the given id as selected
     *
     * @param locationId location id
     */
    private void setSelectedDiningLocation(int locationId) {
        // Sets the flag on every entry with the given id. Entries already marked stay marked.
        if (arrayListDiningLocations != null && !arrayListDiningLocations.isEmpty()) {
            for (DiningLocation diningLocation : arrayListDiningLocations) {
                if (diningLocation.getLocationId() == locationId) {
                    diningLocation.setSelected(true);
                }
            }
        }
    }

    /**
     * set event listeners here
     */
    @Override
    protected void setEventListeners() {
        try {
            // Clicks on these views go to onClick, which switches on the view id.
            txtInfo.setOnClickListener(this);
            linDatesPicker.setOnClickListener(this);
            txtSiteName.setOnClickListener(this);
            txtLocationName.setOnClickListener(this);

            // Scrolling down shows the viewScroll indicator, and scrolling up hides it.
            listReservations.setOnDetectScrollListener(new OnDetectScrollListener() {
                @Override
                public void onUpScrolling() {
                    viewScroll.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onDownScrolling() {
                    viewScroll.setVisibility(View.VISIBLE);

                }

                @Override
                public void onBottomScrollReached() {

                }


            });

            listReservations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DiningSlot diningSlot = adapter.getItem(position);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Apply theme to different views of dining fragment
     */
    @Override
    protected void applyFragmentTheme() {
        themeManager.applySecondaryColor(linSectionInfo);
        themeManager.applySecondaryFontColor(txtSection);
        themeManager.applyPrimaryFontColor(txtInfo);

        // Tapping the section text opens the whole current page in a dialog when it spans two or
        // more lines. messages is only set once a search has returned a message.
        txtSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtSection.getLineCount() >= 2) {
                    showInfoDialog(messages[messagePosition]);
                }
            }
        });

        themeManager.setShapeBackgroundColor(txtInfo.getBackground(), theme.getPalette().getPrimaryColor().getColorCode());
        themeManager.setShapeBackgroundColorEditText(txtInfo.getBackground(), theme.getPalette().getDividerColor().getColorCode());

        //Additional detail text view Theme
        themeManager.applyAccentFontColor(txtAdditionalDetail);
        themeManager.setShapeBackgroundColor(txtAdditionalDetail.getBackground(), theme.getPalette().getPrimaryColor().getColorCode());

        //Site Name
        themeManager.applyPrimaryFontColor(txtSiteName);
        themeManager.setShapeBackgroundColor(txtSiteName.getBackground(), theme.getPalette().getPrimaryColor().getColorCode());
        themeManager.setShapeBackgroundColorEditText(txtSiteName.getBackground(), theme.getPalette().getDividerColor().getColorCode());

        //Location Name
        themeManager.applyPrimaryFontColor(txtLocationName);
        themeManager.setShapeBackgroundColor(txtLocationName.getBackground(), theme.getPalette().getPrimaryColor().getColorCode());
        themeManager.setShapeBackgroundColorEditText(txtLocationName.getBackground(), theme.getPalette().getDividerColor().getColorCode());

        //Day Picker
        themeManager.applySecondaryColor(linDatesPicker);

        //Location Picker
        themeManager.applySecondaryColor(linLocationsTypesPicker);

        //Site Picker
        themeManager.applySecondaryColor(linSitesTypesPicker);

        themeManager.applyListDividerColor(listReservations);
        themeManager.applyNumberPickerDividerColor(pickerDay);
        themeManager.applyNumberPickerDividerColor(pickerLocationTypes);
        themeManager.applyNumberPickerDividerColor(pickerPersons);
        themeManager.applyNumberPickerDividerColor(pickerTime);
        themeManager.applyNumberPickerDividerColor(pickerSitesTypes);
        themeManager.applySecondaryFontColor(txtAdditionalDetail);
        themeManager.applySecondaryColor(linAdditionalDetail);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public static BaseFragment newInstance() {
        return new DiningOldDesignFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the search, site, location and hold timers, so none of their tasks runs after
        // the view is destroyed.
        stopTimerTask();
    }

    /**
     * Set custom top bar
     *
     * @param topBar base top bar
     */
    @Override
    public void setCustomTopBar(CustomTopBar topBar) {
        super.setCustomTopBar(topBar);
        // The title comes from the activity when it has one. The right and notification icons are
        // hidden on this screen.
        if (getMainActivity().getTitleText() != null) {
            topBar.setTitle(getMainActivity().getTitleText());
        }
        topBar.hideRightIcon();
        topBar.hideNotificationIcon();

    }

    @Override
    public void onClick(View v) {
        // Clicks that clickedAgain rejects are dropped. Otherwise the current time is recorded for
        // the next check.
        if (clickedAgain()) {
            return;
        }
        setmLastClickTime(getSystemClockTime());
        switch (v.getId()) {
            case R.id.txtLocationName:
                // The location wheel can only open when there is more than one entry, meaning the
                // "All" entry plus at least two locations. Each toggle also swaps the arrow.
                if (arrayListDiningLocations != null && !arrayListDiningLocations.isEmpty() && arrayListDiningLocations.size() > 1) {
                    if (linLocationsTypesPicker.getVisibility() == View.VISIBLE) {
                        collapse(linLocationsTypesPicker);
                        setViewDrawablesLTRB(txtLocationName, null, null, themeManager.getColoredDrawable(getDrawable(R.drawable.ic_down_arrow), theme.getTypography().getFontColor().getFontPrimaryColor().getColorCode()), null);
                    } else {
                        linLocationsTypesPicker.setVisibility(View.VISIBLE);
                        setViewDrawablesLTRB(txtLocationName, null, null, themeManager.getColoredDrawable(getDrawable(R.drawable.ic_up_arrow), theme.getTypography().getFontColor().getFontPrimaryColor().getColorCode()), null);
                        expand(linLocationsTypesPicker);
                    }
                }

                break;
            case R.id.txtSiteName:
                if (linSitesTypesPicker.getVisibility() == View.VISIBLE) {
                    collapse(linSitesTypesPicker);
                    setViewDrawablesLTRB(txtSiteName, null, null, themeManager.getColoredDrawable(getDrawable(R.drawable.ic_down_arrow), theme.getTypography().getFontColor().getFontPrimaryColor().getColorCode()), null);

                } else {
                    expand(linSitesTypesPicker);
                    setViewDrawablesLTRB(txtSiteName, null, null, themeManager.getColoredDrawable(getDrawable(R.drawable.ic_up_arrow), theme.getTypography().getFontColor().getFontPrimaryColor().getColorCode()), null);
                }
                break;
            // The prompt row toggles the day and time panel.
            case R.id.txtInfo:
                showHidePickers();
                break;

            case R.id.txtDiningRequest:
                // partySizeParts is filled by getUnReservedCriterias, and slot rows only exist after that
                // search.
                int partyOf = Integer.parseInt(partySizeParts[0]);
                Bundle bundle = new Bundle();

                // In edit mode the slot's location, name and start time, the party size and the
                // chosen date are written into the reservation passed in. The reservation goes
                // back through the callback and the screen closes. Without a callback, only the
                // updates happen.
                if (getDiningReservation() != null) {
                    DiningSlot dSlot = (DiningSlot) v.getTag();

                    getDiningReservation().setPartySize(partyOf);
                    // The slot's location id is stored as a string. A value that is not numeric
                    // throws NumberFormatException here.
                    getDiningReservation().setLocationId(Integer.parseInt(dSlot.getLocationId()));
                    getDiningReservation().setLocationName(dSlot.getLocationName());
                    getDiningReservation().setStartTime(dSlot.getStartTime());
                    getDiningReservation().setDate(dateToSend);
                    if (getCallback() != null) {
                        getCallback().onItemClicked(getDiningReservation());
                        getMainActivity().onBackPressed();
                    }
                } else {
                    bundle.putInt(KEY_NO_OF_PEOPLE, partyOf);
                    // Must run before diningLocation is serialized, so the details screen gets the
                    // slot's own location. For example, with "All" selected and a slot from
                    // location 7, the location with id 7 is sent.
                    setDiningLocationOnRequest((DiningSlot) v.getTag());
                    bundle.putString(KEY_DINING_SLOT, gson.toJson((DiningSlot) v.getTag()));
                    bundle.putString(KEY_DINING_SELECTED_DATE, dateToSend);
                    bundle.putString(KEY_DINING_SELECTED_SITE, gson.toJson(getListDiningSites().get(selectedSiteIndex)));
                    bundle.putString(KEY_DINING_DINING_LOCATION_SLOT, gson.toJson(diningLocation));
                    bundle.putString("KEY_DINING_PROPERTIES", gson.toJson(diningProperties));
                    ReservationDetailsFragment reservationDetailsFragment = new ReservationDetailsFragment();
                    reservationDetailsFragment.setArguments(bundle);
                    replaceFragment(reservationDetailsFragment);
                }
                break;
            // The three time cells of a row pass their row object and position 0, 1 or 2 to
            // handleSelection.
            case R.id.txtItem0:
                handleSelection((UnReservedDiningLocal) v.getTag(), 0);
                break;
            case R.id.txtItem1:
                handleSelection((UnReservedDiningLocal) v.getTag(), 1);
                break;
            case R.id.txtItem2:
                handleSelection((UnReservedDiningLocal) v.getTag(), 2);
                break;
        }
    }

    /**
     * set dining location when user request for reservation
     */
    private void setDiningLocationOnRequest(DiningSlot diningSlot) {
        // The first location with the slot's id wins. If none matches, diningLocation keeps the
        // location whose wheels are shown.
        if (diningSlot != null && getListSiteLocations() != null && getListSiteLocations().size() > 0) {
            for (DiningLocation dl : getListSiteLocations()) {
                if (Integer.parseInt(diningSlot.getLocationId()) == dl.getLocationId()) {
                    diningLocation = dl;
                    break;
                }
            }

        }
    }

    /**
     * Show/Hide Picker Wheels
     */
    private void showHidePickers() {
        // isPickerVisible records whether the day and time panel is open. Each call flips it and
        // runs the matching expand or collapse.
        if (!isPickerVisible) {
            Drawable img = getDrawable(R.drawable.ic_menu_upcoming_events);
            themeManager.getColoredDrawable(img, theme.getTypography().getFontColor().getFontPrimaryColor().getColorCode());
            setViewDrawablesLTRB(txtInfo, null, null, img, null);
            isPickerVisible = true;
            expand(linDatesPicker);
        } else {
            Drawable img = getDrawable(R.drawable.ic_menu_upcoming_events);
            themeManager.getColoredDrawable(img, theme.getTypography().getFontColor().getFontPrimaryColor().getColorCode());
            setViewDrawablesLTRB(txtInfo, null, null, img, null);
            isPickerVisible = false;
            collapse(linDatesPicker);
        }
    }

    /**
     * handle the ui of slots selection.
     */
    private void handleSelection(UnReservedDiningLocal entity, int index) {

        // Exactly one of the tapped row's three times is marked, and every other row's marks are
        // cleared by tempId. An index outside 0 to 2 changes only the other rows.
        switch (index) {
            case 0:
                entity.setTime1Selected(true);
                entity.setTime2Selected(false);
                entity.setTime3Selected(false);
                timeToSend = entity.getTime1();
                break;
            case 1:
                entity.setTime1Selected(false);
                entity.setTime2Selected(true);
                entity.setTime3Selected(false);
                timeToSend = entity.getTime2();
                break;
            case 2:
                entity.setTime1Selected(false);
                entity.setTime2Selected(false);
                entity.setTime3Selected(true);
                timeToSend = entity.getTime3();
                break;
        }
        for (UnReservedDiningLocal unReservedDiningTemp : diningTemps) {
            if (entity.getTempId() != unReservedDiningTemp.getTempId()) {
                unReservedDiningTemp.setTime1Selected(false);
                unReservedDiningTemp.setTime2Selected(false);
                unReservedDiningTemp.setTime3Selected(false);
            }

        }

        // The rows are redrawn so the new marks appear.
        adapter.notifyDataSetChanged();


    }

    /**
     * show confirmation dialog.
     */
    public void showDialog() {
        // The confirmation dialog is shown with the activity's support fragment manager and tagged
        // with its class name.
        ConfirmationDialog confirmationDialog = new ConfirmationDialog();
        confirmationDialog.show(getActivity().getSupportFragmentManager(), confirmationDialog.getClass().getSimpleName());
    }

    /**
     * Stores the list, picks the entry at selectedLocationIndex, and records its id as locationId
     * before populatePickers runs. getPersons relies on that id to tell the "All" entry apart. An
     * index beyond the list size throws IndexOutOfBoundsException.
     */
    private void showDiningLocations(ArrayList<DiningLocation> listDiningLocations) {
        diningLocations = listDiningLocations;
        diningLocationSelected = listDiningLocations.get(selectedLocationIndex);

        for (DiningLocation diningLocation : listDiningLocations) {
            setLocationId(diningLocationSelected.getLocationId());
            if (diningLocation != null && diningLocationSelected == diningLocation) {
                populatePickers(diningLocation, false);
            }

        }


    }


    /**
     * Populate Site Location Pickers
     */
    public void populateLocationPickers(ArrayList<DiningLocation> listDiningLocations) {
        {
            // Names come from diningLocations, not from the parameter, so setListSiteLocations
            // must already hold the new list.
            diningSiteLocations = getSiteLocations();
            if (diningSiteLocations != null && diningSiteLocations.length > 1) {
                txtLocationName.setVisibility(View.VISIBLE);
                setViewDrawablesLTRB(txtLocationName, null, null, themeManager.getColoredDrawable(getDrawable(R.drawable.ic_down_arrow), theme.getTypography().getFontColor().getFontPrimaryColor().getColorCode()), null);
                txtLocationName.setOnClickListener(this);
                //set default if any request from event or reservation
                if (isDiningFromEvent() || getDiningReservation() != null) {
                    selectedLocationIndex = getLocationIndex();
                }
                // The index is turned into a name and back into an index. For example, with
                // entries "All", "Grill" and "Terrace" and a reservation matching "Terrace", the
                // index is 2, the name is "Terrace", and the lookup returns 2 again.
                locationSelected = diningSiteLocations[selectedLocationIndex];
                selectedLocationIndex = getSelectedLocationIndex(locationSelected);
                txtLocationName.setVisibility(View.VISIBLE);
                // This schedules reloadAllLocations through the shared timer, and that reload
                // builds the party, time and day wheels for the first time.
                loadLocationInfo();
                pickerLocationTypes.setDisplayedValues(null);
                pickerLocationTypes.setMinValue(0);
                pickerLocationTypes.setMaxValue(diningSiteLocations.length - 1);
                pickerLocationTypes.setDisplayedValues(diningSiteLocations);
                pickerLocationTypes.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                pickerLocationTypes.setValue(selectedLocationIndex);
                pickerLocationTypes.setWrapSelectorWheel(false);
                // Picking a location updates the label and restarts the one-second reload.
                pickerLocationTypes.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        selectedLocationIndex = newVal;
                        locationSelected = diningSiteLocations[newVal];
                        loadLocationInfo();

                    }
                });
                // A settled wheel restarts the timer, so the reload waits one second after the
                // wheel stops.
                pickerLocationTypes.setOnScrollListener(new NumberPicker.OnScrollListener() {
                    @Override
                    public void onScrollStateChange(NumberPicker view, int scrollState) {
                        if (scrollState == SCROLL_STATE_IDLE) {
                            loadLocationInfo();
                        }
                    }
                });
                pickerLocationTypes.setSelected(true);
            } else if (diningSiteLocations != null && diningSiteLocations.length == 1) {
                txtLocationName.setVisibility(View.VISIBLE);
                txtLocationName.setOnClickListener(null);
                selectedLocationIndex = 0;
                locationSelected = diningSiteLocations[selectedLocationIndex];

                setViewDrawablesLTRB(txtLocationName, null, null, null, null);
                loadLocationInfo();


            }
        }
    }


    private void populatePickers(DiningLocation location, boolean showHide) {
        // Index 0 (the "All" entry, or the only location) opens the day panel immediately.
        if (selectedLocationIndex == 0) {
            isPickerVisible = true;
            expand(linDatesPicker);
        }
        diningLocation = location;
        // The party wheel lists 1 to the location's capacity, or to the largest capacity when
        // locationId is 0.
        persons = getPersons(diningLocation.getMaxCapacity());
        pickerPersons.setDisplayedValues(null);
        pickerPersons.setMaxValue(persons.length - 1);
        pickerPersons.setDisplayedValues(persons);
        pickerPersons.setWrapSelectorWheel(false);
        // Event and reservation sizes are stored as counts and turned into wheel indices by
        // subtracting one. For example, a party of 4 becomes index 3, "4 Persons".
        // getSelectedPersons then clamps the index to the wheel, so a capacity of 2 gives index 1.
        if (isDiningFromEvent()) {
            selectedPersonsIndex = getEvent().getMaxMemberHeadCount();
            if (selectedPersonsIndex > 0) {
                selectedPersonsIndex = selectedPersonsIndex - 1;
            }
        } else if (getDiningReservation() != null) {
            selectedPersonsIndex = getDiningReservation().getPartySize() - 1;
        }

        if (selectedPersonsIndex != -1) {
            pickerPersons.setValue(getSelectedPersons(selectedPersonsIndex));
        } else {
            // Without a stored size the wheel starts at index 1, which is "2 Persons".
            pickerPersons.setValue(1);
        }
        // The label is read back from the wheel, so it matches whatever value the wheel actually
        // accepted.
        partySizeLabel = persons[pickerPersons.getValue()];

        pickerPersons.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        pickerPersons.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // While editing with head count shown, a party below the stored party size
                // snaps the wheel back to index partySize - 1 and reloads with that size.
                if (isUpdateField() && diningLocation.isShowHeadCount() && getDiningReservation() != null && newVal + 1 < getDiningReservation().getPartySize()) {
                    showInfoDialog("Party size can't be less than : " + getDiningReservation().getPartySize());
                    pickerPersons.setValue(getSelectedPersons(getDiningReservation().getPartySize() - 1));
                    selectedPersonsIndex = getDiningReservation().getPartySize() - 1;
                    partySizeLabel = persons[getDiningReservation().getPartySize() - 1];
                    Log.e("Value Change Listener", partySizeLabel);
                    loadInfo();
                } else {
                    selectedPersonsIndex = newVal;
                    partySizeLabel = persons[newVal];
                    Log.e("Value Change Listener", partySizeLabel);
                    loadInfo();
                }

            }
        });

        // When the wheel settles, a search starts in edit mode with head count shown only if the
        // party is at least the stored size, and always when head count is hidden. With head count
        // shown outside edit mode, settling starts nothing, because the value-change listener
        // already called loadInfo.
        pickerPersons.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (isUpdateField() && diningLocation.isShowHeadCount() && getDiningReservation() != null && selectedPersonsIndex + 1 >= getDiningReservation().getPartySize()) {
                        loadInfo();
                    } else if (!diningLocation.isShowHeadCount()) {
                        loadInfo();
                    }


                }
            }
        });
        pickerPersons.setSelected(true);
        pickerPersons.setPressed(true);
        pickerPersons.performClick();

        // The time wheel is built here for the current dateToSend. CalculatesDates builds it again
        // after the day wheel has set the chosen date.
        populateTimePicker();

        // The day wheel is built only after the blocked-dates reply, because CalculatesDates must
        // know which days to drop.
        getBlockedDates(showHide, diningLocation);

    }

    /**
     * Load blocked dates from server
     *
     * @param showHide       if need to hide show picker
     * @param diningLocation selected dining location
     */
    private void getBlockedDates(final boolean showHide, DiningLocation diningLocation) {
        // A null location skips the request entirely, and no loader is shown.
        try {
            if (diningLocation != null) {
                showLoader();
                int siteId = 0;
                try {
                    // If the site list cannot be read at the selected index, site id 0 is sent.
                    siteId = listDiningSites.get(selectedSiteIndex).getSiteId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                diningManager.getBlockedDates(diningLocation.getLocationId(), siteId, new OnFetchData() {
                    @Override
                    public void receivedData(Response response) {
                        hideLoader();
                        // Both branches compute the dates. A failed reply keeps the blocked dates
                        // of the previous call.
                        if (response.isValid()) {
                            blockedDates = (ArrayList<String>) response.getResponse();
                            CalculatesDates calculatesDates = new CalculatesDates(showHide);
                            calculatesDates.execute();
                        } else {

                            CalculatesDates calculatesDates = new CalculatesDates(showHide);
                            calculatesDates.execute();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void populateTimePicker() {
        if (diningProperties.isShowTime()) {
            // Labels start from the location's slot duration for the day in dateToSend. A null
            // result, when no slot remains, leaves the wheel as it was.
            time = getTimeLapsesModified(diningLocation.getReservationSlotDuration());
            if (time != null) {
                pickerTime.setDisplayedValues(null);
                pickerTime.setMinValue(0);
                pickerTime.setMaxValue(time.length - 1);
                pickerTime.setDisplayedValues(time);
                pickerTime.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                // Event and reservation mode place the wheel on the slot nearest their stored
                // time.
                if ((isDiningFromEvent() || getDiningReservation() != null) && time.length > 0) {
                    selectedTimeIndex = getSelectedTime(timeSelected);
                    pickerTime.setValue(selectedTimeIndex);
                } else {
                    // A still-valid earlier index keeps the wheel near the previous choice, ending
                    // on the slot matched to timeSelected. Otherwise the default time from the
                    // dining properties is used.
                    if (selectedTimeIndex != -1 && time.length > selectedTimeIndex) {
                        pickerTime.setValue(selectedTimeIndex);
                        pickerTime.setValue(getSelectedTime(timeSelected));

                    } else {
                        pickerTime.setValue(getFixedSelectedTime());
                    }
                }
                // timeSelected is normalised to the exact wheel label, which scrollToSelectedTime
                // and the search compare against.
                timeSelected = time[pickerTime.getValue()];
                pickerTime.setWrapSelectorWheel(false);
                // Changing the time restarts the search timer through loadInfo when searching is
                // on.
                pickerTime.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        selectedTimeIndex = newVal;
                        timeSelected = time[newVal];
                        loadInfo();

                    }
                });
                pickerTime.setOnScrollListener(new NumberPicker.OnScrollListener() {
                    @Override
                    public void onScrollStateChange(NumberPicker view, int scrollState) {
                        if (scrollState == SCROLL_STATE_IDLE) {
                            loadInfo();
                        }
                    }
                });
                pickerTime.setSelected(true);
            }
        } else {
            // With time hidden the wheel disappears, and the search and prompt carry no time.
            timeSelected = null;
            pickerTime.setVisibility(View.GONE);
        }
    }

    /**
     * get selected persons index
     */
    private int getSelectedPersons(int selectedPersonsIndex) {
        // Clamps an index to the last label. For example, index 7 with six labels gives 5.
        return selectedPersonsIndex >= persons.length ? persons.length - 1 : selectedPersonsIndex;
    }

    /**
     * get selected time index
     */
    private int getSelectedTime(String timeSelectedParam) {
        // An exact label match wins. Otherwise the first slot later than the target selects the
        // slot before it, or the first slot when none is earlier. For example, with slots "5:00
        // PM", "5:30 PM" and "6:00 PM" and a target of "5:45 PM", index 1 is chosen. With no later
        // slot, the default time is used. Every return also stores the chosen label in
        // timeSelected.
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        int difference = 0;
        for (int index = 0; index < time.length; index++) {
            if (time[index].equalsIgnoreCase(timeSelectedParam)) {
                timeSelected = time[index];
                return index;
            }
            try {
                Date slotTime = formatter.parse(time[index]);
                difference = slotTime.compareTo(formatter.parse(timeSelectedParam));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (difference > 0) {
                if (index > 0) {
                    timeSelected = time[index - 1];
                    return index - 1;
                } else {
                    timeSelected = time[index];
                    return index;
                }
            } else {
                Log.e(TAG, difference + " : " + timeSelectedParam + " : " + time[index]);
            }
        }
        return getFixedSelectedTime();
    }

    /**
     * get index of the default selected time
     */
    private int getFixedSelectedTime() {
        // The label equal to the default time with its leading zero removed wins. Otherwise the
        // first slot for which Utilities.getTimeDifference reports a positive difference selects
        // the slot before it. Without either, or on an exception, the result is 0.
        try {
            for (int index = 0; index < time.length; index++) {
                if (time[index].equalsIgnoreCase(getFormattedTime(getDiningProperties().getDefaultSelectedTime().toLowerCase()))) {
                    timeSelected = time[index];
                    return index;
                }
                int difference = Utilities.getTimeDifference(time[index], getDiningProperties().getDefaultSelectedTime());
                if (difference > 0) {
                    return index > 0 ? index - 1 : 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * get formatted time
     *
     * @param time12hr 12 hrs format
     * @return formatted time string
     */
    private String getFormattedTime(String time12hr) {
        // Returns an empty string for null, for a value with no colon, or for an hour that does
        // not start with "0". For example, "07:30 pm" becomes "7:30 pm".
        if (time12hr != null && time12hr.contains(":")) {
            String[] timeToken = time12hr.split(":");
            if (timeToken[0].startsWith("0")) {
                timeToken[0] = timeToken[0].replace("0", "");
                return timeToken[0] + ":" + timeToken[1];
            }

        }
        return "";
    }

    /**
     * get selected day index
     */
    private int getSelectedDay() {
        // Returns 0 (the first day on the wheel) before 6:00 PM local time and 1 afterwards. For
        // example, at 5:30 PM the result is 0, and at 7:00 PM it is 1. If the current time cannot
        // be parsed, the difference stays 0 and the result is 1.
        int selectedIndex = 1;
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        String currentDate = Utilities.getCurrentDateInfRequireFormat("hh:mm a");
        int difference = 0;
        try {

            Date now = formatter.parse(currentDate);
            difference = now.compareTo(formatter.parse("6:00 PM"));
            Log.e(TAG, difference + "");

        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (difference < 0) {
            selectedIndex = 0;
        }
        return selectedIndex;
    }

    /**
     * load selected option into information txt panal
     */
    private void loadInfo() {
        // Does nothing until updateField is true. Then it rewrites the prompt, for example "Party
        // of 4, Tomorrow 7:30 PM", clears the chosen members and restarts the one-second search
        // timer.
        if (isUpdateField()) {
            linDatesPicker.performClick();
            if (partySizeLabel != null && !partySizeLabel.equalsIgnoreCase("")) {
                personSplitted = partySizeLabel.split(" ");
                txtInfo.setText("Party of " + personSplitted[0] + ", " + date + " " + (timeSelected == null ? "" : timeSelected));
                if (partySizeLabel != null && date != null) {
                    try {
                        count = 0;
                        membersSelected.clear();
                    } catch (Exception e) {

                    }
                    startWaitTimer();
                }
            }
        }
    }

    /**
     * One Timer and task pair is shared by the site and location reloads, so scheduling either one
     * cancels a pending task of the other.
     */
    private Timer waitTaskSites;
    private TimerTask timerTaskSites;

    /**
     * start Wait Timer for Site Locations
     */
    public void startWaitTimerSites() {
        // A cancelled java.util.Timer cannot schedule again, so a new Timer is created each time
        // after the old one is cancelled.
        if (waitTaskSites != null) {
            waitTaskSites.cancel();
            waitTaskSites = null;
        }
        if (timerTaskSites != null) {
            timerTaskSites.cancel();
            timerTaskSites = null;
        }
        waitTaskSites = new Timer();
        initWaitTaskSites();
        waitTaskSites.schedule(timerTaskSites, CONFIGURED_WAIT_TIME);
    }

    /**
     * start wait Timer for Location panel
     */
    public void startWaitTimerLocations() {
        if (waitTaskSites != null) {
            waitTaskSites.cancel();
            waitTaskSites = null;
        }
        if (timerTaskSites != null) {
            timerTaskSites.cancel();
            timerTaskSites = null;
        }
        waitTaskSites = new Timer();
        initWaitTaskLocations();
        waitTaskSites.schedule(timerTaskSites, CONFIGURED_WAIT_TIME);
    }


    /**
     * initialize wait task: Location Picker Wheel
     */
    public void initWaitTaskLocations() {
        // The TimerTask runs on the timer's own thread. view.post moves the reload onto the main
        // thread, where the views may be changed.
        timerTaskSites = new TimerTask() {
            @Override
            public void run() {
                view.post(new Runnable() {
                    public void run() {
                        reloadAllLocations();
                    }
                });
            }
        };
    }


    /**
     * Reload All Locations
     */
    private void reloadAllLocations() {
        // Resets the wheel choices and clears the slot list. The location wheel is closed and the
        // wheels are rebuilt for the selected location. The hold timer then turns searching on one
        // second later.
        selectedDateIndex = -1;
        selectedTimeIndex = -1;
        selectedPersonsIndex = -1;
        selection = 0;
        if (adapter != null) {
            adapter.clearList();
        }
        hideLocationPicker();
        showDiningLocations(getListSiteLocations());
        holdUpdateTimer();
    }

    /**
     * run wait task: Call Dining Reservation Service
     */
    public void startWaitTimer() {
        // Same cancel-and-replace pattern as the site timer, with its own Timer and task pair.
        if (waitTask != null) {
            waitTask.cancel();
            waitTask = null;
        }
        if (timerTaskWaitService != null) {
            timerTaskWaitService.cancel();
            timerTaskWaitService = null;
        }
        waitTask = new Timer();
        initWaitTask();
        waitTask.schedule(timerTaskWaitService, CONFIGURED_WAIT_TIME);
    }

    /**
     * The search's own Timer and task pair, so a site or location reload does not cancel a pending
     * search.
     */
    private Timer waitTask;
    private TimerTask timerTaskWaitService;


    /**
     * initialize wait task: Call service here
     */
    public void initWaitTask() {
        // The site id is read when the task runs on the main thread, so it reflects the site
        // selected at that moment.
        timerTaskWaitService = new TimerTask() {
            @Override
            public void run() {
                view.post(new Runnable() {
                    public void run() {
                        getUnReservedCriterias(getListDiningSites().get(selectedSiteIndex).getSiteId());
                    }
                });
            }
        };
    }


    /**
     * initialize wait task: Site Picker Wheel
     */
    public void initWaitTaskSites() {
        timerTaskSites = new TimerTask() {
            @Override
            public void run() {
                view.post(new Runnable() {
                    public void run() {
                        reloadAllSites();
                    }
                });
            }
        };
    }

    /**
     * Reload All Sites
     */
    private void reloadAllSites() {
        // Like reloadAllLocations, but it closes the site wheel and fetches the new site's
        // locations, which in turn schedule the location reload.
        selectedDateIndex = -1;
        selectedTimeIndex = -1;
        selectedPersonsIndex = -1;
        selection = 0;
        if (adapter != null) {
            adapter.clearList();
        }
        hideSitesPicker();
        loadDiningLocations();
        holdUpdateTimer();
    }

    /**
     * Hide Sites Picker
     */
    private void hideSitesPicker() {
        // Collapses the site wheel only when it is showing, and resets its arrow to point down.
        if (linSitesTypesPicker.getVisibility() == View.VISIBLE) {
            collapse(linSitesTypesPicker);
            setViewDrawablesLTRB(txtSiteName, null, null, themeManager.getColoredDrawable(getDrawable(R.drawable.ic_down_arrow), theme.getTypography().getFontColor().getFontPrimaryColor().getColorCode()), null);

        }
    }

    /**
     * Hide Locations Picker
     */
    private void hideLocationPicker() {
        if (linLocationsTypesPicker.getVisibility() == View.VISIBLE) {
            collapse(linLocationsTypesPicker);
            setViewDrawablesLTRB(txtLocationName, null, null, themeManager.getColoredDrawable(getDrawable(R.drawable.ic_down_arrow), theme.getTypography().getFontColor().getFontPrimaryColor().getColorCode()), null);

        }
    }

    /**
     * Show Sites Picker
     */
    private void showSitesPicker() {
        // Makes the site wheel visible before expanding it.
        linSitesTypesPicker.setVisibility(View.VISIBLE);
        expand(linSitesTypesPicker);
    }

    /**
     * get time lapses here
     *
     * @param timeLapse interval for getting time lapses
     * @return List of time
     */
    private String[] getTimeLapses(int timeLapse) {
        // Builds 24 hours of labels starting at 12 AM, with 60 / timeLapse steps per hour in
        // integer division. A step of 30 gives two labels per hour, with minutes "00" and "30",
        // switching to PM at the twelfth hour. A step of 0 throws ArithmeticException. It also
        // defaults timeSelected to the first label and calls loadInfo.
        int totalHours = 24;
        int totalMinutsInHour = 60;
        int divisions = totalMinutsInHour / timeLapse;
        int totalValues = totalHours * divisions;
        String[] array = new String[totalValues];
        int hours = 12;
        boolean isAm = true;
        for (int i = 0; i < totalValues; i++) {
            for (int j = 0; j < divisions; j++) {
                array[i + j] = Utilities.getFormmatedDecimals(1, hours) + ":" + (j * timeLapse == 0 ? "00" : j * timeLapse) + "";
                if (isAm) {
                    array[i + j] = array[i + j] + " AM";
                } else {
                    array[i + j] = array[i + j] + " PM";
                }
            }
            i = i + divisions - 1;
            if (hours == 12) {
                hours = hours - 11;
            } else {
                hours = hours + 1;
            }
            if (hours == 12) {
                isAm = false;
            }
        }
        if (timeSelected == null) {
            timeSelected = array[0];
        }
        loadInfo();

        return array;
    }

    /**
     * set min time view, depends on the selected date.
     *
     * @param timeLapse required time intervals
     * @return list of time
     */
    private String[] getTimeLapsesModified(int timeLapse) {
        // Starts at midnight of dateToSend, or of today, and adds one step before each label. It
        // keeps only the times for which Utilities.compareDates(now, slot) is positive. A
        // 15-minute step loops 95 times, covering 12:15 AM to 11:45 PM, so midnight itself never
        // appears. The result is null when no time is kept or an exception occurs.
        try {
            Calendar cal = Calendar.getInstance();
            if (dateToSend != null) {
                cal.setTime(Utilities.getFormattedDateInDate(dateToSend, "MM/dd/yyyy", "MM/dd/yyyy"));
            }
            String time = "";

            int days = 24 * 60;
            int totalValues = days / timeLapse;
            ArrayList<String> listTimings = new ArrayList<String>();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            for (int i = 0; i < totalValues - 1; i++) {

                cal.add(Calendar.MINUTE, timeLapse);
                if (Utilities.compareDates(Calendar.getInstance().getTime(), cal.getTime()) > 0) {
                    time = Utilities.getFormattedDate(cal.getTime(), "h:mm a");
                    listTimings.add(time);
                }
            }
            // A null timeSelected defaults to the first kept time.
            if (timeSelected == null && !listTimings.isEmpty()) {
                timeSelected = listTimings.get(0);
            }
            if (listTimings != null && !listTimings.isEmpty()) {
                String[] slotLabels = new String[listTimings.size()];
                int i = 0;
                for (String slot : listTimings) {
                    slotLabels[i] = slot;
                    i++;
                }
                return slotLabels;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * get number of person for which user want to make a reservation
     *
     * @param maxCount maximum persons allowed
     * @return list of persons
     */
    private String[] getPersons(int maxCount) {

        // The "All" entry, with locationId 0, uses the largest capacity of all locations. The
        // labels read "1 Person", then "2 Persons" and so on. loadInfo runs before the array is
        // returned.
        if (locationId == 0) {
            maxCount = getMaxCount();
        }
        String[] array = new String[maxCount];
        for (int i = 0; i < maxCount; i++) {
            if (i == 0) {
                array[i] = (i + 1) + " Person";
            } else {
                array[i] = (i + 1) + " Persons";
            }
        }
        loadInfo();
        return array;
    }

    /**
     * return array of dates from the given date.
     *
     * @param startdate start dates
     * @param enddate   end date
     * @return list of dates
     */
    public String[] getDaysBetweenDates(Date startdate, Date enddate) {
        // Collects every day from start while it is before end, plus the first day that is not, so
        // both ends are included. Each day gets a display label ("EEE, MMM dd") and a send value
        // (MM/dd/yyyy) at the same index.
        List<Date> dates = new ArrayList<Date>();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(startdate);
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM dd", Locale.ENGLISH);

        SimpleDateFormat formatToSend = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);

        while (calendar.getTime()
                .before(enddate)) {
            Date result = calendar.getTime();
            dates.add(result);

            calendar.add(Calendar.DATE, 1);
        }
        Date result = calendar.getTime();
        dates.add(result);
        calendar.add(Calendar.DATE, 1);
        String[] datesInArray = new String[dates.size()];

        formattedDates = new String[dates.size()];
        int count = 0;
        for (Date date : dates) {
            datesInArray[count] = sdf.format(date);
            formattedDates[count] = formatToSend.format(date);
            count++;
        }
        // change the first two values
        datesInArray[0] = "Today";
        datesInArray[1] = "Tomorrow";
        for (int i = 2; i < 7; i++) {
            datesInArray[i] = datesInArray[i].split(",")[0];
        }
        // A date chosen earlier survives a recalculation. Only a missing date defaults to the
        // first day. This method runs from CalculatesDates.doInBackground, so these fields are
        // written off the main thread.
        if (date == null) {
            date = datesInArray[0];
            dateToSend = formattedDates[0];
        }

        return datesInArray;
    }

    /**
     * call dining criteria service
     */
    private void getUnReservedCriterias(int siteId) {
        // Without a party label nothing is searched. The request carries locationId, the party
        // count, dateToSend, timeSelected and the site id. For example, "4 Persons" sends a party
        // of 4, and 0 as the location means the "All" entry.
        if (partySizeLabel != null) {
            // partySizeParts keeps the split party size. onClick reads partySizeParts[0] when a slot is
            // requested, so a request uses the size of the last search.
            partySizeParts = partySizeLabel.split(" ");
            int partyOf = Integer.parseInt(partySizeParts[0]);

            final String time = timeSelected;
            String date = dateToSend;
            UnreservedDiningSlotSearchCriteria unreservedDiningSlotSearchCriteria = new UnreservedDiningSlotSearchCriteria(locationId, partyOf, date, time, siteId);
            showLoader();
            diningManager.loadUnreservedDiningSlot(unreservedDiningSlotSearchCriteria, new OnFetchData() {
                @Override
                public void receivedData(Response response) {
                    hideLoader();
                    if (response.isValid()) {
                        // Only a valid reply updates the list and message panel. A failed search
                        // leaves the previous results shown.
                        handleDiningCriteria((ArrayList<DiningSlot>) response.getResponse(), response.getResponseMessage());
                    }

                }
            });
        }
    }

    /**
     * handle Criteria loaded from the criteria Service
     */
    private void handleDiningCriteria(final ArrayList<DiningSlot> listDiningCriteria, String responseMessage) {
        try {
            // Old dots and slot rows are cleared before anything new is drawn, so an empty reply
            // leaves the list empty.
            innerLL.removeAllViews();
            adapter.clearList();
            if (responseMessage != null && !responseMessage.isEmpty()) {

                // Each line of the response message is one page. With two or more pages, swipes
                // step through them and wrap at both ends. Each new search starts at the first
                // page.
                messages = responseMessage.split("\n");
                messagePosition = 0;
                expand(linSectionInfo);
                // One dot view per page is added to innerLL. applyIndicatorTheme then colours the
                // dot of the current page with the accent colour.
                if (messages != null && messages.length > 1) {
                    innerLL.setVisibility(View.VISIBLE);
                    for (int index = 0; index < messages.length; index++) {
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.list_item_image_view, null);
                        ImageView imgCircle = view.findViewById(R.id.imgCircle);
                        themeManager.applyIconsColorFilter(imgCircle, theme.getPalette().getDividerColor().getColorCode());
                        innerLL.addView(view, index);
                    }
                    applyIndicatorTheme(innerLL, messagePosition, true);
                    txtSection.setText(getMessageText(messages[messagePosition]));
                    txtSection.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
                        @Override
                        public void onSwipeRight() {
                            applyIndicatorTheme(innerLL, messagePosition, false);
                            if (messagePosition == 0) {
                                messagePosition = messages.length - 1;
                            } else {
                                messagePosition = messagePosition - 1;
                            }
                            applyIndicatorTheme(innerLL, messagePosition, true);
                            txtSection.setText(getMessageText(messages[messagePosition]));
                        }

                        @Override
                        public void onSwipeLeft() {
                            applyIndicatorTheme(innerLL, messagePosition, false);
                            if (messagePosition == messages.length - 1) {
                                messagePosition = 0;
                            } else {
                                messagePosition = messagePosition + 1;
                            }
                            applyIndicatorTheme(innerLL, messagePosition, true);
                            txtSection.setText(getMessageText(messages[messagePosition]));
                        }

                        @Override
                        public void onSwipeTop() {
                            super.onSwipeTop();

                        }

                        @Override
                        public void onSwipeBottom() {
                            super.onSwipeBottom();
                        }
                    });

                } else {
                    // A single page has no dots, so the swipes of an earlier search are dropped.
                    txtSection.setOnTouchListener(null);
                    txtSection.setText(getMessageText(responseMessage));
                }

            } else {
                // No message closes the panel.
                collapse(linSectionInfo);
            }
            if (listDiningCriteria != null && !listDiningCriteria.isEmpty()) {
                this.listDiningCriteria = listDiningCriteria;
                // Start times are converted to the "h:mm a" form of the time wheel before the rows
                // are shown and the matching row is located.
                convertListToSinglePricision(listDiningCriteria);
                adapter.clearList();
                adapter.addAll(listDiningCriteria);
                scrollToSelectedTime(this.listDiningCriteria, timeSelected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * get span message text for message information panel
     *
     * @param responseMessage string which needs to be formatted as span string
     * @return Formatted span string
     */
    private SpannableString getMessageText(String responseMessage) {
        // A message longer than 100 characters shows a "Read More" link, which opens the full text
        // in a dialog. The full text is still returned for the panel. Shorter messages hide the
        // link, and null becomes an empty string.
        try {
            if (responseMessage != null && responseMessage.length() > 100) {
                SpannableString spannableStr = null;
                txtReadMore.setVisibility(View.VISIBLE);
                spannableStr = new SpannableString(responseMessage);
                txtReadMore.setText(READ_MORE);
                themeManager.applyBoldStyle(txtReadMore);
                themeManager.applyCustomFontColor(txtReadMore, theme.getAccentColor());
                txtReadMore.setTag(responseMessage);
                txtReadMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String message = (String) v.getTag();
                            if (message != null) {
                                showInfoDialog(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return spannableStr;
            } else if (responseMessage != null) {
                txtReadMore.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (responseMessage == null) {
            responseMessage = "";
        }

        return new SpannableString(responseMessage);
    }

    /**
     * Convert slot start times from "hh:mm a" to "h:mm a" format
     *
     * @param listDiningCriteria list of slots
     */
    private void convertListToSinglePricision(ArrayList<DiningSlot> listDiningCriteria) {
        // For example, "07:30 PM" becomes "7:30 PM". An exception stops the loop, so later entries
        // keep their original form.
        try {
            for (DiningSlot entity : listDiningCriteria) {
                if (entity.getStartTime() != null) {
                    entity.setStartTime(Utilities.getFormattedDate(entity.getStartTime(), "hh:mm a", "h:mm a"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Scroll to selected dining slot
     *
     * @param listDiningSlots list of dining slots
     * @param timeSelected    time to scroll to
     */
    private void scrollToSelectedTime(ArrayList<DiningSlot> listDiningSlots, String timeSelected) {
        // Scrolls to the first slot whose start time equals the chosen time, or to row 0 when none
        // does. It goes two rows further when the list has them, so rows after the match also come
        // into view. For example, a match at 5 in a list of 20 rows scrolls to 7.
        if (listDiningSlots != null && !listDiningSlots.isEmpty()) {
            int index = 0;
            DiningSlot diningSlot = null;
            for (int i = 0; i < listDiningSlots.size(); i++) {
                diningSlot = listDiningSlots.get(i);
                Log.e("Timings ", timeSelected + " : " + diningSlot.getStartTime());
                if (timeSelected.trim().equalsIgnoreCase(diningSlot.getStartTime().trim())) {
                    Log.e("Matched:  ", timeSelected + " : " + diningSlot.getStartTime());
                    index = i;
                    break;
                }
            }
            if (adapter.getList().size() > index + 2) {
                index = index + 2;
            }
            listReservations.smoothScrollToPosition(index);
        }


    }

    /***************************************************************************************/
    // Here starts member request search

    ArrayList<Member> memberItems;

    public ArrayList<Member> getMemberItems() {
        return memberItems;
    }

    public void setMemberItems(ArrayList<Member> memberItems) {
        this.memberItems = memberItems;
    }

    public boolean isUpdateField() {
        return updateField;
    }

    public void setUpdateField(boolean updateField) {
        this.updateField = updateField;
    }

    public boolean isShowingDilaog() {
        return showingDilaog;
    }

    public void setShowingDilaog(boolean showingDilaog) {
        this.showingDilaog = showingDilaog;
    }

    /**
     * Opens links in the additional-detail text inside the app. The touch point is shifted by
     * padding and scroll to find the text offset, and then the link under it. A press on a link
     * opens it and sets clicked, and the matching release only clears clicked, so one tap opens
     * one page. Both events are consumed, and touches off a link fall through to the default
     * handling.
     */
    public class CustomLinkMovementMethod extends LinkMovementMethod {
        private boolean clicked = false;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            try {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();
                    x += widget.getScrollX();
                    y += widget.getScrollY();
                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);
                    ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                    if (link.length != 0) {
                        if (!clicked) {
                            clicked = true;
                            Event linkEvent = new Event();
                            linkEvent.setEventName("");
                            // Html.fromHtml turns anchors into URLSpan objects, so the first
                            // span's URL is passed to openWebPage as the event description.
                            linkEvent.setDescription(((URLSpan) link[0]).getURL());
                            openWebPage(linkEvent);
                        } else {
                            clicked = false;
                        }
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return super.onTouchEvent(widget, buffer, event);
        }
    }


    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    /**
     * Returns the largest capacity in diningLocations, which must be non-empty. For example,
     * capacities 6 and 10 give 10.
     */
    public int getMaxCount() {
        maxCount = diningLocations.get(0).getMaxCapacity();
        for (int i = 0; i < diningLocations.size(); i++) {
            maxCount = Math.max(maxCount, diningLocations.get(i).getMaxCapacity());
        }

        return maxCount;
    }

    public boolean isShowingSites() {
        return showingSites;
    }

    public void setShowingSites(boolean showingSites) {
        this.showingSites = showingSites;
    }

    public boolean isFirstInit() {
        return firstInit;
    }

    public void setFirstInit(boolean firstInit) {
        this.firstInit = firstInit;
    }

    public boolean isDiningFromEvent() {
        return diningFromEvent;
    }

    public void setDiningFromEvent(boolean diningFromEvent) {
        this.diningFromEvent = diningFromEvent;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public DiningProperties getDiningProperties() {
        return diningProperties;
    }

    public void setDiningProperties(DiningProperties diningProperties) {
        this.diningProperties = diningProperties;
    }

    public ArrayList<String> getBlockedDates() {
        return blockedDates;
    }

    public void setBlockedDates(ArrayList<String> blockedDates) {
        this.blockedDates = blockedDates;
    }

    /**
     * remove blocked dates from the main date array
     *
     * @param datesInArray displayed dates
     */
    private void removeBlockedDates(String[] datesInArray) {
        // Each blocked MM/dd/yyyy value found in the send list is removed together with the label
        // at the same index, so the lists stay parallel. Values outside the range are ignored.
        // Removing today or tomorrow also removes its "Today" or "Tomorrow" label. Results replace
        // both fields.
        try {
            if (datesInArray != null && datesInArray.length > 0 && formattedDates != null && formattedDates.length > 0) {
                List<String> dates = Arrays.asList(datesInArray);
                ArrayList<String> datesList = new ArrayList<>(dates);

                List<String> formmattedDates = Arrays.asList(formattedDates);
                ArrayList<String> formmattedDatesList = new ArrayList<>(formmattedDates);

                for (String value : blockedDates) {
                    int index = formmattedDatesList.indexOf(value);
                    if (index >= 0) {
                        datesList.remove(index);
                        formmattedDatesList.remove(index);
                    }
                }

                this.datesInArray = datesList.toArray(new String[datesList.size()]);
                this.formattedDates = formmattedDatesList.toArray(new String[formmattedDatesList.size()]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * get default selected date from the array of date
     *
     * @param reservationStartDate start date string
     * @return index of day
     */
    private int getSelectedDateIndex(String reservationStartDate) {
        // Returns the first send value equal to the stored date, ignoring case. A blocked or
        // out-of-range date falls back to the first day on the wheel.
        int index = 0;
        for (String value : formattedDates) {
            if (value.equalsIgnoreCase(reservationStartDate)) {
                return index;
            }
            index++;
        }
        return 0;
    }


    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the exit animation has an effect: when it ends, the day panel is hidden.
        if (animation == anim) {

        } else if (animation == animExit) {
            linDatesPicker.setVisibility(View.GONE);

        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * call member search service for getting members on user request
     *
     * @param diningReservationMemberSearch search criteria here
     */
    private void onRequestSearchQuery(final TextView textView, DiningReservationMemberSearch diningReservationMemberSearch, boolean isEmail) {

        // The search reply is applied to the adapter stored in the text view's tag. A failed reply
        // leaves the suggestions unchanged.
        memberManager.loadMembersForDiningReservation(diningReservationMemberSearch, new OnFetchData() {
            @Override
            public void receivedData(Response response) {
                if (response.isValid()) {
                    adapterNames = (ArrayAdapter) textView.getTag();
                    refreshList((ArrayList<Member>) response.getResponse(), textView);
                }
            }
        });
    }

    /**
     * Update search array adapter
     */
    private void refreshList(ArrayList<Member> items, TextView textView) {
        // Members and suggestion names are kept in the same order, so a suggestion's position is
        // also its index in memberItems. An empty result clears the suggestions.
        getMemberItems().clear();
        getMemberItems().addAll(items);

        String[] array = new String[items.size()];
        adapterNames.clear();
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                array[i] = items.get(i).getFullName();
            }
            adapterNames.addAll(array);
        }

        adapterNames.notifyDataSetChanged();
    }


    public Handler handler;

    /**
     * Called after every site and location reload. One second later the task turns searching on.
     * The fresh Timer replaces the previous reference.
     */
    public void holdUpdateTimer() {
        countDownTimer = new Timer();
        initializeTimerTask();
        //schedule the timer to fire once after the wait time
        countDownTimer.schedule(timerTask, CONFIGURED_WAIT_TIME);
    }

    private Timer countDownTimer;
    private TimerTask timerTask;

    public void initializeTimerTask() {

        // This runs on the Timer thread and only flips the flag, so no view is touched there. The
        // timer is replaced on every call; stopTimerTask cancels the last one.
        timerTask = new TimerTask() {
            public void run() {

                setUpdateField(true);
            }
        };
    }

    /**
     * Cancelling a java.util.Timer discards its scheduled tasks. Each reference is then nulled so
     * a later start creates fresh timers.
     */
    public void stopTimerTask() {
        //stop the timers, if they are not already null
        System.out.println("Removing count down timer");
        if (timerTaskWaitService != null) {
            timerTaskWaitService.cancel();
            timerTaskWaitService = null;
        }
        if (waitTask != null) {
            waitTask.cancel();
            waitTask = null;
        }
        if (timerTaskSites != null) {
            timerTaskSites.cancel();
            timerTaskSites = null;
        }
        if (waitTaskSites != null) {
            waitTaskSites.cancel();
            waitTaskSites = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


    /**
     * Assumes each dot view is a LinearLayout whose first child is the ImageView. The dot at the
     * position is tinted with the accent colour when selected, and with the divider colour
     * otherwise.
     */
    public void applyIndicatorTheme(LinearLayout ll, int position, boolean isSelected) {
        if (isSelected) {
            imgLinearLayout = (LinearLayout) ll.getChildAt(position);
            themeManager.applyIconsColorFilter((ImageView) imgLinearLayout.getChildAt(0), theme.getAccentColor());
        } else {
            imgLinearLayout = (LinearLayout) ll.getChildAt(position);
            themeManager.applyIconsColorFilter((ImageView) imgLinearLayout.getChildAt(0), theme.getPalette().getDividerColor().getColorCode());
        }
    }

    public ArrayList<Site> getListDiningSites() {
        return listDiningSites;
    }

    public void setListDiningSites(ArrayList<Site> listDiningSites) {
        this.listDiningSites = listDiningSites;
    }

    public ArrayList<DiningLocation> getListSiteLocations() {
        return diningLocations;
    }

    public void setListSiteLocations(ArrayList<DiningLocation> diningSiteLocations) {
        this.diningLocations = diningSiteLocations;
    }

    public DiningReservation getDiningReservation() {
        return diningReservation;
    }

    public void setDiningReservation(DiningReservation diningReservation) {
        this.diningReservation = diningReservation;
    }

    public OnItemClickCallback getCallback() {
        return callback;
    }

    public void setCallback(OnItemClickCallback callback) {
        this.callback = callback;
    }

    public String getAdditionalDetail() {
        return additionalDetail;
    }

    public void setAdditionalDetail(String additionalDetail) {
        this.additionalDetail = additionalDetail;
    }

    /**
     * Fire to open web page details screen
     *
     * @param event Event is used to populate data on web page screen
     */
    public void openWebPage(Event event) {
        // The web page screen receives the link as a SideMenuItem in JSON, with the event name as
        // title and the description as URL. Any exception is printed and no screen opens.
        try {
            SideMenuItem sideMenuItem = new SideMenuItem();
            WebPage webPage = new WebPage();
            sideMenuItem.setAppMenuItemName(event.getEventName());
            webPage.setUrl(event.getDescription());
            sideMenuItem.setWebPage(webPage);
            Bundle bundle = new Bundle();
            bundle.putString(HomeFragment.KEY_WEB_VIEW, gson.toJson(sideMenuItem));
            BaseFragment baseFragment = WebPageFragment.newInstance();
            baseFragment.setArguments(bundle);
            replaceFragment(baseFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the day wheel. The date list is computed and filtered in the background, and the
     * wheel and its listeners are set up on the main thread once the work is done.
     */
    private class CalculatesDates extends AsyncTask<Void, Void, Void> {
        boolean showHide = false;

        CalculatesDates(boolean showHide) {
            this.showHide = showHide;
        }

        @Override
        protected Void doInBackground(Void... params) {
            Calendar cal = Calendar.getInstance();
            // The range runs from now to the same moment one year later.
            cal.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR) + 1);
            datesInArray = getDaysBetweenDates(Calendar.getInstance().getTime(), cal.getTime());
            if (blockedDates != null && !blockedDates.isEmpty()) {
                removeBlockedDates(datesInArray);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pickerDay.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            pickerDay.setDisplayedValues(null);
            pickerDay.setMinValue(0);
            pickerDay.setMaxValue(datesInArray.length - 1);
            pickerDay.setDisplayedValues(datesInArray);
            pickerDay.setWrapSelectorWheel(false);
            // Event and reservation mode select the index of their stored date, or the first day
            // when it is blocked or outside the range.
            if ((isDiningFromEvent() || getDiningReservation() != null) && formattedDates.length > 0) {
                if (getEvent() != null) {
                    selectedDateIndex = getSelectedDateIndex(getEvent().getEventDate());
                } else if (getDiningReservation() != null) {
                    selectedDateIndex = getSelectedDateIndex(getDiningReservation().getDate());
                }
                pickerDay.setValue(selectedDateIndex);
            } else {
                // Otherwise an earlier choice is kept while it is still in range. Without one,
                // getSelectedDay picks the first or second day by the time of day.
                if (selectedDateIndex != -1 && datesInArray.length > selectedDateIndex) {
                    pickerDay.setValue(selectedDateIndex);
                } else {
                    pickerDay.setValue(getSelectedDay());
                }
            }
            // The label and send value come from the parallel arrays at the wheel value. The time
            // wheel is then rebuilt for that day.
            date = datesInArray[pickerDay.getValue()];
            dateToSend = formattedDates[pickerDay.getValue()];
            populateTimePicker();
            loadInfo();
            pickerDay.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // A new day updates both date fields, rebuilds the times for that day and
                    // restarts the search through loadInfo.
                    selectedDateIndex = newVal;
                    date = datesInArray[newVal];
                    dateToSend = formattedDates[newVal];
                    populateTimePicker();
                    loadInfo();
                }
            });

            pickerDay.setOnScrollListener(new NumberPicker.OnScrollListener() {
                @Override
                public void onScrollStateChange(NumberPicker view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        loadInfo();
                    }
                }
            });
            pickerDay.setSelected(true);
            // Only a caller passing true also toggles the day and time panel. populatePickers
            // passes false.
            if (showHide) {
                showHidePickers();
            }
        }
    }

    /**
     * Reset to 0 by each site and location reload.
     */
    int selection = 0;

}
