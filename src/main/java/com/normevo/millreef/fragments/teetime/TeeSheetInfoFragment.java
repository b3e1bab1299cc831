/*
 * Shows the tee sheet for one course and day, and turns taps on it into bookings, reservation
 * views or event pages. Loading runs as a chain: courses, then properties for the default course,
 * then the date strip, then the course view, whose rows feed a fresh TeeSheetListView adapter.
 * After the first load, a Timer polls for pushed changes every 1.5 seconds, marks changed tees,
 * swaps in fresh tee data and counts idle ticks. Meanwhile a Handler counts down to the online
 * booking start and keeps the sheet frozen until then. Long presses gather several rows into an
 * ordered selection that books together, and EventBus messages from the inline booking panel drive
 * scrolling, header collapse and reloads. The server client id of each loaded view is released
 * once, when a newer view replaces it or the screen is paused or torn down.
 */
package com.normevo.millreef.fragments.teetime;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.normevo.millreef.R;
import com.normevo.millreef.adapters.TeeSheetLocationAdapter;
import com.normevo.millreef.adapters.abstracts.ArrayListAdapter;
import com.normevo.millreef.adapters.newteesheet.TeeSheetListView;
import com.normevo.millreef.adapters.newteesheet.TeeSheetNewTheme;
import com.normevo.millreef.callbacks.OnFetchData;
import com.normevo.millreef.callbacks.OnItemClickCallback;
import com.normevo.millreef.callbacks.OnReceivedCallBack;
import com.normevo.millreef.callbacks.RecyclerItemClickListener;
import com.normevo.millreef.customviews.CustomNumberPickerTeeTime;
import com.normevo.millreef.customviews.CustomTopBar;
import com.normevo.millreef.customviews.ScrollListenerListView;
import com.normevo.millreef.dao.Configuration;
import com.normevo.millreef.dao.Response;
import com.normevo.millreef.dao.events.EventManager;
import com.normevo.millreef.dao.events.EventReservation;
import com.normevo.millreef.dao.events.TempClass;
import com.normevo.millreef.dao.teetime.Course;
import com.normevo.millreef.dao.teetime.CourseViewSearchCriteria;
import com.normevo.millreef.dao.teetime.CourseViewTeeTime;
import com.normevo.millreef.dao.teetime.DatesHolder;
import com.normevo.millreef.dao.teetime.PlayerSlot;
import com.normevo.millreef.dao.teetime.PlayerTeeTime;
import com.normevo.millreef.dao.teetime.PushedData;
import com.normevo.millreef.dao.teetime.RefreshLocation;
import com.normevo.millreef.dao.teetime.ReservationTeeTime;
import com.normevo.millreef.dao.teetime.SheetRequestHeader;
import com.normevo.millreef.dao.teetime.TeeSheetBlockDTO;
import com.normevo.millreef.dao.teetime.TeeSheetStatusHolder;
import com.normevo.millreef.dao.teetime.TeeSlot;
import com.normevo.millreef.dao.teetime.TeeTimeManager;
import com.normevo.millreef.dao.teetime.TeeTimeProperties;
import com.normevo.millreef.dao.teetime.TimeGroup;
import com.normevo.millreef.dao.teetime.TimeSlotTeeTime;
import com.normevo.millreef.dialogs.ConsectiveSlotsDialog;
import com.normevo.millreef.dialogs.WeatherDialog;
import com.normevo.millreef.fragments.HomeFragment;
import com.normevo.millreef.fragments.SideMenuFragment;
import com.normevo.millreef.fragments.abstracts.BaseFragment;
import com.normevo.millreef.fragments.events.EventDetailsFragment;
import com.normevo.millreef.fragments.teetime.multireservationteetime.RTeeTimeFragment;
import com.normevo.millreef.model.BookTeeTimeDataHolder;
import com.normevo.millreef.model.TTime;
import com.normevo.millreef.model.concierge.ConciergeReservation;
import com.normevo.millreef.utils.Mapper;
import com.normevo.millreef.utils.Utilities;
import com.normevo.millreef.viewbinders.TeeTimeReservationBinder;
import com.normevo.millreef.viewbinders.recyclerviews.CustomLayoutManager;
import com.normevo.websockets.WebSocketEvent;
import com.normevo.websockets.utils.Constants;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment passes itself as listener to the adapters and binders it creates, so their views
 * report back through onClick and onLongClick by view id, and the inline member search reports
 * through onReceived.
 */
public class TeeSheetInfoFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener, OnReceivedCallBack {
    public static final String EXTRA_TRANSITION_NAME = "transition_name";
    public static final int TEE_TYPE_SINGLE_TEE = 1;
    public static final int TEE_TYPE_SHOT_GUN_TEE = 8;
    public static final int TEE_TYPE_DOUBLE_TEE = 9;
    /**
     * Tee slot type of a row taken by an event; a tap on such a row opens the event details
     * instead of a booking.
     */
    public static final int TEE_TYPE_EVENT = 10;
    public static final String KEY_TEE_TIME_SLOT = "key_tee_time_slot";
    public static final int TEE_TYPE_OFF_DAY = 2255;
    /**
     * Delay of one countdown tick, so the booking start countdown moves one second per tick.
     */
    private static final long WAIT_TIME_MEMBER_RULE = 1000;
    private static final float MILLISECONDS_PER_INCH = 500f;
    /**
     * Shown when a course view arrives with no rows.
     */
    private static final String MSG_SLOTS_NOT_AVAILABLE = "No slot available for reservation";

    @BindView(R.id.swipeToRefresh)
    SwipeRefreshLayout swipeToRefresh;
    @BindView(R.id.listViewDates)
    RecyclerView listViewDates;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.linDates)
    LinearLayout linDates;
    @BindView(R.id.linSectionInfo)
    LinearLayout linSectionInfo;
    @BindView(R.id.linMemberRule)
    LinearLayout linMemberRule;
    @BindView(R.id.txtSection)
    TextView txtSection;
    /**
     * Bound to the txtTime view; it is the chip for all time periods and carries the SLOT_ALL tag.
     */
    @BindView(R.id.txtTime)
    TextView txtAll;
    @BindView(R.id.txtMorning)
    TextView txtMorning;
    @BindView(R.id.txtAfterNoon)
    TextView txtAfterNoon;
    @BindView(R.id.txtAvailable)
    TextView txtAvailable;
    @BindView(R.id.txtSlotInformation)
    TextView txtSlotInformation;
    @BindView(R.id.linMultiSelectionSlots)
    LinearLayout linMultiSelectionSlots;
    @BindView(R.id.linCourseCondition)
    LinearLayout linCourseCondition;
    @BindView(R.id.imgCross)
    ImageView imgCross;
    @BindView(R.id.linRootCourse)
    LinearLayout linRootCourse;
    @BindView(R.id.txtLabelCourse)
    TextView txtLabelCourse;
    @BindView(R.id.txtLabelCourseCondition)
    TextView txtLabelCourseCondition;
    @BindView(R.id.linCourse)
    LinearLayout linCourse;
    @BindView(R.id.linCourseTimeSlots)
    LinearLayout linCourseTimeSlots;
    @BindView(R.id.genericSinglePicker)
    LinearLayout genericSinglePicker;
    @BindView(R.id.picker_generic)
    NumberPicker pickerGeneric;
    @BindView(R.id.linCourseView)
    LinearLayout linCourseView;
    @BindView(R.id.txtCourseCondition)
    TextView txtCourseCondition;
    @BindView(R.id.txtCourseRestriction)
    TextView txtCourseRestriction;
    @BindView(R.id.listData)
    ScrollListenerListView listData;
    @BindView(R.id.btnBookMultipleSlots)
    Button btnBookMultipleSlots;
    @BindView(R.id.cardViewMemberSearch)
    CardView cardViewMemberSearch;
    @BindView(R.id.linCourseViewRestriction)
    LinearLayout linCourseViewRestriction;
    @BindView(R.id.linCourseViewCondition)
    LinearLayout linCourseViewCondition;
    @BindView(R.id.txtLocation)
    TextView txtLocation;
    @BindView(R.id.linHorizontalLocations)
    LinearLayout linHorizontalLocations;
    @BindView(R.id.listHorizontalLocations)
    RecyclerView listHorizontalLocations;
    @BindView(R.id.pickerGeneral)
    LinearLayout pickerGeneral;
    @BindView(R.id.linTop)
    LinearLayout linTop;

    View view;
    /**
     * Carries the tee time server calls of this screen: courses, properties, course view, polling,
     * refresh of a single tee and client release.
     */
    TeeTimeManager teeTimeManager;
    /**
     * Built once by the first setDates call; later calls only change its range and selection.
     */
    private HorizontalCalendar calendarView;
    private DatesAdapter datesAdapter;
    private ArrayListAdapter<TempClass> adapterTeeTime;
    private ArrayListAdapter<TimeSlotTeeTime> adapter;
    private TeeSheetLocationAdapter locationAdapter;

    private String[] courses;
    private ArrayList<Course> listCourses;
    /**
     * Properties from the server, remapped by Mapper.from for the selected course after each
     * course change; the booking and permission checks read it.
     */
    private TeeTimeProperties teeTimeProperties;
    /**
     * Latest course view; its request header holds the client id that polling and release use.
     */
    private CourseViewTeeTime courseViewTeeTime;
    /**
     * Rows of the latest course view; evaluateDeadLine reads its last row as the day's final slot.
     */
    private ArrayList<TimeSlotTeeTime> courseSlots;
    private Course selectedCourse;
    CustomLayoutManager recyclerLayoutManager;
    LinearLayoutManager lmTeeSheet;
    private CustomNumberPickerTeeTime pickerCourses;
    /**
     * One of the SLOT_ ids or a time group id; each course view request sends it as the time
     * period.
     */
    private int selectedTimeSlot;
    private TextView txtClose;

    private Animation animZoomIn;
    private Animation animSlideInBottom;
    private Animation animSlideOutBottom;
    private Drawable drawableArrowRight;
    /**
     * Same list object that the current adapter shows, so clearing it and notifying empties the
     * sheet.
     */
    private ArrayList<TimeSlotTeeTime> listTimeSlotTeeTimes;
    private TeeSheetListView adapterTeeSheet;
    /**
     * Header of the latest course view, reused by each poll together with course, day and the last
     * request stamp.
     */
    private SheetRequestHeader sheetRequestHeader;
    /**
     * Chip tags and time group ids; handleTimeGroups matches group ids against these four values.
     */
    private static final int SLOT_ALL = 0;
    private static final int SLOT_MORNING = 1;
    private static final int SLOT_AFTERNOON = 2;
    private static final int SLOT_AVAILABLE = 3;
    private CustomTopBar topBar;
    /**
     * Rows of the date strip; DatesAdapter reads this field directly for count and content.
     */
    ArrayList<DatesHolder> mData = new ArrayList<>();
    /**
     * Null whenever no poll runs; the course view callback starts a new Timer only while it is
     * null.
     */
    Timer timer = null;
    TimerTask timerTask = null;
    /**
     * Day of the sheet as MM/dd/yyyy text, empty until setDates first picks one; polling, booking
     * checks and auto refresh compare against it.
     */
    private String selectedDate = "";
    private boolean proceedToUpdateIndex = false;
    Handler handler;
    private boolean coursePickerVisible = false;
    private ArrayList<String> listDatesSelected = new ArrayList<>();
    private int selectedPosition;
    private ArrayList<TimeSlotTeeTime> multipleSelection = new ArrayList<>();
    /**
     * Long-press selection: the key is the row object the tap carried and the value is the
     * matching row of the shown list. Insertion order matters, since validateTeeSlot compares
     * against the first entry and the multi-booking button books the first value.
     */
    private LinkedHashMap<TimeSlotTeeTime, TimeSlotTeeTime> multipleSelections = new LinkedHashMap<>();
    private Handler handlerCountDown;
    /**
     * Polls go out only while this is true.
     */
    private boolean needUpdate = true;
    /**
     * False until setDates has made the first slot load for the first day; later setDates calls
     * adjust the calendar instead.
     */
    private boolean singleLoad = false;
    private ViewGroup selectedView;
    /**
     * View id of the last tapped row, used as the adapter position for notifyItemChanged and for
     * SCROLL_TO_POSITION.
     */
    private int position;
    Handler uiHandler;
    /**
     * Screen coordinates of that row; LOADED scrolls by its y value.
     */
    private int[] location;
    /**
     * Reservation whose details panel was toggled last; it is compared by reference to choose
     * between toggling and only expanding.
     */
    private ReservationTeeTime lastReservationTT = null;
    /**
     * True while a course view request is out; it blocks a second request and pauses polling.
     */
    private boolean courseLoading = false;
    /**
     * Tee being opened or booked inline; while it reports loading, taps on rows and the
     * consecutive dialog are ignored.
     */
    private TeeSlot selectedSlot;
    private Runnable runnable;
    /**
     * Row to scroll back to after a reload. It is set to the tapped row before leaving for a
     * booking, and reset to 0 on a new date or time period.
     */
    private int fallBackScrollPosition = 0;
    /**
     * False while the tee sheet list is moving; reloads skip their automatic scroll while it is
     * false.
     */
    private boolean canScroll = true;
    private boolean datesLoaded = false;
    /**
     * Idle limit in timer ticks, set by calculateOnlineTeeTime.
     */
    private int onlineTeeSheetTimeOut = 0;
    /**
     * Ticks since the last user action; resetTimeOut sets it back to 0.
     */
    private int onlineTimeOutCountDown = 0;
    private int scrollState = -1;
    /**
     * Last client id sent to removeClient; a view whose id equals it is not released again.
     */
    private int lastClientId;
    /**
     * Set by a block answer from polling (sheetFreezed) or by a blocked view (sheetBlocked);
     * either one makes taps on rows do nothing.
     */
    private boolean sheetFreezed;
    private boolean sheetBlocked;
    /**
     * True while the booking start block is shown.
     */
    private boolean memberRuleActive;
    private boolean loadLocationAsDropDown = false;
    /**
     * Lets the location buttons be built only on the first default course selection.
     */
    private boolean firstCourseLoad = true;
    /**
     * Sent as true with the first poll only, then cleared.
     */
    private boolean firstLanding = true;
    /**
     * Mirrors whether multipleSelections is non-empty; while true, plain taps on slots toggle
     * selection instead of booking.
     */
    private boolean longTabEnabled;
    /**
     * Consecutive slot count chosen in the dialog. With 1, the slot books inline on the sheet;
     * with more, the booking screen opens. onResume resets it to 1.
     */
    int noOfConnectiveSlots = 1;
    private Unbinder mUnbinder;
    private RefreshLocation locationToScroll;
    /**
     * Colors of the sheet, passed to the adapters and used for the chips, the calendar and the
     * icons.
     */
    TeeSheetNewTheme teeSheetNewTheme = new TeeSheetNewTheme();

    /**
     * Handler() binds to the looper of the thread that constructs the fragment; LOADED and
     * REFRESH_INDEX post their delayed work to it.
     */
    public TeeSheetInfoFragment() {
        uiHandler = new Handler();
    }

    public static BaseFragment newInstance() {
        return new TeeSheetInfoFragment();
    }

    public int getFallBackScrollPosition() {
        return fallBackScrollPosition;
    }

    public void setFallBackScrollPosition(int fallBackScrollPosition) {
        this.fallBackScrollPosition = fallBackScrollPosition;
    }

    /**
     * Registers on EventBus here and unregisters only in onDestroy, so socket events can still
     * arrive after onDestroyView; each case in onMessageEvent is wrapped in a try block.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handlerCountDown = new Handler();
        handler = new Handler();
        listCourses = new ArrayList<>();
        courseSlots = new ArrayList<>();
        teeTimeManager = new TeeTimeManager(getActivity());
        animSlideInBottom = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
        animSlideOutBottom = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
        animZoomIn = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in);
        listTimeSlotTeeTimes = new ArrayList<>();
        selectedPosition = 0;
        registerEventBus();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_tee_time_info, container, false);
        // ButterKnife fills the @BindView fields from this layout; every later view access depends
        // on this step.
        ButterKnife.bind(this, view);
        view.setOnTouchListener(this);
        return view;
    }

    /**
     * initViews must run before the course request, because the course callback fills
     * pickerCourses, which initViews looks up.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        getCoursesFromServer();
    }

    /**
     * Creates the picker reference, the adapters and the layout managers, and registers the list
     * scroll listener. Any failure is logged and the remaining setup is skipped.
     */
    private void initViews() {
        try {
            // Hands the picker container to the main activity.
            getMainActivity().pickerGeneral = pickerGeneral;
            datesAdapter = new DatesAdapter(mData);
            pickerCourses = (CustomNumberPickerTeeTime) view.findViewById(R.id.picker_generic);
            txtClose = (TextView) genericSinglePicker.findViewById(R.id.txtClose);
            adapter = new ArrayListAdapter<TimeSlotTeeTime>(getActivity(), new ArrayList<TimeSlotTeeTime>(), new TeeTimeReservationBinder(getActivity(), this));

            recyclerLayoutManager = new CustomLayoutManager(getActivity());
            recyclerLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            listViewDates.setLayoutManager(recyclerLayoutManager);

            setViewDrawablesLTRB(txtLocation, null, null, themeManager.getColoredDrawable(getDrawable(R.drawable.ic_down_arrow_white), teeSheetNewTheme.getTeeSheetTopBarColor()), null);
            listData.setAdapter(adapter);

            // The chip tags are the SLOT_ ids, matching the values handleTimeSlots expects.
            txtAll.setTag(SLOT_ALL);
            txtMorning.setTag(SLOT_MORNING);
            txtAfterNoon.setTag(SLOT_AFTERNOON);
            txtAvailable.setTag(SLOT_AVAILABLE);

            lmTeeSheet = new LinearLayoutManager(getActivity());
            lmTeeSheet.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(lmTeeSheet);
            // Tracks whether the tee sheet list is at rest; loadCourseSlots reads canScroll before
            // it moves the list.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    try {
                        // Every state other than idle, that is dragging or settling, marks the
                        // list as busy.
                        canScroll = false;
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            canScroll = true;
                            Log.e(TeeSheetInfoFragment.class.getSimpleName(), "Scroll Enabled");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The close text uses the same toggle as the location text, so the visible flag stays
            // in step.
            txtClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHideCoursePicker();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chip and location clicks go to onClick; pull to refresh, the selection cross and the
     * multi-booking button get their own listeners.
     */
    @Override
    protected void setEventListeners() {
        txtLocation.setOnClickListener(this);
        txtAll.setOnClickListener(this);
        txtMorning.setOnClickListener(this);
        txtAfterNoon.setOnClickListener(this);
        txtAvailable.setOnClickListener(this);
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull spinner stops at once; the loader of getCourseSlotsFromServer shows
                // progress instead.
                swipeToRefresh.setRefreshing(false);
                // Same member type and activity check as getProperties; a member who fails it sees
                // an emptied sheet and a message.
                if (getTeeTimeProperties().getAllowedMemberTypeIds().contains(getMember().getMemberTypeId()) &&
                        getTeeTimeProperties().isActivityAllowed()) {
                    // Posted from the main thread with a MAIN subscriber, so EventBus delivers it
                    // to onMessageEvent of this fragment before the reload starts. That expands
                    // the header and releases any inline booking row.
                    EventBus.getDefault().post(new WebSocketEvent(Constants.MESSAGE_TYPES.DELETE, "Delete"));
                    getCourseSlotsFromServer();
                } else {
                    if (listTimeSlotTeeTimes != null) {
                        listTimeSlotTeeTimes.clear();
                        if (adapterTeeSheet != null) {
                            adapterTeeSheet.notifyDataSetChanged();
                        }
                    }
                    showInfoDialog(getString(R.string.str_not_allowed_msg));
                }
            }
        });
        swipeToRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Clears the whole long-press selection: flags on the selected rows, then the map, then
        // the flags on every tee of the list. showHideMultiSelection then collapses the bar and
        // turns longTabEnabled off.
        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(multipleSelections!=null && !multipleSelections.isEmpty()) {
                        Iterator it = multipleSelections.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry mapElement = (Map.Entry) it.next();
                            TimeSlotTeeTime timeSlotTeeTimeValue = (TimeSlotTeeTime) mapElement.getValue();
                            if (timeSlotTeeTimeValue != null) {
                                timeSlotTeeTimeValue.setLongTapEnabled(false);
                            }
                        }
                        multipleSelections.clear();
                        // Tee flags are cleared on every shown row, not only on the selected ones.
                        Iterator itList = listTimeSlotTeeTimes.iterator();
                        while (itList.hasNext()) {
                            TimeSlotTeeTime value = (TimeSlotTeeTime) itList.next();
                            for (TeeSlot teeSlot : value.getTees()) {
                                teeSlot.setLongTapEnabled(false);
                            }
                        }
                        adapterTeeSheet.notifyDataSetChanged();
                        showHideMultiSelection();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnBookMultipleSlots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Ignored while the sheet is frozen or blocked, or while nothing is selected.
                    if (!isSheetFreezed() && !isSheetBlocked() && multipleSelections != null && multipleSelections.size() > 0) {
                        Iterator it = multipleSelections.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry mapElement = (Map.Entry) it.next();
                            TimeSlotTeeTime timeSlotTeeTimeValue = (TimeSlotTeeTime) mapElement.getValue();
                            if (timeSlotTeeTimeValue != null) {
                                // the first selected slot opens the booking, the others go along in the data holder
                                handleTeeTimeReservation(timeSlotTeeTimeValue);
                                resetTimeOut();
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Colors the icon drawables and backgrounds from the theme; drawableArrowRight is kept for the
     * condition and restriction rows.
     */
    @Override
    protected void applyFragmentTheme() {
        Drawable drawableSearch = getDrawable(R.drawable.ic_search_white_24dp);
        themeManager.getColoredDrawable(drawableSearch, theme.getTypography().getFontColor().getFontBackgroundColor().getColorCode());
        drawableArrowRight = getDrawable(R.drawable.ic_keyboard_arrow_right_white_24dp);
        themeManager.getColoredDrawable(drawableArrowRight, theme.getTypography().getFontColor().getFontBackgroundColor().getColorCode());

        themeManager.applyBackgroundCustomColor(genericSinglePicker, teeSheetNewTheme.getSheetBackgroundColor());
        // The member rule overlay uses the sheet background with 0.80 passed as the alpha factor.
        int colorDisabled =  Utilities.getColorWithAlpha(Color.parseColor(teeSheetNewTheme.getSheetBackgroundColor()) , 0.80f);
        themeManager.applyBackgroundCustomColor(linMemberRule, colorDisabled);

        Drawable drawableDownArrow = getDrawable(R.drawable.ic_down_arrow_white);
        themeManager.getColoredDrawable(drawableDownArrow, teeSheetNewTheme.getTeeSheetTopBarColor());
        view.setBackgroundColor(Color.parseColor(teeSheetNewTheme.getSheetBackgroundColor()));
        themeManager.applyIconsColorFilter(imgCross, teeSheetNewTheme.getTeeSheetTopBarColor());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Stops every delayed job tied to the view: the general handler and member countdown, the UI
     * handler and the poll timer.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TeeSheetInfoFragment.class.getSimpleName(), "On Destroy View");
        removeAllHandlers();
        uiHandler.removeCallbacksAndMessages(null);
        stopTimerTask();
        try {

            // onPause skips the release while the booking screen is on top; this releases the
            // client id in that case when the view is torn down.
            if(SideMenuFragment.currentTopFragment.equalsIgnoreCase(RTeeTimeFragment.class.getSimpleName())) {
                clearClientId();
            }
            // Frees the row held open for inline booking.
            adapterTeeSheet.releaseLastSlot();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also ends the member countdown, which hides the booking start block and unfreezes the sheet.
     */
    private void removeAllHandlers() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        stopCountDownMemberRule();
    }

    /**
     * DELETE calls this again to restore the weather button after an inline booking hid the right
     * icons.
     */
    @Override
    public void setCustomTopBar(CustomTopBar customTopbar) {
        super.setCustomTopBar(customTopbar);
        topBar = customTopbar;
        try {
            // The weather icon opens a dialog for the course view current at tap time.
            topBar.setRightMenuClickListener(R.drawable.outline_wb_cloudy_black, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWeatherDialog(getCourseViewTeeTime());
                }
            });
            if (getMainActivity().getTitleText() != null) {
                topBar.setTitle(getMainActivity().getTitleText());
            }
            manageWeather(getCourseViewTeeTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Routes by view id; row views built by the adapters carry their row layout or data in the
     * tag.
     */
    @Override
    public void onClick(final View v) {

        switch (v.getId()) {
            // Opens the consecutive slot dialog only when the option is on, more than one slot is
            // allowed and multi reservation equals 1; otherwise these taps do nothing here.
            case R.id.imgGroupBlock:
            case R.id.imgArrowRight:
            case R.id.txtReserveNow:
                try {
                    if (teeTimeProperties.isShowConsecutiveSlotsSelectionOption() && teeTimeProperties.getMaximumNumberOfConsecutiveSlotsAllowed() > 1
                            && teeTimeProperties.getEnableMultiReservation()==1) {
                        showConsectiveDialog(teeTimeProperties, v);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.txtAvailable:
                loadTeeTypes(SLOT_AVAILABLE);
                break;
            case R.id.txtMorning:
                loadTeeTypes(SLOT_MORNING);
                break;
            case R.id.txtAfterNoon:
                loadTeeTypes(SLOT_AFTERNOON);
                break;
            // Taps on rows and players; manageReservation reads the row layout from the tag.
            case R.id.linContent:
            case R.id.txtPlayer:
            case R.id.txtPlayer4:
            case R.id.linParentSingleTeeTime:
            case R.id.relLottery:
                manageReservation(v);
                break;
            case R.id.txtTime:
                loadTeeTypes(SLOT_ALL);
                break;
            // Location button: its tag is the Course it stands for.
            case R.id.txtInfo:
                try {
                    Course location = (Course) v.getTag();
                    markDefaultCourse(location);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.txtLotteryEye:
                try {
                    if (v.getTag() != null && v.getTag() instanceof TeeSlot) {
                        TeeSlot teeSlot = (TeeSlot) v.getTag();
                        showHideLotteryReservation(teeSlot);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            break;
            // The tag is the panel to expand or collapse.
            case R.id.relParent:
                final LinearLayout linearLayoutTemp = (LinearLayout) v.getTag();
                if (linearLayoutTemp.getVisibility() == View.VISIBLE) {
                    collapse(linearLayoutTemp);
                } else {
                    expand(linearLayoutTemp);
                }
                break;
            case R.id.txtLocation:
                showHideCoursePicker();
                break;
            default:
                break;
        }
    }

    /**
     * Flips the lottery list of a tee and redraws the row at the tee's own position; a tee without
     * lottery reservations is left as it is.
     */
    private void showHideLotteryReservation(TeeSlot teeSlot) {
        try {
            if (teeSlot.getLotteryReservations() != null && !teeSlot.getLotteryReservations().isEmpty()) {
                teeSlot.setShowReservations(!teeSlot.isShowReservations());
                adapterTeeSheet.notifyItemChanged(teeSlot.getPosition());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog lists counts from 1 to the allowed maximum as JSON under key_players_list; a
     * maximum of 3 gives 1, 2, 3. The chosen count is stored before manageReservation runs, so the
     * booking that follows reads it; a null choice keeps the previous count.
     */
    private void showConsectiveDialog(final TeeTimeProperties teeTimeProperties, final View v) {
        try {
            // Same guards as manageReservation, checked before the dialog opens and again when the
            // choice comes back.
            if ((selectedSlot == null || !selectedSlot.isLoading()) && !isSheetFreezed() && !isSheetBlocked()) {
                ConsectiveSlotsDialog consecutiveSlotsDialog= new ConsectiveSlotsDialog();
                Bundle bundle=new Bundle();
                ArrayList<Integer> slotCounts = new ArrayList<>();
                for(int i=1;i<=teeTimeProperties.getMaximumNumberOfConsecutiveSlotsAllowed();i++){
                    slotCounts.add(i);
                }
                bundle.putString("key_players_list",gson.toJson(slotCounts));
                consecutiveSlotsDialog.setArguments(bundle);
                consecutiveSlotsDialog.setCallback(new OnItemClickCallback() {
                    @Override
                    public void onItemClicked(Object object) {
                        Integer chosenSlotCount=(Integer)object;
                        if(chosenSlotCount!=null){
                            noOfConnectiveSlots=chosenSlotCount;
                        }
                        manageReservation(v);
                    }
                });
                consecutiveSlotsDialog.show(getActivity().getSupportFragmentManager(), consecutiveSlotsDialog.getClass().getSimpleName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the whole course view as JSON under key_course_view; nothing opens before a view has
     * loaded.
     */
    private void showWeatherDialog(final CourseViewTeeTime courseViewTeeTime) {
        if(courseViewTeeTime!=null) {
            try {

                WeatherDialog weatherDialog = new WeatherDialog();
                Bundle bundle = new Bundle();

                bundle.putString("key_course_view", gson.toJson(courseViewTeeTime));
                weatherDialog.setArguments(bundle);
                weatherDialog.setCallback(new OnItemClickCallback() {
                    @Override
                    public void onItemClicked(Object object) {
                    }
                });
                weatherDialog.show(getActivity().getSupportFragmentManager(), weatherDialog.getClass().getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The tapped view's tag is the row layout, and that layout's tag decides the case. A
     * TimeSlotTeeTime is a slot tap; anything else is read as a TeeSheetStatusHolder for one
     * player's details. While a selection exists, slot taps toggle selection instead of booking.
     * Each handled tap resets the idle count.
     */
    private void manageReservation(final View v) {
        try {
            if ((selectedSlot == null || !selectedSlot.isLoading()) && !isSheetFreezed() && !isSheetBlocked() && v.getTag()!=null) {
                LinearLayout rowLayout = (LinearLayout) v.getTag();
                if (rowLayout.getTag() instanceof TimeSlotTeeTime) {
                    if (!longTabEnabled) {
                        handleTeeTimeReservation((TimeSlotTeeTime) rowLayout.getTag(), rowLayout);
                    } else {
                        handleLongTab((TimeSlotTeeTime) rowLayout.getTag());
                    }
                } else {
                    handleShowHideTeeStatus((TeeSheetStatusHolder) rowLayout.getTag());
                }
                resetTimeOut();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same routing as manageReservation, except that the view itself carries the tag and serves as
     * the row, and there is no loading check.
     */
    private void manageReservationConsective(final View v) {
        try {
            if (!isSheetFreezed() && !isSheetBlocked() && v.getTag()!=null) {
                if (v.getTag() instanceof TimeSlotTeeTime) {
                    if (!longTabEnabled) {
                        handleTeeTimeReservation((TimeSlotTeeTime) v.getTag(), (ViewGroup) v);
                    } else {
                        handleLongTab((TimeSlotTeeTime) v.getTag());
                    }
                } else {
                    handleShowHideTeeStatus((TeeSheetStatusHolder) v.getTag());
                }
                resetTimeOut();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Course flags and the selected course are set first, because Mapper.from reads
     * getSelectedCourse(). Courses match by id. This needs locationAdapter, which exists only
     * in buttons mode.
     */
    private void markDefaultCourse(Course location) {
        try {
            // The passed course stays selected; every course with a different id is cleared.
            if (!location.isSelected()) {
                location.setSelected(true);
            }
            // selectedIndex stays 0 when no id in the list matches.
            int index = 0, selectedIndex = 0;
            for (Course course : listCourses) {
                if (course.getCourseId() != location.getCourseId()) {
                    course.setSelected(false);
                } else {
                    selectedIndex = index;
                }
                index++;
            }
            setSelectedCourse(location);
            locationAdapter.notifyDataSetChanged();
            locationAdapter.notifyItemChanged(selectedIndex);
            listHorizontalLocations.smoothScrollToPosition(selectedIndex);
            setTeeTimeProperties(Mapper.from(getTeeTimeProperties(), getSelectedCourse()));
            loadSettingsForCourse();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills and toggles the details panel of one player in a reserved row; the player is taken by
     * index from the player slots of the first tee.
     */
    private void handleShowHideTeeStatus(TeeSheetStatusHolder teeSheetStatusHolder) {
        try {
            TimeSlotTeeTime timeSlotTeeTime = teeSheetStatusHolder.getTimeSlotTeeTime();
            ReservationTeeTime reservationTeeTime = timeSlotTeeTime.getTees().get(0).getPlayerSlots().get(teeSheetStatusHolder.getPlayerIndex()).getReservationTeeTime();
            LinearLayout linearLayout = teeSheetStatusHolder.getLinearLayout();
            TextView textView = (TextView) linearLayout.findViewById(R.id.txtLable1);
            TextView textView2 = (TextView) linearLayout.findViewById(R.id.txtLable2);
            TextView textView3 = (TextView) linearLayout.findViewById(R.id.txtLable3);
            TextView textView4 = (TextView) linearLayout.findViewById(R.id.txtLable4);
            themeManager.applyCustomFontColor(textView, theme.getTeeSheetTheme().getReservedForeground().getColorCode());
            themeManager.applyCustomFontColor(textView2, theme.getTeeSheetTheme().getReservedForeground().getColorCode());
            themeManager.applyCustomFontColor(textView3, theme.getTeeSheetTheme().getReservedForeground().getColorCode());
            themeManager.applyCustomFontColor(textView4, theme.getTeeSheetTheme().getReservedForeground().getColorCode());
            View view = linearLayout.findViewById(R.id.view1);
            themeManager.applyDefaultTeeSheetColor(view);
            // Another member's reservation stays closed when the properties hide other members,
            // unless that player is still to be decided.
            if (!reservationTeeTime.isViewerReservation() && !teeTimeProperties.isOtherMembersVisible() && !reservationTeeTime.getPlayers().get(teeSheetStatusHolder.getPlayerIndex()).isToBeDecided()) {
                if (linearLayout.getVisibility() == View.VISIBLE)
                    collapse(linearLayout);
                return;
            }
            textView.setText((getTeeTimeProperties() != null ? getTeeTimeProperties().getResourceLabel() : "Resource"));
            Utilities.applyMarquee(textView);
            TextView txtTitle = (TextView) linearLayout.findViewById(R.id.txtTitle);
            String strTitle = "Reservation Details - " + timeSlotTeeTime.getTees().get(0).getPlayerSlots().get(teeSheetStatusHolder.getPlayerIndex()).getPlayer().getDisplayName();
            txtTitle.setText(strTitle);
            themeManager.applyCustomFontColor(txtTitle, theme.getTeeSheetTheme().getReservedForeground().getColorCode());
            PlayerTeeTime playerTeeTime = (timeSlotTeeTime.getTees().get(0).getPlayerSlots().get(teeSheetStatusHolder.getPlayerIndex())).getPlayer();
            TextView txtResourceName = (TextView) linearLayout.findViewById(R.id.txt1);
            txtResourceName.setText("");
            themeManager.applyCustomFontColor(txtResourceName, theme.getTeeSheetTheme().getReservedForeground().getColorCode());
            setResourceName( txtResourceName ,timeSlotTeeTime.getTees().get(0).getPlayerSlots().get(teeSheetStatusHolder.getPlayerIndex()).getPlayer() );

            // With resource legends off, the resource label and value both hide.
            if(!teeTimeProperties.isShowResourcesLegends()){
                textView.setVisibility(View.GONE);
                txtResourceName.setVisibility(View.GONE);
            }

            TextView txtTeeOffLabel = (TextView) linearLayout.findViewById(R.id.txt2);
            themeManager.applyCustomFontColor(txtTeeOffLabel, theme.getTeeSheetTheme().getReservedForeground().getColorCode());
            txtTeeOffLabel.setText(timeSlotTeeTime.getTees().get(0).getTeeOffLabel());
            themeManager.applyCustomFontColor(txtTeeOffLabel, theme.getTeeSheetTheme().getReservedForeground().getColorCode());

            TextView txtPlayerStatus = (TextView) linearLayout.findViewById(R.id.txt3);
            themeManager.applyCustomFontColor(txtPlayerStatus, theme.getTeeSheetTheme().getReservedForeground().getColorCode());
            txtPlayerStatus.setText(timeSlotTeeTime.getTees().get(0).getPlayerSlots().get(teeSheetStatusHolder.getPlayerIndex()).getPlayer().getStatusText());
            TextView holes = (TextView) linearLayout.findViewById(R.id.txt4);
            holes.setText("" + playerTeeTime.getHoles());
            themeManager.applyCustomFontColor(holes, theme.getTeeSheetTheme().getReservedForeground().getColorCode());
            // First panel ever, or the same reservation again: toggle. A different reservation:
            // open the panel only if it is hidden, never close it.
            if (lastReservationTT == null) {
                if (linearLayout.getVisibility() == View.VISIBLE)
                    collapse(linearLayout);
                else
                    expand(linearLayout);
            } else if (lastReservationTT != null && lastReservationTT == reservationTeeTime) {
                if (linearLayout.getVisibility() == View.VISIBLE)
                    collapse(linearLayout);
                else
                    expand(linearLayout);
            } else if (lastReservationTT != null && lastReservationTT != reservationTeeTime && linearLayout.getVisibility() != View.VISIBLE) {
                expand(linearLayout);
            }
            TextView editReference = (TextView) linearLayout.findViewById(R.id.txtEdit);


            // Edit shows for the reservation owner or for the viewer's own decided place; its tag
            // carries the reservation, so the click needs no outer state.
            if ((reservationTeeTime != null && reservationTeeTime.isReservationOwner()) || (playerTeeTime.itsMe() && !playerTeeTime.isToBeDecided())) {
                editReference.setVisibility(View.VISIBLE);
                editReference.setBackgroundColor(Color.parseColor(theme.getAccentColor()));
                editReference.setTag(reservationTeeTime);
                editReference.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ReservationTeeTime reservationTeeTime = (ReservationTeeTime) v.getTag();
                            // Ids of 0 or less do not navigate.
                            if (reservationTeeTime != null && reservationTeeTime.getReservationId() > 0) {
                                getMainActivity().handleTeeTimeNavigation(new ConciergeReservation(reservationTeeTime.getReservationId()),false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                if (editReference != null)
                    editReference.setVisibility(View.INVISIBLE);
            }
            // Recorded even when the panel was just closed, so the next tap on the same
            // reservation toggles again.
            lastReservationTT = reservationTeeTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows N/A when the player has no resource or the resource name is empty.
     */
    private void setResourceName(TextView resourceNameTextView, final PlayerTeeTime playerTeeTime) {
        if(playerTeeTime.getResource()!=null && !playerTeeTime.getResource().getResourceName().isEmpty()){
            resourceNameTextView.setText(playerTeeTime.getResource().getResourceName());
        } else {
            resourceNameTextView.setText("N/A");
        }
    }

    private void simpleShowHide(LinearLayout resourcesLayout) {
        if(resourcesLayout.getVisibility() == View.VISIBLE)
            collapse(resourcesLayout);
        else
            expand(resourcesLayout);
    }

    /**
     * Booking path of the multi-selection button. Event rows open their event; other rows must
     * pass the member, date and deadline checks before an existing reservation or a new booking
     * opens. Unlike the two-argument form, it never books inline and needs no row view.
     */
    private void handleTeeTimeReservation(TimeSlotTeeTime timeSlotTeeTime) {
        try {
            if (timeSlotTeeTime.getTees() != null && timeSlotTeeTime.getTees().get(0).getTeeSlotType() == TEE_TYPE_EVENT) {
                if (timeSlotTeeTime.getTees().get(0).getEvent() != null) {
                    handleEventNavigation(timeSlotTeeTime.getTees().get(0).getEvent().getEventId());
                }
            } else if (timeSlotTeeTime.isOnlineAcivityAllowed()) {
                if (dateIsValid(timeSlotTeeTime)) {
                    if (evaluateDeadLine(timeSlotTeeTime)) {
                        // The holder gets a copy built from the row, not the row itself.
                        TimeSlotTeeTime slotCopy = new TimeSlotTeeTime(timeSlotTeeTime);
                        setFallBackScrollPosition(timeSlotTeeTime.getPosition());
                        // Ends the member countdown and general handler before the screen changes.
                        removeAllHandlers();
                        Bundle bundle = new Bundle();
                        BookTeeTimeDataHolder bookTeeTimeDataHolder = new BookTeeTimeDataHolder();
                        bookTeeTimeDataHolder.setParentRowTime(slotCopy.getParentTime());
                        bookTeeTimeDataHolder.setTimeSlotTeeTime(slotCopy);
                        try {
                            // All selected rows go in as the map's keys, in selection order.
                            if (multipleSelections != null && !multipleSelections.isEmpty()) {
                                Iterator it = multipleSelections.entrySet().iterator();
                                ArrayList<TimeSlotTeeTime> timeSlotTeeTimes = new ArrayList<>();
                                while (it.hasNext()) {
                                    Map.Entry mapElement = (Map.Entry) it.next();
                                    TimeSlotTeeTime timeSlotTeeTimeValue = (TimeSlotTeeTime) mapElement.getKey();
                                    timeSlotTeeTimes.add(timeSlotTeeTimeValue);
                                }
                                bookTeeTimeDataHolder.setTimeSlotTeeTimes(timeSlotTeeTimes);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        bookTeeTimeDataHolder.setTeeTimeProperties(getTeeTimeProperties());
                        bookTeeTimeDataHolder.setSheetRequestHeader(getSheetRequestHeader());
                        bookTeeTimeDataHolder.setCourseViewTeeTime(getCourseViewTeeTime());
                        bookTeeTimeDataHolder.setNoOfConnectiveSlots(noOfConnectiveSlots);
                        // A reservation at the row's player position opens that reservation
                        // instead of a new booking.
                        if (timeSlotTeeTime.getTees().get(0).getPlayerSlots().get(timeSlotTeeTime.getPlayerPosition()).getReservationTeeTime() != null) {
                            getMainActivity().handleTeeTimeNavigation(new ConciergeReservation(timeSlotTeeTime.getTees().get(0).getPlayerSlots().get(timeSlotTeeTime.getPlayerPosition()).getReservationTeeTime().getReservationId()), false);
                        } else {
                            // If the member is already a player in the row, the reservation of the
                            // last matching player opens.
                            if (selfExist(timeSlotTeeTime.getTees().get(0).getPlayerSlots(), getMemberId())) {
                                int reservationId = 0;
                                for (PlayerSlot eachPlayer : timeSlotTeeTime.getTees().get(0).getPlayerSlots()) {
                                    if (eachPlayer.getPlayer() != null && eachPlayer.getPlayer().getReferenceId() == getMemberId()) {
                                        reservationId = eachPlayer.getReservationTeeTime().getReservationId();
                                    }
                                }
                                getMainActivity().handleTeeTimeNavigation(new ConciergeReservation(reservationId), false);
                            } else {
                                // The bundle holds no extras; the booking data travels in the
                                // holder placed on the main activity.
                                getMainActivity().bookTeeTimeDataHolder = bookTeeTimeDataHolder;
                                RTeeTimeFragment bookTeeTimeFragment = new RTeeTimeFragment();
                                bookTeeTimeFragment.setArguments(bundle);
                                replaceFragment(bookTeeTimeFragment);
                            }
                        }
                    }
                }
            } else {
                if (timeSlotTeeTime.getTees().get(0).getTeeSlotType() != TEE_TYPE_EVENT) {
                    showInfoDialog("Tee Time Activity not allowed for this member");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Row tap path. A row holding the viewer's own reservation is marked as loading and that
     * reservation opens. Other rows book inline on the sheet when one slot is chosen, or open the
     * booking screen for consecutive slots.
     */
    private void handleTeeTimeReservation(TimeSlotTeeTime timeSlotTeeTime, ViewGroup view) {
        try {
            if (timeSlotTeeTime.getTees() != null && timeSlotTeeTime.getTees().get(0).getTeeSlotType() == TEE_TYPE_EVENT) {
                if (timeSlotTeeTime.getTees().get(0).getEvent() != null) {
                    handleEventNavigation(timeSlotTeeTime.getTees().get(0).getEvent().getEventId());
                }
            } else if (timeSlotTeeTime.isOnlineAcivityAllowed()) {
                if (dateIsValid(timeSlotTeeTime)) {
                    if (evaluateDeadLine(timeSlotTeeTime)) {
                        TimeSlotTeeTime slotCopy = new TimeSlotTeeTime(timeSlotTeeTime);
                        setFallBackScrollPosition(timeSlotTeeTime.getPosition());
                        removeAllHandlers();
                        Bundle bundle = new Bundle();
                        BookTeeTimeDataHolder bookTeeTimeDataHolder = new BookTeeTimeDataHolder();
                        bookTeeTimeDataHolder.setParentRowTime(slotCopy.getParentTime());
                        bookTeeTimeDataHolder.setTimeSlotTeeTime(slotCopy);
                        try {
                            if (multipleSelections != null && !multipleSelections.isEmpty()) {
                                Iterator it = multipleSelections.entrySet().iterator();
                                ArrayList<TimeSlotTeeTime> timeSlotTeeTimes = new ArrayList<>();
                                while (it.hasNext()) {
                                    Map.Entry mapElement = (Map.Entry) it.next();
                                    TimeSlotTeeTime timeSlotTeeTimeValue = (TimeSlotTeeTime) mapElement.getKey();
                                    timeSlotTeeTimes.add(timeSlotTeeTimeValue);
                                }
                                bookTeeTimeDataHolder.setTimeSlotTeeTimes(timeSlotTeeTimes);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        bookTeeTimeDataHolder.setTeeTimeProperties(getTeeTimeProperties());
                        bookTeeTimeDataHolder.setSheetRequestHeader(getSheetRequestHeader());
                        bookTeeTimeDataHolder.setCourseViewTeeTime(getCourseViewTeeTime());
                        bookTeeTimeDataHolder.setNoOfConnectiveSlots(noOfConnectiveSlots);
                        // verifySlot looks for the viewer in any player slot of the first tee: as
                        // a player with a reservation, as invited buddy or as owner.
                        if (verifySlot(slotCopy.getTees().get(0))) {
                            selectedSlot = slotCopy.getTees().get(0);
                            // Rows that already show an inline panel or a lottery list are not
                            // touched again.
                            if (selectedSlot != null && !selectedSlot.isAddSingleReservation() && !selectedSlot.isShowReservations()) {
                                adapterTeeSheet.releaseLastSlot();
                                selectedSlot.setLoading(true);
                                // The row view's id doubles as its adapter position.
                                position = view.getId();

                                adapterTeeSheet.notifyItemChanged(position);
                                location = new int[2];
                                // Its screen y is what LOADED later scrolls by.
                                view.getLocationOnScreen(location);
                                selectedView = view;
                                int reservationId = 0;
                                // When several player slots match, the last match supplies the id;
                                // with no match, nothing opens.
                                for(PlayerSlot playerSlot : selectedSlot.getPlayerSlots()){
                                    if ((playerSlot != null && playerSlot.getReservationTeeTime() != null && playerSlot.getReservationTeeTime().isReservationOwner()) ||
                                            (playerSlot.getPlayer() != null && playerSlot.getPlayer().getReferenceId() == getMemberId()) ||
                                            (playerSlot.getReservationTeeTime()!=null && playerSlot.getReservationTeeTime().isViewerIsInvitedBuddy())){
                                        reservationId = playerSlot.getReservationTeeTime().getReservationId();
                                    }
                                }
                                if(reservationId >0){
                                    getMainActivity().handleTeeTimeNavigation(new ConciergeReservation(reservationId),true);
                                }
                            }
                        } else {
                            getMainActivity().bookTeeTimeDataHolder = bookTeeTimeDataHolder;
                            // One slot: the row itself hosts the booking panel, and here
                            // selectedSlot is the tee of the shown row rather than the copy.
                            if (noOfConnectiveSlots == 1) {
                                selectedSlot = timeSlotTeeTime.getTees().get(0);
                                if (selectedSlot != null && !selectedSlot.isAddSingleReservation() && !selectedSlot.isShowReservations()) {
                                    adapterTeeSheet.releaseLastSlot();
                                    position = view.getId();
                                    location = new int[2];
                                    view.getLocationOnScreen(location);
                                    selectedSlot.setAddSingleReservation(true);
                                    selectedSlot.setShowFragment(true);
                                    selectedSlot.setLoading(true);
                                    adapterTeeSheet.notifyItemChanged(position);
                                    selectedView = view;
                                    // The weather button hides while the panel is open; DELETE
                                    // brings it back.
                                    topBar.hideRightIcons();
                                }
                            } else {
                                try {
                                    if (adapterTeeSheet != null) {
                                        // Posting DELETE first releases any inline panel through
                                        // onMessageEvent before the screen changes.
                                        EventBus.getDefault().post(new WebSocketEvent(Constants.MESSAGE_TYPES.DELETE, "Delete"));
                                    }
                                    RTeeTimeFragment bookTeeTimeFragment = new RTeeTimeFragment();
                                    bookTeeTimeFragment.setArguments(bundle);
                                    replaceFragment(bookTeeTimeFragment);
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                }
            } else {
                if (timeSlotTeeTime.getTees().get(0).getTeeSlotType() != TEE_TYPE_EVENT) {
                    showInfoDialog("Tee Time Activity not allowed for this member");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True as soon as one player slot holds the viewer with a reservation, or marks the viewer as
     * invited buddy or owner; an exception during the scan gives false.
     */
    private boolean verifySlot(TeeSlot teeSlot) {
        try {
            for (PlayerSlot playerSlot : teeSlot.getPlayerSlots()) {
                if ((playerSlot != null && playerSlot.getReservationTeeTime() != null &&
                        playerSlot.getPlayer() != null && playerSlot.getPlayer().getReferenceId() == getMemberId())
                    || (playerSlot.getReservationTeeTime()!=null && playerSlot.getReservationTeeTime().isViewerIsInvitedBuddy())
                    || (playerSlot.getReservationTeeTime()!=null && playerSlot.getReservationTeeTime().isReservationOwner())){
                    return true;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Compares player reference ids with the member id; a null list or no match gives false.
     */
    private boolean selfExist(ArrayList<PlayerSlot> playerSlots, int memberId) {
        if (playerSlots == null) {
            return false;
        } else {
            try {
                for (PlayerSlot eachPlayer : playerSlots) {
                    if (eachPlayer.getPlayer() != null && eachPlayer.getPlayer().getReferenceId() == memberId) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * With a deadline of N hours, a slot qualifies only if it starts at least N hours from now.
     * The day's last row is tried first: if even that fails, the whole day is closed, and the
     * message says so for today or names the earliest allowed time for a later day. Otherwise the
     * tapped row itself is checked. With 24 hours and now at 9:00 AM, tomorrow's 8:30 AM fails and
     * tomorrow's 10:00 AM passes. A deadline of 0 or less skips every check.
     */
    private boolean evaluateDeadLine(TimeSlotTeeTime timeSlotTeeTime) {
        if (teeTimeProperties.getReservationDeadline() > 0) {
            if (!canMakeReservation(getCourseSlots().get(getCourseSlots().size() - 1), this.selectedDate, teeTimeProperties.getReservationDeadline())) {
                String dateTimePattern = "MM/dd/yyyy hh:mm a";
                Date selectedDay = Utilities.getDateFromCustomFormat(this.selectedDate, "MM/dd/yyyy");
                Date today = Utilities.getDateFromCustomFormat(Calendar.getInstance().getTime(), "MM/dd/yyyy");
                if (selectedDay != null && today != null) {
                    if (selectedDay.compareTo(today) == 0) {
                        showInfoDialog("Today's reservation time out");
                    } else {
                        String message = Utilities.getFormattedDate(Utilities.addHoursInCurrentDate(teeTimeProperties.getReservationDeadline()), dateTimePattern);
                        if (message != null) {
                            showInfoDialog("Reservation only allowed after " + message);
                        }
                    }
                }
                // Returning false stops the booking; the message has already been shown.
                return false;
            } else if (!canMakeReservation(timeSlotTeeTime, this.selectedDate, teeTimeProperties.getReservationDeadline())) {
                String message = Utilities.getFormattedDate(Utilities.addHoursInCurrentDate(teeTimeProperties.getReservationDeadline()), "MM/dd/yyyy hh:mm a");
                if (message != null) {
                    showInfoDialog("Reservation only allowed after " + message);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the slot moment from the selected day and the row's time text, and the earliest
     * allowed moment as now plus the deadline hours, written out and read back at minute
     * precision. Returns true when the slot is at or after that moment; a parse failure or an
     * exception gives false.
     */
    private boolean canMakeReservation(TimeSlotTeeTime timeSlotTeeTime, String dateSelected, int deadLineHours) {
        try {
            Date slotDateTime = null;
            Date earliestAllowed = null;
            slotDateTime = Utilities.getFormattedDateInDate(dateSelected + " " + timeSlotTeeTime.getTime(), "MM/dd/yyyy hh:mm a", "MM/dd/yyyy hh:mm a");
            earliestAllowed = Utilities.getDateFromCustomFormat(Utilities.getFormattedDate(Utilities.addHoursInCurrentDate(deadLineHours), "MM/dd/yyyy hh:mm a"), "MM/dd/yyyy hh:mm a");

            if (slotDateTime != null && earliestAllowed != null) {
                int result = slotDateTime.compareTo(earliestAllowed);
                if (result >= 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Now is formatted and parsed back with the same pattern, which drops the seconds, so a slot
     * in the current minute still counts as future. At 9:15:40 AM, now becomes 9:15 AM, and a 9:15
     * am slot compares as 0 and passes. The slot time is lowercased and joined to the selected
     * day; if it cannot be parsed, the message shows and the result is false.
     */
    private boolean dateIsValid(TimeSlotTeeTime timeSlotTeeTime) {
        boolean dateValid = false;
        Calendar c = Calendar.getInstance();
        System.out.println(c.getTime());

        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm aa", Locale.ENGLISH);
        String formattedDate = df.format(c.getTime());
        Date dateSystem = null;
        Date dateReservation = null;
        String slotTime = timeSlotTeeTime.getTime();
        String slotDateTime = selectedDate + " " + (slotTime.toLowerCase());
        try {
            dateSystem = df.parse(formattedDate);
            dateReservation = df.parse(slotDateTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (dateReservation != null) {
            int result = dateReservation.compareTo(dateSystem);
            // A negative result means the slot lies before the current minute.
            if (result < 0) {
                showInfoDialog("You need to select future date for reservation");
            } else {
                dateValid = true;
            }
        } else {
            showInfoDialog("You need to select future date for reservation");
        }
        return dateValid;
    }

    public ArrayList<Course> getListCourses() {
        return listCourses;
    }

    public void setListCourses(ArrayList<Course> listCourses) {
        this.listCourses = listCourses;
    }

    /**
     * First step of the load chain; on success the picker setup goes on to properties. A single
     * course hides the course row.
     */
    private void getCoursesFromServer() {
        Log.e("Tee SheetInfoFragment", "Get Courses getCoursesFromServer ");
        showLoader();
        teeTimeManager.loadCourses(new OnFetchData() {
            @Override
            public void receivedData(Response response) {
                hideLoader();
                // An invalid answer leaves the screen without courses, and the chain stops here.
                if (response.isValid()) {
                    try {
                        setListCourses(((ArrayList<Course>) response.getResponse()));
                        populateLocationPicker();
                        if (getListCourses() != null && getListCourses().size() == 1) {
                            linRootCourse.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Second step. It turns the idle timeout into ticks, picks the default course and remaps the
     * properties for it. If the member type may use tee times, it then builds the dates and time
     * groups, and the date setup starts the first slot load.
     */
    private void getProperties() {
        if (checkInternet()) {
            showLoader();
            teeTimeManager.loadProperties(new OnFetchData() {
                @Override
                public void receivedData(Response response) {
                    hideLoader();
                    if (response.isValid()) {
                        Log.e(TeeSheetInfoFragment.class.getSimpleName(), "Properties Received");
                        setTeeTimeProperties((TeeTimeProperties) response.getResponse());
                        if (getTeeTimeProperties() != null) {
                            // The timeout arrives in minutes and is stored as a tick count.
                            calculateOnlineTeeTime(getTeeTimeProperties().getOnlineTeeSheetTimeout());
                            setDefaultCourse(getTeeTimeProperties(), getListCourses());
                            // Must follow setDefaultCourse, since Mapper.from reads the course
                            // that it selected.
                            setTeeTimeProperties(Mapper.from(getTeeTimeProperties(), getSelectedCourse()));

                            if (getTeeTimeProperties().getAllowedMemberTypeIds().contains(getMember().getMemberTypeId()) &&
                                    getTeeTimeProperties().isActivityAllowed()) {
                                datesLoaded = true;
                                // setDates starts the first slot load; handleInitialSelection then
                                // highlights the first active time group.
                                setDates(getTeeTimeProperties());
                                handleInitialSelection();
                                handleTimeGroups();
                            } else {
                                datesLoaded = false;
                                showInfoDialog(getString(R.string.str_not_allowed_msg));
                            }

                        }

                    }
                }
            });
        }
    }


    /**
     * Selects the course whose id equals the default course id and moves the picker to its index;
     * ids 4, 7 and 9 with default 7 give picker value 1. In button mode the location buttons are
     * built once and then marked. With no match, the course chosen earlier by getCoursesForPicker
     * stays.
     */
    private void setDefaultCourse(TeeTimeProperties teeTimeProperties, ArrayList<Course> listCourses) {
        try {
            if (teeTimeProperties != null && listCourses != null && !listCourses.isEmpty()) {
                int i = 0;
                for (Course course : listCourses) {
                    if (course.getCourseId() == teeTimeProperties.getDefaultCourseId()) {
                        setSelectedCourse(course);
                        if (pickerCourses != null) {
                            pickerCourses.setValue(i);
                        }
                        txtLocation.setText(course.getCourseName());
                        if(getTeeTimeProperties().getCourseNamesViewType()==1) {
                            if(isFirstCourseLoad()) {
                                // populateLocationsAsButtons creates locationAdapter, which
                                // markDefaultCourse needs, so it must run first.
                                populateLocationsAsButtons(listCourses);
                                setFirstCourseLoad(false);
                            }
                            markDefaultCourse(course);
                        }
                        return;
                    }
                    i++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Highlights the first active time group. With no group list it falls back to all times; with
     * no active group nothing changes.
     */
    private void handleInitialSelection() {
        ArrayList<TimeGroup> timeGroups = getTeeTimeProperties().getTimeGroups();
        if (timeGroups != null) {
            for (TimeGroup timeGroup : timeGroups) {
                if (timeGroup.isActive()) {
                    setSelectedTimeSlot(timeGroup.getTimeGroupId());
                    handleTimeSlots(getSelectedTimeSlot());
                    break;
                }
            }
        } else {
            setSelectedTimeSlot(SLOT_ALL);
            handleTimeSlots(getSelectedTimeSlot());
        }
    }

    /**
     * Shows one chip for each active group whose id is 0 to 3; other ids count toward the total
     * but get no chip. The chip row becomes visible only with more than one active group: morning
     * and afternoon active show two chips, while a single active group leaves the row as it was.
     */
    private void handleTimeGroups() {
        ArrayList<TimeGroup> timeGroups = getTeeTimeProperties().getTimeGroups();
        if (timeGroups != null) {
            txtAll.setVisibility(View.GONE);
            txtMorning.setVisibility(View.GONE);
            txtAfterNoon.setVisibility(View.GONE);
            txtAvailable.setVisibility(View.GONE);

            int activeGroupCount = 0;
            for (TimeGroup timeGroup : timeGroups) {
                if (timeGroup.isActive()) {
                    ++activeGroupCount;
                    switch (timeGroup.getTimeGroupId()) {
                        case SLOT_ALL:
                            txtAll.setVisibility(View.VISIBLE);
                            break;
                        case SLOT_MORNING:
                            txtMorning.setVisibility(View.VISIBLE);
                            break;
                        case SLOT_AFTERNOON:
                            txtAfterNoon.setVisibility(View.VISIBLE);
                            break;
                        case SLOT_AVAILABLE:
                            txtAvailable.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
            if(activeGroupCount > 1){
                   linCourseTimeSlots.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The day count is the course's advance booking days, or the properties' days when the course
     * has 0, plus the days the sheet may be viewed beyond that. A course with 0, properties with 7
     * and 2 extra days pass 9. The range starts at the today date of the settings configuration,
     * not the device clock.
     */
    private void setDates(TeeTimeProperties teeTimeProperties) {
        try{
                Calendar from,to;
                int days = teeTimeProperties.getViewSheetBeyondAdvanceBookingDays();
                int totalDays = 0;
                if(selectedCourse.getAdvanceBookingDays()!=0) {
                    totalDays = selectedCourse.getAdvanceBookingDays() + days;
                } else{
                    totalDays = teeTimeProperties.getAdvanceBookingDays() + days;
                }
                from =Utilities.getDateInCalendar(prefHelper.getSettingsConfiguration().getTodayDate(), "MM/dd/yyyy");
                to = Utilities.getDateWithAdvanceDays(from, totalDays);
                if (from != null && to != null) {
                    // Built once, with seven dates on screen, preselecting selectedDate, or the
                    // first day when none is set.
                    if(calendarView==null) {
                        calendarView = new HorizontalCalendar.Builder(getMainActivity(), R.id.calendarView)
                                .range(from, to)
                                .datesNumberOnScreen(7)
                                .configure()
                                .formatTopText("EEE")
                                .formatMiddleText("dd")
                                .formatBottomText("MMM")
                                .showTopText(true)
                                .showBottomText(true)
                                .textColor(Color.parseColor(teeSheetNewTheme.getTeeSheetTopBarColor()), Color.WHITE)
                                .selectorColor(0x00000000)
                                .colorTextMiddle(Color.parseColor(teeSheetNewTheme.getTeeSheetTopBarColor()), Color.parseColor("#ffffff"))
                                .end()
                                .defaultSelectedDate(selectedDate!=null && !selectedDate.isEmpty()?Utilities.getDateInCalendar(selectedDate,"MM/dd/yyyy"):from)
                                .build();
                        calendarView.setCalendarListener(new HorizontalCalendarListener() {
                            @Override
                            public void onDateSelected(Calendar date, int position) {
                                // A new day starts at its own default position instead of the old
                                // row index.
                                setFallBackScrollPosition(0);
                                setSelectedDate(Utilities.getFormattedDate(date.getTime(), "MM/dd/yyyy"));
                                getCourseSlotsFromServer();
                            }
                        });
                    } else{
                        // Later calls only move the range and reselect the kept day.
                        if(singleLoad) {
                            calendarView.setRange(from, to);
                            // A day beyond the new range gives way to its last day.
                            if (Utilities.getDateInCalendar(selectedDate, "MM/dd/yyyy").after(to)) {
                                setSelectedDate(Utilities.getFormattedDate(to.getTime(), "MM/dd/yyyy"));
                            }
                            calendarView.selectDate(Utilities.getDateInCalendar(selectedDate, "MM/dd/yyyy"), true);
                        }
                    }
                    // First call: selects the first day and starts the first slot load.
                    if(!singleLoad) {
                        singleLoad = true;
                        setFallBackScrollPosition(0);
                        setSelectedDate(Utilities.getFormattedDate(from.getTime(), "MM/dd/yyyy"));
                        getCourseSlotsFromServer();
                    }
                }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the course picker with names; getCoursesForPicker also selects the first course. With
     * no courses nothing is set up, and properties never load.
     */
    private void populateLocationPicker() {

        final String[] coursesArray = getCoursesForPicker(getListCourses());
        if (coursesArray != null && coursesArray.length > 0) {
            setNumberPickerDividerColor(pickerCourses, R.color.colorBlack);

            // The displayed values are cleared before the max changes, because a larger max with
            // the old, shorter array would index past its end.
            pickerCourses.setDisplayedValues(null);
            pickerCourses.setMinValue(0);
            pickerCourses.setSaveFromParentEnabled(false);
            pickerCourses.setSaveEnabled(true);
            pickerCourses.setMaxValue(coursesArray.length - 1);
            pickerCourses.setDisplayedValues(coursesArray);
            pickerCourses.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            pickerCourses.setWrapSelectorWheel(false);
            // Scrolling only changes the chosen course and its label; properties are remapped when
            // the picker is tapped or comes to rest.
            pickerCourses.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    setSelectedCourse(getCourseByName(getListCourses(), coursesArray[newVal]));
                    txtLocation.setText(getSelectedCourse().getCourseName());
                }
            });
            pickerCourses.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    txtLocation.setText(getSelectedCourse().getCourseName());
                    setTeeTimeProperties(Mapper.from(getTeeTimeProperties(), getSelectedCourse()));
                    loadSettingsForCourse();
                }
            });
            pickerCourses.setOnScrollListener(new NumberPicker.OnScrollListener() {
                @Override
                public void onScrollStateChange(NumberPicker view, int scrollState) {
                    if(scrollState==SCROLL_STATE_IDLE){
                        setTeeTimeProperties(Mapper.from(getTeeTimeProperties(), getSelectedCourse()));
                        loadSettingsForCourse();
                    }
                }
            });
            pickerCourses.setSelected(true);
            txtLocation.setText(getSelectedCourse().getCourseName());
            // Properties load only once the picker is ready.
            getProperties();
            // With one course, the location text shows no arrow and ignores clicks.
            if (getListCourses() != null && getListCourses().size() == 1) {
                setViewDrawablesLTRB(txtLocation,null,null,null,null);
                txtLocation.setOnClickListener(null);
            }
        }


    }

    /**
     * Reapplies time groups and dates for the newly selected course, then toggles the dropdown,
     * which closes it after a pick from it. A member type that is not allowed for this course gets
     * an emptied sheet and a message.
     */
    private void loadSettingsForCourse() {
        if (getTeeTimeProperties().getAllowedMemberTypeIds().contains(getMember().getMemberTypeId()) &&
                teeTimeProperties.isActivityAllowed()) {
            handleTimeGroups();
            setDates(getTeeTimeProperties());
            if(!datesLoaded){
                datesLoaded = true;
            }
            datesAdapter.notifyDataSetChanged();
            showHideCoursePicker();
        } else {
            if(listTimeSlotTeeTimes!=null) {
                listTimeSlotTeeTimes.clear();
                if (adapterTeeSheet != null) {
                    adapterTeeSheet.notifyDataSetChanged();
                }
            }
            showInfoDialog(getString(R.string.str_not_allowed_msg));
        }
    }

    /**
     * Returns the names in list order and selects the first course as a side effect; returns null
     * for an empty or missing list.
     */
    private String[] getCoursesForPicker(ArrayList<Course> listCourses) {
        String[] coursesArray = null;
        if (listCourses != null && listCourses.size() > 0) {
            setSelectedCourse(listCourses.get(0));
            coursesArray = new String[listCourses.size()];
            for (int i = 0; i < listCourses.size(); i++) {
                coursesArray[i] = listCourses.get(i).getCourseName();
            }
        }
        return coursesArray;
    }

    /**
     * Acts only in dropdown mode, view type 0. The visible flag flips on every such call, while
     * the slide animation and the arrow change only when the panel's visibility agrees with the
     * flag.
     */
    private void showHideCoursePicker() {
        resetTimeOut();
        if(getTeeTimeProperties().getCourseNamesViewType()==0) {
            if (!isCoursePickerVisible()) {
                if (genericSinglePicker.getVisibility() == View.GONE) {
                    genericSinglePicker.setVisibility(View.VISIBLE);
                    genericSinglePicker.startAnimation(animSlideInBottom);
                    Drawable img = getDrawable(R.drawable.ic_up_arrow_white);
                    themeManager.getColoredDrawable(img, teeSheetNewTheme.getTeeSheetTopBarColor());
                    setViewDrawablesLTRB(txtLocation,null,null,img,null);
                }
            } else {
                if (genericSinglePicker.getVisibility() == View.VISIBLE) {
                    genericSinglePicker.setVisibility(View.GONE);
                    genericSinglePicker.startAnimation(animSlideOutBottom);
                    Drawable img = getDrawable(R.drawable.ic_down_arrow_white);
                    themeManager.getColoredDrawable(img, teeSheetNewTheme.getTeeSheetTopBarColor());
                    setViewDrawablesLTRB(txtLocation,null,null,img,null);
                }
            }
            setCoursePickerVisible(!isCoursePickerVisible());
        }
    }

    /**
     * Returns the first course whose trimmed name matches case-insensitively, or null if none
     * does.
     */
    private Course getCourseByName(ArrayList<Course> listCourses, String selectedCourseString) {
        for (Course course : listCourses)
            if (course.getCourseName().trim().equalsIgnoreCase(selectedCourseString.trim())) {
                return course;
            }
        return null;
    }

    public boolean isCoursePickerVisible() {
        return coursePickerVisible;
    }

    public void setCoursePickerVisible(boolean coursePickerVisible) {
        this.coursePickerVisible = coursePickerVisible;
    }


    public int getSelectedTimeSlot() {
        return selectedTimeSlot;
    }

    public void setSelectedTimeSlot(int selectedTimeSlot) {
        this.selectedTimeSlot = selectedTimeSlot;
    }

    /**
     * Fills one chip with white text and outlines the other three in the top bar color; the id
     * stored here becomes the time period of the next request. Ids outside the four constants
     * change nothing.
     */
    private void handleTimeSlots(int type) {
        resetTimeOut();
        switch (type) {
            case SLOT_ALL:
                setSelectedTimeSlot(SLOT_ALL);
                themeManager.applyCustomFontColor(txtAll, "#ffffff");
                txtAll.setBackgroundResource(R.drawable.shape_cornered_blue_filled);
                themeManager.applyCustomFontColor(txtMorning, teeSheetNewTheme.getTeeSheetTopBarColor());
                txtMorning.setBackgroundResource(R.drawable.shape_cornered_blue_cornered);
                themeManager.applyCustomFontColor(txtAfterNoon, teeSheetNewTheme.getTeeSheetTopBarColor());
                txtAfterNoon.setBackgroundResource(R.drawable.shape_cornered_blue_cornered);
                themeManager.applyCustomFontColor(txtAvailable, teeSheetNewTheme.getTeeSheetTopBarColor());
                txtAvailable.setBackgroundResource(R.drawable.shape_cornered_blue_cornered);

                break;
            case SLOT_MORNING:
                setSelectedTimeSlot(SLOT_MORNING);
                themeManager.applyCustomFontColor(txtMorning, "#ffffff");
                txtMorning.setBackgroundResource(R.drawable.shape_cornered_blue_filled);
                themeManager.applyCustomFontColor(txtAll, teeSheetNewTheme.getTeeSheetTopBarColor());
                txtAll.setBackgroundResource(R.drawable.shape_cornered_blue_cornered);
                themeManager.applyCustomFontColor(txtAfterNoon, teeSheetNewTheme.getTeeSheetTopBarColor());
                txtAfterNoon.setBackgroundResource(R.drawable.shape_cornered_blue_cornered);
                themeManager.applyCustomFontColor(txtAvailable, teeSheetNewTheme.getTeeSheetTopBarColor());
                txtAvailable.setBackgroundResource(R.drawable.shape_cornered_blue_cornered);
                break;
            case SLOT_AFTERNOON:
                setSelectedTimeSlot(SLOT_AFTERNOON);
                themeManager.applyCustomFontColor(txtAfterNoon, "#ffffff");
                txtAfterNoon.setBackgroundResource(R.drawable.shape_cornered_blue_filled);
                themeManager.applyCustomFontColor(txtAll, teeSheetNewTheme.getTeeSheetTopBarColor());
                txtAll.setBackgroundResource(R.drawable.shape_cornered_blue_cornered);
                themeManager.applyCustomFontColor(txtMorning, teeSheetNewTheme.getTeeSheetTopBarColor());
                txtMorning.setBackgroundResource(R.drawable.shape_cornered_blue_cornered);
                themeManager.applyCustomFontColor(txtAvailable, teeSheetNewTheme.getTeeSheetTopBarColor());
                txtAvailable.setBackgroundResource(R.drawable.shape_cornered_blue_cornered);
                break;
            case SLOT_AVAILABLE:
                setSelectedTimeSlot(SLOT_AVAILABLE);
                themeManager.applyCustomFontColor(txtAvailable, "#ffffff");
                txtAvailable.setBackgroundResource(R.drawable.shape_cornered_blue_filled);
                themeManager.applyCustomFontColor(txtAll, teeSheetNewTheme.getTeeSheetTopBarColor());
                txtAll.setBackgroundResource(R.drawable.shape_cornered_blue_cornered);
                themeManager.applyCustomFontColor(txtMorning, teeSheetNewTheme.getTeeSheetTopBarColor());
                txtMorning.setBackgroundResource(R.drawable.shape_cornered_blue_cornered);
                themeManager.applyCustomFontColor(txtAfterNoon, teeSheetNewTheme.getTeeSheetTopBarColor());
                txtAfterNoon.setBackgroundResource(R.drawable.shape_cornered_blue_cornered);
                break;
        }
    }

    /**
     * The chip changes at once, but the request goes out only while the calendar strip is at rest.
     * Before the calendar exists, the call throws after the highlight and the error is logged.
     */
    private void loadTeeTypes(int type) {
        try {
            setFallBackScrollPosition(0);
            handleTimeSlots(type);
            if (calendarView.getCalendarView() != null && calendarView.getCalendarView().getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                getCourseSlotsFromServer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createWhiteBorderShape(TextView textView) {
        themeManager.setShapeBackgroundColor(textView.getBackground(), "#00000000");
        themeManager.setShapeBackgroundColorEditText(textView.getBackground(), theme.getTypography().getFontColor().getFontBackgroundColor().getColorCode());
        themeManager.applyBackgroundFontColor(textView);
    }

    public TeeTimeProperties getTeeTimeProperties() {
        return teeTimeProperties;
    }

    public void setTeeTimeProperties(TeeTimeProperties teeTimeProperties) {
        this.teeTimeProperties = teeTimeProperties;
    }

    public Course getSelectedCourse() {
        return selectedCourse;
    }

    public void setSelectedCourse(Course selectedCourse) {
        this.selectedCourse = selectedCourse;
    }

    /**
     * Needs a connection and no request already in flight. It releases the previous view's client
     * id once, clears the long-press selection, and asks for the selected course, day and time
     * period with status 1. The callback replaces the course view, header and rows, refreshes
     * condition, restriction and weather, starts polling if it is stopped, and shows either the
     * blocked message or the booking start countdown.
     */
    private void getCourseSlotsFromServer() {
        if (checkInternet() && !isCourseLoading()) {
            // A client id of 0, or one equal to lastClientId, is not released again.
            if (getCourseViewTeeTime() != null && getCourseViewTeeTime().getRequestHeader().getClientId() > 0 && getCourseViewTeeTime().getRequestHeader().getClientId() != lastClientId) {
                removeClient(getCourseViewTeeTime().getRequestHeader().getClientId());
                lastClientId = getCourseViewTeeTime().getRequestHeader().getClientId();
            }
            // Set before the request and cleared first in the callback, so the timer skips polls
            // in between.
            setCourseLoading(true);
            if (getSelectedCourse() != null) {
                resetTimeOut();
                if(multipleSelections!=null) {
                    multipleSelections.clear();
                    showHideMultiSelection();
                }
                SheetRequestHeader sheetRequestHeader = new SheetRequestHeader();
                CourseViewSearchCriteria courseViewSearchCriteria=new CourseViewSearchCriteria();
                sheetRequestHeader.setMemberId(Configuration.getInstance().getMember().getMemberId());
                courseViewSearchCriteria.setCourseId(getSelectedCourse().getCourseId());
                courseViewSearchCriteria.setDate(selectedDate);
                courseViewSearchCriteria.setStatus(1);
                courseViewSearchCriteria.setSheetRequestHeader(sheetRequestHeader);
                courseViewSearchCriteria.setTimePeriod(selectedTimeSlot);
                Log.e("Tee SheetInfoFragment", "LoadCourseView");
                showLoader();
                teeTimeManager.loadCourseView(courseViewSearchCriteria, new OnFetchData() {
                    @Override
                    public void receivedData(Response response) {
                        setCourseLoading(false);
                        hideLoader();
                        hidePullToRefresh();
                        try {
                            if (response.isValid()) {
                                Log.e("Response: ", "" + response.getResponse());
                                if (response.getResponse() != null) {
                                    // A list answer ends the callback without touching the sheet.
                                    if (response.getResponse() instanceof ArrayList) {
                                        Log.e("TeeSheetInfoFragment", "Array list");
                                        return;
                                    } else {
                                        if (adapterTeeSheet != null) {
                                            adapterTeeSheet.releaseLastSlot();
                                        }
                                        // Stopping the countdown also clears the freeze and block
                                        // states, so each load starts unfrozen and reapplies them
                                        // below.
                                        stopCountDownMemberRule();
                                        CourseViewTeeTime mCourseViewTeeTime = (CourseViewTeeTime) response.getResponse();
                                        // Left before this answer came: its client id goes back
                                        // and no timer starts for the closed screen.
                                        if (mCourseViewTeeTime != null && !isAdded()) {
                                            removeClient(mCourseViewTeeTime.getRequestHeader().getClientId());
                                            return;
                                        }
                                        if (mCourseViewTeeTime != null) {
                                            setCourseViewTeeTime(mCourseViewTeeTime);
                                            setSheetRequestHeader(mCourseViewTeeTime.getRequestHeader());
                                            setCourseSlots(mCourseViewTeeTime.getTimeSlotsTeeTime());
                                            showCourseCondition();
                                            showCourseRestriction();
                                            manageWeather(getCourseViewTeeTime());
                                            loadCourseSlots(getCourseSlots());
                                            // Only one Timer runs; stopTimerTask sets the field
                                            // back to null, so a later load restarts polling.
                                            if (timer == null) {
                                                Log.d("TeeSheetInfoFragment", "STARTING TIMEER");
                                                startTimer();
                                            }
                                            if (getCourseViewTeeTime().isViewBlocked() && getCourseViewTeeTime().getMessage() != null) {
                                                showSheetBlocked(getCourseViewTeeTime().getMessage());
                                            } else {
                                                // The countdown runs only when the booking start
                                                // time has not passed today and has a nonzero part.
                                                if (!Utilities.isDateTimePassed(getCourseViewTeeTime().getOnlineBookingStartTime(), Utilities.getCurrentDateInfRequireFormat("MM/dd/yyyy")) && mCourseViewTeeTime.getOnlineBookingStartTime() != null && validTime(mCourseViewTeeTime.getOnlineBookingStartTime())) {
                                                    // The block is shown only if the info section is
                                                    // hidden; the countdown restarts either way.
                                                    if (linSectionInfo != null && linSectionInfo.getVisibility() == View.GONE) {
                                                        showMemberRuleBlock();
                                                    }
                                                    TTime timeUntilBookingStart = Utilities.getDifferenceInTime(mCourseViewTeeTime.getOnlineBookingStartTime());
                                                    startMemberRuleTime(timeUntilBookingStart);
                                                } else {
                                                    hideMemberRuleBlock();
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    hideLoader();
                                    Log.e("TeeSheetInfoFragment", "Crashing catched");
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows the top bar's right button when the view has weather data and hides the right icons
     * otherwise; returns whether weather was found.
     */
    private boolean manageWeather(CourseViewTeeTime courseViewTeeTime) {
        try {
            if (courseViewTeeTime != null && courseViewTeeTime.getWeather() != null && !courseViewTeeTime.getWeather().isEmpty()) {
                topBar.showRightButton();
                return true;

            }else{
                topBar.hideRightIcons();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * With both condition and restriction present, each text is cut to one line; with only the
     * condition, the restriction text hides. Either text opens a dialog with both. With no
     * condition the whole block hides, and showCourseRestriction may show it again.
     */
    private void showCourseCondition() {
        try {
            if (getCourseViewTeeTime() != null && getCourseViewTeeTime().getCourseCondition() != null && !getCourseViewTeeTime().getCourseCondition().isEmpty()) {
                if (linCourseCondition.getVisibility() == View.GONE) {
                    linCourseCondition.setVisibility(View.VISIBLE);
                }
                linCourseViewCondition.setVisibility(View.VISIBLE);
                txtCourseCondition.setVisibility(View.VISIBLE);
                String preStringCourseCondition = "Course Condition: ";
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(preStringCourseCondition.toUpperCase()).append(getCourseViewTeeTime().getCourseCondition());
                setViewDrawablesLTRB(txtCourseCondition, null, null, drawableArrowRight, null);
                txtCourseCondition.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showInfoDialog(getCourseViewInfo(getCourseViewTeeTime()).toString());
                    }
                });
                txtCourseCondition.setText(stringBuilder.toString());
                if (getCourseViewTeeTime().getCourseRestriction() != null && !getCourseViewTeeTime().getCourseRestriction().isEmpty()) {
                    txtCourseCondition.setMaxLines(1);
                } else {
                    txtCourseRestriction.setVisibility(View.GONE);
                }

            } else {
                if(linCourseCondition!=null) {
                    linCourseCondition.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true as soon as one colon-separated part parses above zero. "00:00:00" gives false
     * and "00:15:00" gives true. In "07:30 AM" the first part already decides; in "00:30 AM" the
     * last part does not parse and the result is false.
     */
    private boolean validTime(String onlineBookingStartTime) {
        try {
            String[] timeParts = onlineBookingStartTime.split(":");
            for (int i = 0; i < timeParts.length; i++) {
                if (Integer.parseInt(timeParts[i]) > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void hideRefreshIcon() {
        try {
            if (SideMenuFragment.currentTopFragment != null && SideMenuFragment.currentTopFragment.equals(TeeSheetInfoFragment.class.getSimpleName()) ) {
                topBar.hideRightIcon();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Freezes the adapter and shows the overlay; the countdown line appears unless the view asks
     * to hide the booking start timer.
     */
    private void showMemberRuleBlock() {
        try {
            memberRuleActive = true;
            if(getCourseViewTeeTime() !=null && !getCourseViewTeeTime().isHideBookingStartTimer()) {
                linSectionInfo.setVisibility(View.VISIBLE);
            }
            linMemberRule.setVisibility(View.VISIBLE);
            adapterTeeSheet.setSheetFreeze(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A poll answered with a block: freezes the sheet and shows the block's message, if it has
     * one.
     */
    private void showBlockDTO(TeeSheetBlockDTO blockDto) {
        try {
            setSheetFreezed(true);
            adapterTeeSheet.setSheetFreeze(true);
            if (linSectionInfo != null) {
                if (blockDto != null)
                    linSectionInfo.setVisibility(View.VISIBLE);
                if (txtSection != null && blockDto.getFreezeMessage() != null && !blockDto.getFreezeMessage().isEmpty()) {
                    txtSection.setText(blockDto.getFreezeMessage());
                }
                if (linMemberRule != null) {
                    linMemberRule.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the sheet blocked; the message and overlay are set only when the info section is
     * hidden, while the adapter freezes in every case.
     */
    private void showSheetBlocked(String message) {
        try {
            setSheetBlocked(true);
            if (linSectionInfo != null && linSectionInfo.getVisibility() == View.GONE) {
                if (message != null)
                    linSectionInfo.setVisibility(View.VISIBLE);
                if (txtSection != null && message != null && !message.isEmpty()) {
                    txtSection.setText(message);
                }
                if (linMemberRule != null) {
                    linMemberRule.setVisibility(View.VISIBLE);
                }
            }

            adapterTeeSheet.setSheetFreeze(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears all three states and the overlay, and unfreezes the adapter if it is frozen.
     */
    private void hideMemberRuleBlock() {
        try {
            setMemberRuleActive(false);
            setSheetFreezed(false);
            setSheetBlocked(false);

            if (linSectionInfo != null && linSectionInfo.getVisibility() == View.VISIBLE) {
                linSectionInfo.setVisibility(View.GONE);
            }
            if (linMemberRule != null && linMemberRule.getVisibility() == View.VISIBLE) {
                linMemberRule.setVisibility(View.GONE);
            }
            txtSection.setText("");
            if (adapterTeeSheet != null && adapterTeeSheet.isSheetFreeze()) {
                adapterTeeSheet.setSheetFreeze(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hidePullToRefresh() {
        if(swipeToRefresh!=null) {
            swipeToRefresh.setRefreshing(false);
        }
    }

    /**
     * Each non-empty load builds a new adapter over the new rows.
     */
    private void loadCourseSlots(ArrayList<TimeSlotTeeTime> courseSlots) {
        try {
            if (courseSlots != null && courseSlots.size() > 0) {
                listTimeSlotTeeTimes = courseSlots;
                adapterTeeSheet = new TeeSheetListView(getActivity(), listTimeSlotTeeTimes, R.layout.list_item_single_tee, selectedDate, getCourseViewTeeTime(), teeTimeProperties, getMemberId(), this,getMember(),cardViewMemberSearch,teeSheetNewTheme);
                if(recyclerView!=null && adapterTeeSheet!=null) {
                    recyclerView.setAdapter(adapterTeeSheet);
                    adapterTeeSheet.notifyDataSetChanged();
                    // Today's sheet with no saved position jumps near the default row. The second
                    // call replaces the first, so a default at index 12 ends with target 11, the
                    // row before it.
                    if(selectedDate!=null && selectedDate.equalsIgnoreCase(prefHelper.getSettingsConfiguration().getTodayDate()) && getFallBackScrollPosition()==0){
                        if(canScroll) {
                            setFallBackScrollPosition(getSelectedIndex(listTimeSlotTeeTimes));
                            recyclerView.getLayoutManager().scrollToPosition(getFallBackScrollPosition());
                            if((getFallBackScrollPosition()-1)>=0){
                                recyclerView.getLayoutManager().scrollToPosition((getFallBackScrollPosition()-1));
                            }
                        }
                    }else if (adapterTeeSheet.getItemCount() > getFallBackScrollPosition() && canScroll) {
                        recyclerView.getLayoutManager().scrollToPosition(getFallBackScrollPosition());
                    }
                    adapterTeeSheet.setRecyclerItemClickListener(new RecyclerItemClickListener() {
                        @Override
                        public void onItemClickListener(int linearLayoutPosition) {
                        }
                    },this);
                }
            }else{
                // An empty answer clears the old rows and shows the no-slot message.
                if(listTimeSlotTeeTimes!=null && adapterTeeSheet!=null){
                    listTimeSlotTeeTimes.clear();
                    adapterTeeSheet.notifyDataSetChanged();
                }
                showInfoDialog(MSG_SLOTS_NOT_AVAILABLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index of the first row flagged as the default selection, else 0.
     */
    private int getSelectedIndex(ArrayList<TimeSlotTeeTime> listTimeSlotTeeTimes) {
        try {
            if(listTimeSlotTeeTimes!=null && !listTimeSlotTeeTimes.isEmpty()){
                 for (int i = 0; i < listTimeSlotTeeTimes.size(); i++) {
                     if (listTimeSlotTeeTimes.get(i).isDefaultSelection()) {
                         Log.e(TeeSheetInfoFragment.class.getSimpleName()+" :: "+i, listTimeSlotTeeTimes.get(i).getTime());
                         return i;
                     }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Mirror of showCourseCondition for the restriction; with no restriction, only its own row
     * hides.
     */
    private void showCourseRestriction() {
        try {
            if (getCourseViewTeeTime() != null && getCourseViewTeeTime().getCourseRestriction() != null && !getCourseViewTeeTime().getCourseRestriction().isEmpty()) {
                if (linCourseCondition.getVisibility() == View.GONE) {
                        linCourseCondition.setVisibility(View.VISIBLE);
                    }
                    txtCourseRestriction.setVisibility(View.VISIBLE);
                    linCourseViewRestriction.setVisibility(View.VISIBLE);
                    String preStringCourseRestriction = "Course Restriction: ";
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(preStringCourseRestriction.toUpperCase()).append(getCourseViewTeeTime().getCourseRestriction());
                    setViewDrawablesLTRB(txtCourseRestriction, null, null, drawableArrowRight, null);
                    txtCourseRestriction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showInfoDialog(getCourseViewInfo(getCourseViewTeeTime()).toString());
                        }
                    });
                    txtCourseRestriction.setText(stringBuilder.toString());
                    if (getCourseViewTeeTime().getCourseCondition() != null && !getCourseViewTeeTime().getCourseCondition().isEmpty()) {
                        txtCourseRestriction.setMaxLines(1);
                    } else{
                        txtCourseCondition.setVisibility(View.GONE);
                    }
            } else {

                if(linCourseViewRestriction!=null)
                           linCourseViewRestriction.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins condition and restriction under bold headings, such as "COURSE
     * CONDITION\nWet\n\nCOURSE RESTRICTION\nCart path only"; with only a restriction, the text
     * begins with the blank line. The append overload that takes a span needs API 21, so older
     * devices get empty text. The last line is reached only on an error or a null view.
     */
    private SpannableStringBuilder getCourseViewInfo(CourseViewTeeTime courseViewTeeTime) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (courseViewTeeTime != null) {
            try {
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

                if (courseViewTeeTime.getCourseCondition() != null && !courseViewTeeTime.getCourseCondition().isEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder.append("COURSE CONDITION\n", boldSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE).append(courseViewTeeTime.getCourseCondition());
                    }
                }
                if (courseViewTeeTime.getCourseRestriction() != null && !courseViewTeeTime.getCourseRestriction().isEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder.append("\n\n");
                        builder.append("COURSE RESTRICTION\n", boldSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE).append(courseViewTeeTime.getCourseRestriction());
                    }
                }
                return builder;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return builder.append(courseViewTeeTime != null && courseViewTeeTime.getCourseCondition() != null ? courseViewTeeTime.getCourseCondition() : "");
    }

    public SheetRequestHeader getSheetRequestHeader() {
        return sheetRequestHeader;
    }

    public void setSheetRequestHeader(SheetRequestHeader sheetRequestHeader) {
        this.sheetRequestHeader = sheetRequestHeader;
    }

    public CourseViewTeeTime getCourseViewTeeTime() {
        return courseViewTeeTime;
    }

    public void setCourseViewTeeTime(CourseViewTeeTime courseViewTeeTime) {
        this.courseViewTeeTime = courseViewTeeTime;
    }

    public ArrayList<TimeSlotTeeTime> getCourseSlots() {
        return courseSlots;
    }

    public void setCourseSlots(ArrayList<TimeSlotTeeTime> courseSlots) {
        this.courseSlots = courseSlots;
    }

    public ArrayList<String> getListDatesSelected() {
        return listDatesSelected;
    }

    public void setListDatesSelected(ArrayList<String> listDatesSelected) {
        this.listDatesSelected = listDatesSelected;
    }

    private void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    /**
     * Turns "MMM EEE dd" text into MM/dd and appends the current year.
     */
    private String getSelectedDateInFormat(String date) {
        return Utilities.getFormattedDate(date, "MMM EEE dd", "MM/dd") + "/" + Utilities.getCurrentYear();
    }

    /**
     * The first tick comes after one second and then every 1.5 seconds, on the Timer's own thread;
     * calculateOnlineTeeTime assumes that period.
     */
    public void startTimer() {
        timer = new Timer();
        initializeTimerTask();

        timer.schedule(timerTask, 1000, 1500);
    }

    /**
     * Each tick polls unless a course load is running, and counts an idle tick when the properties
     * set a timeout. On reaching the tick limit, it runs showRefreshIcon on the UI thread and
     * starts counting again; a 5 minute timeout gives 200 ticks.
     */
    public void initializeTimerTask() {
        try {
            timerTask = new TimerTask() {
                @Override
                public void run() {

                    if (!isCourseLoading()) {
                        updateSheetRequestHeader();
                    }
                    if (getTeeTimeProperties() != null && getTeeTimeProperties().getOnlineTeeSheetTimeout() > 0) {
                        setOnlineTimeOutCountDown(getOnlineTimeOutCountDown() + 1);
                        Log.e(TeeSheetInfoFragment.class.getSimpleName(), getOnlineTimeOutCountDown() + " Counter");
                        // getActivity() is checked because the Timer thread keeps ticking until it
                        // is cancelled, whether or not the fragment is still attached.
                        if (getOnlineTimeOutCountDown() == getOnlineTeeSheetTimeOut() && getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showRefreshIcon();
                                }
                            });
                            setOnlineTimeOutCountDown(0);
                        }
                    }

                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Polls only with a client id above 0. The header carries the course, the day, the
     * first-landing flag and the stamp of the last request from the previous answer.
     */
    private void updateSheetRequestHeader() {
        try {

            if (getSheetRequestHeader().getClientId() > 0 && needUpdate) {
                sheetRequestHeader.setCourseId(getSelectedCourse().getCourseId());
                sheetRequestHeader.setDate(selectedDate);
                sheetRequestHeader.setFirstLanding(isFirstLanding());
                // Only the first poll of this fragment reports first landing.
                setFirstLanding(false);
                teeTimeManager.requestForUpdates(sheetRequestHeader, new OnFetchData() {
                    @Override
                    public void receivedData(Response response) {
                        try {
                            if (response.getResponse() != null) {
                                if (response.getResponse() instanceof ArrayList) {
                                    // While the view itself is not blocked, a list answer lifts a
                                    // freeze left by an earlier block answer. It also clears the
                                    // overlay when no member rule is active, while a running
                                    // countdown keeps its block.
                                    if ((isSheetFreezed() || !isMemberRuleActive()) && getCourseViewTeeTime() != null && !getCourseViewTeeTime().isViewBlocked()) {
                                        hideMemberRuleBlock();

                                    }
                                    ArrayList<PushedData> pushedDatas = (ArrayList) response.getResponse();

                                    if (pushedDatas != null && pushedDatas.size() > 0 && getCourseViewTeeTime() != null) {
                                        // The last pushed item's stamp becomes the starting point
                                        // of the next poll.
                                        getSheetRequestHeader().setLastRequest(pushedDatas.get(pushedDatas.size() - 1).getLastRequest());
                                        getCourseViewTeeTime().markDirty(pushedDatas);
                                        for (TimeSlotTeeTime timeSlotTeeTime : getCourseSlots()) {
                                            for (TeeSlot teeSlot : timeSlotTeeTime.getTees()) {
                                                Log.e("TEE SLOT ----: ",teeSlot.getTeeOffLabel()+" : "+teeSlot.getAvailability());
                                                // break leaves only the tee loop of one row; every
                                                // row is still scanned.
                                                if (teeSlot.getAvailability().equalsIgnoreCase("dirty")) {
                                                    showRefreshIcon();
                                                    Log.e("Dirty: ","Marking dirty");
                                                    break;
                                                }
                                            }
                                        }
                                        adapterTeeSheet.notifyDataSetChanged();
                                        checkForAutoRefresh(pushedDatas);
                                    }
                                } else {
                                    showBlockDTO((TeeSheetBlockDTO) response.getResponse());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each pushed item with a reservation id, fetches that tee. If it belongs to the shown
     * course and day, it replaces the shown tee that has the same row time, label and interval
     * order. One request goes out per item, and each scan stops at the first matched row.
     */
    private void checkForAutoRefresh(ArrayList<PushedData> pushedDatas) {
        try{
            for (final PushedData pushedData : pushedDatas) {
                if (pushedData.getReservationId() > 0) {
                    teeTimeManager.getTeeSlot(getMemberId(), pushedData.getReservationId(), new OnFetchData() {
                        @Override
                        public void receivedData(Response response) {
                            if (response.isValid()) {

                                final TeeSlot teeSlot = (TeeSlot) response.getResponse();
                                // The day match is a case-insensitive text compare, so both sides
                                // must use the same MM/dd/yyyy text.
                                if (teeSlot != null && selectedCourse!=null && pushedData!=null && pushedData.getVenueId() == selectedCourse.getCourseId() && pushedData.getBlockDate().equalsIgnoreCase(selectedDate)) {
                                    for (TimeSlotTeeTime timeSlotTeeTime : listTimeSlotTeeTimes) {
                                        boolean rowMatched = false;
                                        if (pushedData.getTime().equalsIgnoreCase(timeSlotTeeTime.getTime())) {
                                            for (TeeSlot shownTeeSlot : timeSlotTeeTime.getTees()) {
                                                if (pushedData.getLabel().equalsIgnoreCase(shownTeeSlot.getTeeOffLabel()) && pushedData.getTimeIntervalOrder()==shownTeeSlot.getTimeIntervalOrder()) {
                                                    timeSlotTeeTime.getTees().set(timeSlotTeeTime.getTees().indexOf(shownTeeSlot), teeSlot);
                                                    Log.e("Auto Refreshing: ", pushedData.getLabel()+" : "+pushedData.getBlockStatus()+" : "+pushedData.getTimeIntervalOrder());
                                                    rowMatched = true;
                                                    adapterTeeSheet.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                        if (rowMatched) {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showRefreshIcon() {
    }

    /**
     * Also stops the member countdown and lifts its block.
     */
    public void stopTimerTask() {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            stopCountDownMemberRule();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops pending ticks, hides the info section and clears the freeze, block and member rule
     * flags.
     */
    public void stopCountDownMemberRule() {
        try {
            if (handlerCountDown != null)
                handlerCountDown.removeCallbacksAndMessages(null);
            linSectionInfo.setVisibility(View.GONE);
            hideMemberRuleBlock();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * EventBus registration ends here, paired with the register call in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            stopTimerTask();
            unRegisterBus();
            topBar.showLeftNavigation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Polling stops whenever the screen leaves view; the next slot load restarts it.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopTimerTask();
    }

    /**
     * Releases the client id unless the booking screen is on top; in that case it stays until
     * onDestroyView.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if(!SideMenuFragment.currentTopFragment.equalsIgnoreCase(RTeeTimeFragment.class.getSimpleName())) {
                clearClientId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same release-once rule as getCourseSlotsFromServer, based on lastClientId.
     */
    private void clearClientId() {
        try {
            if(getCourseViewTeeTime()!=null && getCourseViewTeeTime().getRequestHeader().getClientId() != lastClientId) {
                removeClient(getCourseViewTeeTime().getRequestHeader().getClientId());
                lastClientId = getCourseViewTeeTime().getRequestHeader().getClientId();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reloads only while the header row is shown, a day is chosen and the booking screen is not on
     * top. LOADED collapses the header, so an open inline panel survives a resume untouched, and
     * the consecutive count resets to 1 only under the same header condition.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (linTop != null && linTop.getVisibility() == View.VISIBLE) {
                if (selectedDate != null && !selectedDate.isEmpty() && !(SideMenuFragment.currentTopFragment.equalsIgnoreCase(RTeeTimeFragment.class.getSimpleName()))) {
                    getCourseSlotsFromServer();
                }
                noOfConnectiveSlots = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isCourseLoading() {
        return courseLoading;
    }

    public void setCourseLoading(boolean courseLoading) {
        this.courseLoading = courseLoading;
    }

    /**
     * Returns false, so the touch is not consumed and goes on to other handlers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.e(TeeSheetInfoFragment.class.getSimpleName(), "ON Touch");
        return false;
    }

    public int getOnlineTeeSheetTimeOut() {
        return onlineTeeSheetTimeOut;
    }

    public void setOnlineTeeSheetTimeOut(int onlineTeeSheetTimeOut) {
        this.onlineTeeSheetTimeOut = onlineTeeSheetTimeOut;
    }

    public int getOnlineTimeOutCountDown() {
        return onlineTimeOutCountDown;
    }

    public void setOnlineTimeOutCountDown(int onlineTimeOutCountDown) {
        this.onlineTimeOutCountDown = onlineTimeOutCountDown;
    }

    private void resetTimeOut() {
        setOnlineTimeOutCountDown(0);
    }

    /**
     * Turns minutes into ticks: 3 minutes is 180 seconds over 1.5, which gives 120 ticks. A value
     * of 0 or less leaves the old limit.
     */
    private void calculateOnlineTeeTime(int minutes) {
        if (minutes > 0) {
            // the timer ticks every 1.5 seconds
            double calculatedTimeOut = (minutes * 60) / 1.5;
            setOnlineTeeSheetTimeOut(((int) calculatedTimeOut));
        }
    }

    public int getScrollState() {
        return scrollState;
    }

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }

    public int getLastClientId() {
        return lastClientId;
    }

    public void setLastClientId(int lastClientId) {
        this.lastClientId = lastClientId;
    }

    public boolean isSheetFreezed() {
        return sheetFreezed;
    }

    public void setSheetFreezed(boolean sheetFreezed) {
        this.sheetFreezed = sheetFreezed;
    }

    public boolean isSheetBlocked() {
        return sheetBlocked;
    }

    public void setSheetBlocked(boolean sheetBlocked) {
        this.sheetBlocked = sheetBlocked;
    }

    public boolean isMemberRuleActive() {
        return memberRuleActive;
    }

    public void setMemberRuleActive(boolean memberRuleActive) {
        this.memberRuleActive = memberRuleActive;
    }

    public boolean isFirstLanding() {
        return firstLanding;
    }

    public void setFirstLanding(boolean firstLanding) {
        this.firstLanding = firstLanding;
    }

    public boolean isFirstCourseLoad() {
        return firstCourseLoad;
    }

    public void setFirstCourseLoad(boolean firstCourseLoad) {
        this.firstCourseLoad = firstCourseLoad;
    }

    public boolean isLoadLocationAsDropDown() {
        return loadLocationAsDropDown;
    }

    public void setLoadLocationAsDropDown(boolean loadLocationAsDropDown) {
        this.loadLocationAsDropDown = loadLocationAsDropDown;
    }

    /**
     * Only row content starts long-press selection; its tag is the row layout that carries the
     * row. Returning true consumes the long press, so no click follows.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.linContent:
                try {
                    LinearLayout linearLayout = (LinearLayout) v.getTag();
                    TimeSlotTeeTime timeSlotTeeTime = (TimeSlotTeeTime) linearLayout.getTag();
                    handleLongTab(timeSlotTeeTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
        }
        return false;
    }

    /**
     * Finds the shown row with the same trimmed time text and toggles its selection; only the
     * first matching row counts. Selecting needs validateTeeSlot and room below
     * getNoOfSelectableSlots, so with a limit of 3 and three rows chosen, a fourth press does
     * nothing. Only the tee with the same interval order and label as the tapped row's first tee
     * gets the flag.
     */
    private void handleLongTab(TimeSlotTeeTime timeSlotTeeTime) {
        try {
            if (timeSlotTeeTime != null && listTimeSlotTeeTimes != null) {
                for (TimeSlotTeeTime sheetRow : listTimeSlotTeeTimes) {
                    if (sheetRow.getTime().trim().equalsIgnoreCase(timeSlotTeeTime.getTime().trim())) {
                        if (sheetRow.isLongTapEnabled()) {
                            sheetRow.setLongTapEnabled(false);
                            // Removal looks up the tapped object as key, so it depends on
                            // TimeSlotTeeTime equality matching the object stored at selection.
                            if (multipleSelections.containsKey(timeSlotTeeTime)) {
                                multipleSelections.remove(timeSlotTeeTime);
                            }
                            for (TeeSlot teeSlot : sheetRow.getTees()) {
                                if (timeSlotTeeTime.getTees().get(0).getTimeIntervalOrder() == teeSlot.getTimeIntervalOrder() && timeSlotTeeTime.getTees().get(0).getTeeOffLabel().trim().equalsIgnoreCase(teeSlot.getTeeOffLabel().trim())) {
                                    teeSlot.setLongTapEnabled(false);
                                    break;
                                }
                            }
                            break;
                        } else {
                            if (validateTeeSlot(sheetRow) && multipleSelections.size() < teeTimeProperties.getNoOfSelectableSlots()) {
                                sheetRow.setLongTapEnabled(true);
                                if (!multipleSelections.containsKey(timeSlotTeeTime)) {
                                    // The tapped object becomes the key and the shown row the
                                    // value, which the booking path and validateTeeSlot read.
                                    multipleSelections.put(timeSlotTeeTime, sheetRow);
                                }
                                for (TeeSlot teeSlot : sheetRow.getTees()) {
                                    if (timeSlotTeeTime.getTees().get(0).getTimeIntervalOrder() == teeSlot.getTimeIntervalOrder() && timeSlotTeeTime.getTees().get(0).getTeeOffLabel().trim().equalsIgnoreCase(teeSlot.getTeeOffLabel().trim())) {
                                        teeSlot.setLongTapEnabled(true);
                                        break;
                                    }
                                }
                            }
                            break;
                        }

                    }
                }
                showHideMultiSelection();
                adapterTeeSheet.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Keeps longTabEnabled in step with the selection size.
     */
    private void checkIfLongTabEnabled() {
        try{
            if (multipleSelections != null) {
                if (multipleSelections.size() > 0) {
                    longTabEnabled = true;
                } else {
                    longTabEnabled = false;
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Compares the candidate's first tee with that of the first selection. Two lotteries with
     * different ids, two group blocks with different groups, different slot types, or a crossover
     * on only one side each refuse with a message. An empty selection accepts any row.
     */
    private boolean validateTeeSlot(TimeSlotTeeTime candidate) {
        boolean clearToAdd = true;
        try {
            if (multipleSelections != null && !multipleSelections.isEmpty()) {
                Iterator it = multipleSelections.entrySet().iterator();
                if (it.hasNext()) {
                    Map.Entry mapElement = (Map.Entry) it.next();
                    TimeSlotTeeTime firstSelection = (TimeSlotTeeTime) mapElement.getValue();
                    // The lottery and group checks come before the type check, so two lottery rows
                    // with different ids get the lottery message.
                    if (firstSelection.getTees().get(0).getTeeSlotType() == TeeSheetListView.SLOT_TYPE_LOTTERY && candidate.getTees().get(0).getTeeSlotType() == TeeSheetListView.SLOT_TYPE_LOTTERY && firstSelection.getTees().get(0).getLotteryId() != candidate.getTees().get(0).getLotteryId()) {
                        clearToAdd = false;
                        showInfoDialog("Only same lottery slots can be selectable");

                    } else if (firstSelection.getTees().get(0).getTeeSlotType() == TeeSheetListView.SLOT_TYPE_GROUP_BLOCK && candidate.getTees().get(0).getTeeSlotType() == TeeSheetListView.SLOT_TYPE_GROUP_BLOCK && firstSelection.getTees().get(0).getGroupBlock().getGroupId() != candidate.getTees().get(0).getGroupBlock().getGroupId()) {
                        clearToAdd = false;
                        showInfoDialog("This slot can not select");
                    } else if (firstSelection.getTees().get(0).getTeeSlotType() != candidate.getTees().get(0).getTeeSlotType()) {
                        clearToAdd = false;
                        showInfoDialog("Only same types of slot can be selectable");
                    } else if (firstSelection.getTees().get(0).getCrossOverTimeSlot() != null&& candidate.getTees().get(0).getCrossOverTimeSlot() == null) {
                        clearToAdd = false;
                        showInfoDialog("Only same Crossover slots can be selectable");
                    } else if (firstSelection.getTees().get(0).getCrossOverTimeSlot() == null && candidate.getTees().get(0).getCrossOverTimeSlot() != null) {
                        clearToAdd = false;
                        showInfoDialog("Only same types of slot can be selectable");
                    }


                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clearToAdd;
    }

    /**
     * The bar text reads "1 slot selected" or "3 slots selected"; an empty selection collapses the
     * bar.
     */
    protected void showHideMultiSelection() {
        try {
            if (multipleSelections != null && multipleSelections.size() > 0) {
                if (linMultiSelectionSlots != null && linMultiSelectionSlots.getVisibility() == View.GONE) {
                    expand(linMultiSelectionSlots);
                }

                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(Integer.toString(multipleSelections.size()));
                if (multipleSelections.size() == 1) {
                    stringBuilder.append(" slot ");
                } else {
                    stringBuilder.append(" slots ");
                }
                stringBuilder.append("selected");
                txtSlotInformation.setText(stringBuilder.toString());
            } else {
                if (linMultiSelectionSlots != null && linMultiSelectionSlots.getVisibility() == View.VISIBLE) {
                    collapse(linMultiSelectionSlots);
                    txtSlotInformation.setText("");
                }
            }
            checkIfLongTabEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only request type 0 with a non-null object reaches the adapter.
     */
    @Override
    public void onReceived(Object object, int requestType) {
        // The players chosen in the member search of the inline booking.
        if (object != null && requestType == 0 && adapterTeeSheet != null) {
            adapterTeeSheet.setPlayers(TeeTimeMemberSearchFragment.players(object));
        }
    }

    /**
     * Counts down once per second on handlerCountDown. At 0 seconds it rolls to 59 and borrows a
     * minute, or an hour when minutes are 0. It ends when 00:00:01 would show: the booking start
     * is cleared, the sheet is redrawn and the block is lifted. From 00:01:00, the next tick shows
     * 00:00:59.
     */
    public void startMemberRuleTime(final TTime time) {
        if (time != null) {
            try {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        StringBuilder countdownText = new StringBuilder();
                        if (time.getSeconds() > 0) {
                            time.setSeconds(time.getSeconds() - 1);
                            if (time.getHours() == 0 && time.getMinutes() == 0 && time.getSeconds() == 1) {
                                if (getCourseViewTeeTime() != null) {
                                    getCourseViewTeeTime().setOnlineBookingStartTime(null);
                                    adapterTeeSheet.notifyDataSetChanged();
                                    stopCountDownMemberRule();
                                    return;
                                }
                            }
                        } else if (time.getSeconds() == 0) {
                            // At 00:00:00 the rollback gives 00:59:59, because hours only go down
                            // while above 0.
                            time.setSeconds(59);
                            if (time.getMinutes() > 0) {
                                time.setMinutes(time.getMinutes() - 1);
                            } else {
                                if (time.getMinutes() == 0) {
                                    time.setMinutes(59);
                                    if (time.getHours() > 0) {
                                        time.setHours(time.getHours() - 1);
                                    }
                                }
                            }
                        }
                        countdownText.append("Booking Starts In : ").append(Utilities.getFormmatedDecimals(2, time.getHours())).append(" : ").append(Utilities.getFormmatedDecimals(2, time.getMinutes())).append(" : ").append(Utilities.getFormmatedDecimals(2, time.getSeconds()));
                        txtSection.setText(countdownText.toString());
                        handlerCountDown.postDelayed(runnable, WAIT_TIME_MEMBER_RULE);
                    }
                };
                if(handlerCountDown!=null) {
                    // Only one countdown runs: earlier ticks are removed before the first post.
                    handlerCountDown.removeCallbacksAndMessages(null);
                }
                handlerCountDown.postDelayed(runnable, WAIT_TIME_MEMBER_RULE);
            } catch (Exception e) {
                e.printStackTrace();
                stopCountDownMemberRule();
            }


        }


    }

    /**
     * Tells the server to drop a tee sheet client id; the answer is ignored.
     */
    private void removeClient(int clientId) {
        try {
            teeTimeManager.removeClient(clientId, HomeFragment.MODULE_TEE_TIMES, new OnFetchData() {
                @Override
                public void receivedData(Response response) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the member's reservations for the event and opens its details with the id and those
     * reservations; the event object is sent as the JSON of null. Nothing opens on an invalid
     * answer.
     */
    private void handleEventNavigation(final int eventId) {
        try {
            showLoader();
            EventManager eventManager = new EventManager(getActivity());
            eventManager.loadEventReservationsOfMember(eventId, getMemberId(), new OnFetchData() {
                @Override
                public void receivedData(Response response) {
                    hideLoader();
                    if (response.isValid()) {
                        ArrayList<EventReservation> eventReservations = (ArrayList<EventReservation>) response.getResponse();

                        Bundle bundle = new Bundle();
                        bundle.putString(com.normevo.millreef.dao.Constants.KEY_EVENT, gson.toJson(null));
                        bundle.putString(com.normevo.millreef.dao.Constants.KEY_EVENT_ID, Integer.toString(eventId));
                        bundle.putString("key_event_reservations", gson.toJson(eventReservations));
                        EventDetailsFragment eventDetailsFragment = new EventDetailsFragment();
                        eventDetailsFragment.setArguments(bundle);
                        replaceFragment(eventDetailsFragment);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches from the dropdown to a horizontal list of course buttons, hiding the dropdown
     * parts, and preselects the first course; the adapter gets this fragment as its listener.
     */
    private void populateLocationsAsButtons(ArrayList<Course> listCourses) {
        try {
            if (listCourses != null && !listCourses.isEmpty()) {
                listCourses.get(0).setSelected(true);
                setSelectedCourse(listCourses.get(0));

                linHorizontalLocations.setVisibility(View.VISIBLE);
                linCourseView.setVisibility(View.GONE);
                txtLabelCourse.setVisibility(View.GONE);
                linCourse.setBackgroundColor(Color.parseColor("#00000000"));
                LinearLayoutManager horizontalLayoutManagaer
                        = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

                listHorizontalLocations.setLayoutManager(horizontalLayoutManagaer);

                locationAdapter = new TeeSheetLocationAdapter(listCourses, getActivity(), this,teeSheetNewTheme);
                listHorizontalLocations.setAdapter(locationAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread. Events whose message is null are dropped before the switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WebSocketEvent event) {
        try {
            if (event != null && event.getMessage() != null) {
                Log.e(TeeSheetInfoFragment.class.getSimpleName(), event.getMessage());
            }
            if(event.getMessage()==null){
                return;
            }
            switch (event.getMessageType()) {
                // Inline panel closed: the header comes back, the slot is released and the weather
                // button is restored.
                case DELETE:
                    expand(linTop);
                    adapterTeeSheet.releasePreviousSlot(true);
                    setCustomTopBar(getCustomTopBar());
                    break;
                case SCROLL_TO_POSITION:
                    try{
                        // position is the view id of the last tapped row.
                        recyclerView.smoothScrollToPosition(position);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case LOAD:
                    try {
                        // Marks selectedSlot for the inline panel and redraws its row.
                        selectedSlot.setAddSingleReservation(true);
                        selectedSlot.setShowFragment(true);
                        adapterTeeSheet.notifyItemChanged(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // After 100 ms, scrolls by the row's recorded screen y minus 200 dp from
                // dipToPixels, then clears loading. A row at y 1400 with 200 dp worth 525 px
                // scrolls 875 px. The header collapses at once, and removeCallbacks drops an
                // earlier pending run.
                case LOADED:
                    try {
                        uiHandler.removeCallbacksAndMessages(null);
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (location != null) {
                                    recyclerView.smoothScrollBy(0, (int) (location[1] - Utilities.dipToPixels(getMainActivity(), 200f)));
                                    selectedSlot.setLoading(false);
                                    adapterTeeSheet.notifyItemChanged(position);
                                }
                            }
                        }, 100);
                        collapse(linTop);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REFRESH:
                    try {
                        // The message is the JSON of a RefreshLocation; its y is used as a scroll
                        // distance.
                        locationToScroll = gson.fromJson(event.getMessage(), RefreshLocation.class);
                        if (locationToScroll != null) {
                            recyclerView.smoothScrollBy(0, locationToScroll.getPositionY());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case REFRESH_INDEX:
                   try{
                       // The message is a row index; the sheet scrolls there and reloads after 500
                       // ms, replacing any pending delayed work on uiHandler.
                       setFallBackScrollPosition(Integer.parseInt(event.getMessage()));
                       recyclerView.smoothScrollToPosition(getFallBackScrollPosition());
                       uiHandler.removeCallbacksAndMessages(null);
                       uiHandler.postDelayed(new Runnable() {
                           @Override
                           public void run() {
                               getCourseSlotsFromServer();
                           }
                       }, 500);

                   }catch (Exception e){
                       e.printStackTrace();
                   }
                   break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * EventBus throws on a second register for the same subscriber, so registration is checked
     * first.
     */
    @Override
    public void registerEventBus() {
        try{
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void unRegisterBus() {
        try{
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Date strip adapter; it reads the fragment's mData list for both count and rows.
     */
    public class DatesAdapter extends RecyclerView.Adapter<DatesAdapter.ReviewHolder> {


        String[] data;

        public DatesAdapter(ArrayList<DatesHolder> data) {

        }

        @Override
        public ReviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View v = LayoutInflater.from(context).inflate(R.layout.list_item_horzontal_date_picker, parent, false);
            return new ReviewHolder(v);
        }

        public DatesHolder getItem(int position) {
            return mData == null ? null : mData.get(position);
        }

        @Override
        public void onBindViewHolder(ReviewHolder holder, int position) {

            // Each date text splits on spaces into month, day name and day number, in that order;
            // fewer than three parts throws.
            data = mData.get(position).getDate().split(" ");
            holder.txtDay.setText(data[1]);
            holder.txtMonth.setText(data[0]);
            holder.txtDate.setText(data[2]);

            holder.txtDate.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);

            // The selected date plays the zoom animation.
            if (mData.get(position).isSelected()) {
                holder.txtDate.startAnimation(animZoomIn);
            }

            themeManager.setBackgroundColor(holder.linDividerView, theme.getTypography().getFontColor().getFontBackgroundColor().getColorCode());

        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

         public class ReviewHolder extends RecyclerView.ViewHolder {
             View container, linDividerView;
             private final LinearLayout linRoot;
             private final TextView txtDate;
             protected TextView txtMonth;
             private final TextView txtDay;

             public ReviewHolder(View itemView) {
                 super(itemView);
                 container = itemView;
                 txtMonth = (TextView) itemView.findViewById(R.id.txtMonth);
                 txtDate = (TextView) itemView.findViewById(R.id.txtDate);
                 txtDay = (TextView) itemView.findViewById(R.id.txtDayName);
                 linRoot = (LinearLayout) itemView.findViewById(R.id.linRoot);
                 linDividerView = itemView.findViewById(R.id.linDividerView);
             }
         }
     }

    /**
     * Waits 200 ms off the main thread, then, if the fragment is still attached, scrolls the date
     * strip to selectedPosition and takes that entry's date. It falls back to the first entry when
     * the index is past the end.
     */
    private class SmoothTransactionWait extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (isAdded()) {
                listViewDates.getLayoutManager().smoothScrollToPosition(listViewDates, null, selectedPosition);
                if (mData != null && mData.size() > selectedPosition) {
                    setSelectedDate(mData.get(selectedPosition).getAppDateFormat());
                } else {
                    selectedPosition = 0;
                    setSelectedDate(mData.get(selectedPosition).getAppDateFormat());
                }
                proceedToUpdateIndex = true;

            }
        }
    }

    public enum TeeSheetCellType {
        CELLTEENORMAL
                , CELL4MEMBER, CELL6MEMBER, CELLDETAIL, CELL8MEMBER

    }

}
