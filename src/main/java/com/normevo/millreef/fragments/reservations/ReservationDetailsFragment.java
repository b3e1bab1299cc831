/*
 * Shows and submits a dining reservation, either a new booking at a chosen slot or an existing
 * reservation, with one editable row per guest. onCreate reads the arguments, and then loadViews
 * fills the labels and builds guest rows from the guests list. Rows come back from the member
 * search through onReceived and from the slot screen through onItemClicked. Rows and the guests
 * list are kept in step: each row is tagged with its detail, and group sizes flow through
 * hashMapGroupSizes and groupSizeGuest into the shared picker. Confirm builds a DiningReservation
 * with the owner first and then each named guest, and sends it through DiningManager.
 */
package com.normevo.millreef.fragments.reservations;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.normevo.millreef.R;
import com.normevo.millreef.callbacks.OnFetchData;
import com.normevo.millreef.callbacks.OnItemClickCallback;
import com.normevo.millreef.callbacks.OnReceivedCallBack;
import com.normevo.millreef.coredata.Member;
import com.normevo.millreef.customviews.AnyButtonView;
import com.normevo.millreef.customviews.AnyEditTextView;
import com.normevo.millreef.customviews.AnyTextView;
import com.normevo.millreef.customviews.CustomTopBar;
import com.normevo.millreef.customviews.nextgenpicker.CallbackNextGenPicker;
import com.normevo.millreef.customviews.nextgenpicker.NextGenPicker;
import com.normevo.millreef.dao.Configuration;
import com.normevo.millreef.dao.Response;
import com.normevo.millreef.dao.dining.DiningManager;
import com.normevo.millreef.dao.dining.model.DiningLocation;
import com.normevo.millreef.dao.dining.model.DiningProperties;
import com.normevo.millreef.dao.dining.model.DiningReservation;
import com.normevo.millreef.dao.dining.model.DiningReservationDetail;
import com.normevo.millreef.dao.dining.model.DiningReservationMemberSearch;
import com.normevo.millreef.dao.dining.model.DiningSlot;
import com.normevo.millreef.dao.member.MemberManager;
import com.normevo.millreef.dao.spa.Site;
import com.normevo.millreef.fragments.HomeFragment;
import com.normevo.millreef.fragments.abstracts.BaseFragment;
import com.normevo.millreef.fragments.buddy.share.ChatShareFragment;
import com.normevo.millreef.fragments.dining.DiningMemberSearchFragment;
import com.normevo.millreef.fragments.dining.DiningOldDesignFragment;
import com.normevo.millreef.fragments.search.GeneralBuddiesSearchFragment;
import com.normevo.millreef.model.concierge.ConciergeReservation;
import com.normevo.millreef.model.event.EventChat;
import com.normevo.millreef.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Acts as its own click, touch, result, item and picker listener, so every callback below reads
 * and writes the same fields, chiefly guests, partyOf, hashMapGroupSizes and the rows in
 * linGuestFields.
 */
public class ReservationDetailsFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, OnReceivedCallBack, OnItemClickCallback, CallbackNextGenPicker {
    /**
     * Picker type used both to open the picker for group sizes and to check whether it already
     * shows that type, so a second tap on a group size field hides it instead of reopening it.
     */
    private static final int PICKER_GROUP_SIZES = 1;
    /**
     * Created in onCreate with an empty query; each edit of a guest name field stores the typed
     * text as its query.
     */
    DiningReservationMemberSearch diningReservationMemberSearch;
    @BindView(R.id.lblLocation)
    AnyTextView lblLocation;
    @BindView(R.id.txtAreaValue)
    AnyTextView txtLocationValue;
    @BindView(R.id.lblPartyOf)
    AnyTextView lblPartyOf;
    @BindView(R.id.txtPartyOf)
    AnyTextView txtPartyOf;
    @BindView(R.id.lblDate)
    AnyTextView lblDate;
    @BindView(R.id.txtDate)
    AnyTextView txtDate;
    @BindView(R.id.lblTime)
    AnyTextView lblTime;
    @BindView(R.id.txtTime)
    AnyTextView txtTime;
    @BindView(R.id.lblAddGuestDetails)
    AnyTextView lblAddGuestDetails;
    @BindView(R.id.lblComments)
    AnyTextView lblComments;
    @BindView(R.id.edtComments)
    AnyEditTextView edtComments;
    @BindView(R.id.btnConfirm)
    AnyButtonView btnConfirm;
    @BindView(R.id.imgBtnAddGuests)
    ImageView imgBtnAddGuests;
    @BindView(R.id.scrollParent)
    ScrollView scrollParent;
    @BindView(R.id.txtReservationDetails)
    AnyTextView txtReservationDetails;
    @BindView(R.id.linThreeH1)
    LinearLayout linThreeH1;
    @BindView(R.id.linContent)
    LinearLayout linContent;
    @BindView(R.id.linTwoH1)
    LinearLayout linTwoH1;
    @BindView(R.id.linOneH1)
    LinearLayout linOneH1;
    @BindView(R.id.linGuestFields)
    LinearLayout linGuestFields;
    @BindView(R.id.pickerGeneral)
    LinearLayout pickerGeneral;
    /**
     * Root of the inflated layout, returned from onCreateView; addNewGuests uses its own local row
     * view.
     */
    View view;
    /**
     * Guests in the order they were added, never including the owner. When addNewGuests is given
     * an entry, that same object is tagged on the row's buttons, so edits in the row write
     * straight into the list entry.
     */
    private ArrayList<DiningReservationDetail> guests = new ArrayList<>();
    /**
     * Total headcount with the owner included; the add-guest checks compare it with the guest rows
     * or group sizes plus one for the owner.
     */
    private int partyOf = 1;
    /**
     * Contact-picker fields; contactPicked and contactPickedNew write the picked name and email
     * into them and tag them with a new detail.
     */
    private AutoCompleteTextView textViewNameForContacts;
    private TextView textViewEmailForContacts;
    private ImageView imgButtonToggleEmailContacts;
    /**
     * Also read by the row delete handler as a fallback source of the detail when the row's own
     * tag is null.
     */
    private ImageView imgDeleteContacts;
    private ArrayList<Member> membersSelected = new ArrayList<>();
    /**
     * Adapter of the most recent guest row; each row also keeps its own adapter as its name
     * field's tag, which onRequestSearchQuery reads back.
     */
    private ArrayAdapter adapterNames;
    /**
     * Collects every member returned by name searches; refreshList appends to it and nothing here
     * clears it.
     */
    private ArrayList<Member> memberItems;
    private String TAG = "RESERVATION_DETAILS";
    /**
     * Date sent with a new reservation; it comes from the arguments, from the edited reservation,
     * or from onItemClicked.
     */
    private String dateToSend;
    /**
     * Set only on the new-booking path; it supplies location name and id, date and start time.
     */
    private DiningSlot diningSlot;
    private DiningManager diningManager;
    private MemberManager memberManager;
    /**
     * Set by loadViews to true for a reservation with a positive id; in that mode deleting a guest
     * row also lowers partyOf.
     */
    private boolean editMode;
    /**
     * Non-null when editing; makeDiningReservation then sends this same object with updated fields
     * instead of building a new one.
     */
    private DiningReservation diningReservation;
    private DiningLocation diningLocation;
    /**
     * Parsed from the optional site argument and passed to both member search screens under
     * "dining_ste".
     */
    private Site selectedSite = null;
    private String site;
    private int selectedGroupSizeIndex = 0;
    /**
     * Buddy ids to invite. They come from an edited reservation, or from onReceived when the
     * request code is not 0. They go to the newer search screen and are set on the request when
     * non-null.
     */
    ArrayList<Integer> invitationIds;
    private NextGenPicker nextGenPicker;
    /**
     * Maps each guest detail to the Group Size label of its row, so a picked value lands in the
     * right row; lookups go by the detail's equals and hashCode.
     */
    HashMap<DiningReservationDetail, TextView> hashMapGroupSizes = new HashMap<>();
    /**
     * Headcount not yet given to anyone, recomputed from scratch by each manageGroupSizes call.
     */
    private int totalRemaining;
    /**
     * Guest whose group size field was tapped last; applyPickedGroupSize writes the picked value
     * into it.
     */
    private DiningReservationDetail groupSizeGuest;
    /**
     * Optional; group size fields appear only when this and diningLocation are both set and the
     * location shows a head count.
     */
    private DiningProperties diningProperties;

    /**
     * Returns a fragment with no arguments; unless arguments are set before onCreate runs, the
     * slot, location and reservation stay unset.
     */
    public static BaseFragment newInstance() {
        return new ReservationDetailsFragment();
    }

    /**
     * Returns the first email address of the given contact id, with addresses sorted in the
     * locale's order, or null when the contact has none; the cursor is closed before returning.
     */
    public static String getEmail(Context c, long id) {
        Uri uri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Email._ID, ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactsContract.CommonDataKinds.Email.DATA, ContactsContract.CommonDataKinds.Email.TYPE};
        String selection = ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = '" + id + "'";
        String sortOrder = ContactsContract.CommonDataKinds.Email.DATA + " COLLATE LOCALIZED ASC";

        Cursor cursor = c.getContentResolver().query(uri, projection, selection, null, sortOrder);
        String result = null;
        // The column index is read before moving; moveToNext from the start position lands on the
        // first row, if any.
        int dataIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
        if (cursor.moveToNext()) {
            result = cursor.getString(dataIndex);
        }
        cursor.close();
        return result;
    }

    /**
     * Reads every argument before any view exists, so loadViews can rely on the slot, location,
     * reservation and partyOf being set.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        memberItems = new ArrayList<>();
        diningManager = new DiningManager(getActivity());
        memberManager = new MemberManager(getActivity());
        if (getArguments() != null) {
            String diningReservationObject = getArguments().getString("KEY_DINING_RESERVATION");
            // A reservation JSON selects the edit path; without it the arguments describe a new
            // booking at a chosen slot.
            if (diningReservationObject == null) {


                String diningSlotObject = getArguments().getString(DiningOldDesignFragment.KEY_DINING_SLOT);
                String diningLocationJson = getArguments().getString(DiningOldDesignFragment.KEY_DINING_DINING_LOCATION_SLOT);
                dateToSend = getArguments().getString(DiningOldDesignFragment.KEY_DINING_SELECTED_DATE);
                // getInt gives 0 when the key is missing, so a slot booking without a count gets
                // partyOf 0 and the add-guest button stays disabled.
                partyOf = getArguments().getInt("key_no_of_people");
                if (getArguments().containsKey(DiningOldDesignFragment.KEY_DINING_SELECTED_SITE)) {
                    site = getArguments().getString(DiningOldDesignFragment.KEY_DINING_SELECTED_SITE);
                }

                // Location and slot arrive as JSON strings and are parsed with the shared gson;
                // the site is parsed only when its key was present.
                setDiningLocation(gson.fromJson(diningLocationJson, DiningLocation.class));
                setDiningSlot(gson.fromJson(diningSlotObject, DiningSlot.class));
                if (site != null) {
                    setSelectedSite(gson.fromJson(site, Site.class));
                }
            } else {
                setDiningReservation(gson.fromJson(diningReservationObject, DiningReservation.class));
                // Invitations, location, date and party size all come from the saved reservation;
                // diningSlot stays null on this path.
                invitationIds = getDiningReservation().getInvitedBuddyIds();
                setDiningLocation(getDiningReservation().getDiningLocation());
                dateToSend = diningReservation.getDate();
                partyOf = diningReservation.getPartySize();
            }

            // Created on both paths, but only when arguments exist; the name watchers later set
            // its query.
            diningReservationMemberSearch = new DiningReservationMemberSearch("", 3);
            // Dining properties are optional and decide, together with the location, whether rows
            // show a group size field.
            if (getArguments().containsKey("KEY_DINING_PROPERTIES")) {
                diningProperties = gson.fromJson(getArguments().getString("KEY_DINING_PROPERTIES"), DiningProperties.class);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife binds every @BindView field to this inflated view, so those fields are
        // usable only after this point.
        view = inflater.inflate(R.layout.fragment_reservation_details, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are filled here rather than in onCreateView, once binding has finished and the
        // view exists.
        loadViews();
    }

    /**
     * Fills header, location, date, time and guest rows from the existing reservation or from the
     * slot, then decides whether the add-guest button starts enabled.
     */
    private void loadViews() {
        scrollParent.setOnTouchListener(this);
        // Default header naming the signed-in member; the edit path replaces it with the
        // reservation's member name.
        txtReservationDetails.setText("Reservation for " + Configuration.getInstance().getMember().getFullName());
        boolean isAddGuestEnable;
        // A positive reservation id marks an existing booking; anything else takes the slot path
        // below.
        if (getDiningReservation() != null && getDiningReservation().getReservationId() > 0) {
            txtReservationDetails.setText("Reservation for " + getDiningReservation().getMemberName());
            if (!getDiningReservation().isEditable()) {
                // A read-only reservation hides confirm and locks input, but its data is still
                // shown below.
                applyViewOnlyMode();
            }
            setEditMode(true);
            btnConfirm.setText("Update");
            txtLocationValue.setText(getDiningReservation().getLocationName());
            // Dates are parsed with the MM/dd/yyyy pattern and shown as a short weekday, month and
            // day.
            txtDate.setText(Utilities.getFormattedDate(getDiningReservation().getDate(), "MM/dd/yyyy", "EEE, MMM dd"));
            txtTime.setText(getDiningReservation().getStartTime());
            edtComments.setText(getDiningReservation().getMemberComments());
            // Details include the owner, so more than one means at least one guest. Each non-owner
            // detail is added to guests before its row is built, because addNewGuests tags the row
            // with index guests.size() - 1.
            if (getDiningReservation().getDiningReservationDetails() != null && getDiningReservation().getDiningReservationDetails().size() > 1) {
                for (DiningReservationDetail diningReservationDetail : getDiningReservation().getDiningReservationDetails()) {
                    if (!diningReservationDetail.isReservationOwner()) {
                        guests.add(diningReservationDetail);
                        addNewGuests(diningReservationDetail);
                    }
                }
            }
            // Guests can still be added while details are fewer than the party size. For example,
            // a party of 4 with the owner and 2 guests has 3 details, so adding stays enabled.
            if (getDiningReservation().getDiningReservationDetails() == null || getDiningReservation().getDiningReservationDetails().size() < getPartyOf()) {
                isAddGuestEnable = true;
            } else {
                isAddGuestEnable = false;
            }
        } else {
            setEditMode(false);
            txtLocationValue.setText(getDiningSlot().getLocationName());
            txtDate.setText(Utilities.getFormattedDate(getDiningSlot().getDate(), "MM/dd/yyyy", "EEE, MMM dd"));
            txtTime.setText(getDiningSlot().getStartTime());
            // For a new booking, any party above one leaves room for guests.
            if (getPartyOf() > 1) {
                isAddGuestEnable = true;
            } else {
                isAddGuestEnable = false;
            }
        }
        txtPartyOf.setText(Utilities.getFormmatedDecimals(1, getPartyOf()));
        imgBtnAddGuests.setImageDrawable(getDrawable(R.drawable.ic_add_guest));
        // The same image is used in both states; only the enabled flag and the colour filter
        // differ.
        if (!isAddGuestEnable) {
            imgBtnAddGuests.setEnabled(false);
            themeManager.applyIconsColorFilterDisabled(imgBtnAddGuests);
        } else {
            imgBtnAddGuests.setEnabled(true);
            themeManager.applyIconsColorFilter(imgBtnAddGuests, theme.getTypography().getFontColor().getFontSecondaryColor().getColorCode());
        }
        // On either change of the comment field's focus, the scroll view scrolls to its bottom.
        edtComments.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e("Comment field focus", hasFocus + "");
                if (scrollParent != null) {
                    scrollParent.smoothScrollTo(0, scrollParent.getBottom());
                }
            }
        });
        // One picker is created per view and placed in pickerGeneral; every group size field
        // reuses it by switching its type.
        nextGenPicker = new NextGenPicker(getActivity(), this, pickerGeneral);
        pickerGeneral.addView(nextGenPicker);
    }

    /**
     * Hides confirm, the top bar's right icon and the add-guest button, and locks the comment
     * field. Exceptions are caught and printed, so they never propagate into loadViews.
     */
    private void applyViewOnlyMode() {
        try {
            btnConfirm.setVisibility(View.GONE);
            if (getCustomTopBar() != null) {
                getCustomTopBar().hideRightIcon();
            }
            imgBtnAddGuests.setEnabled(false);
            imgBtnAddGuests.setVisibility(View.GONE);
            edtComments.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both buttons route to onClick, which dispatches on the view id.
     */
    @Override
    protected void setEventListeners() {
        btnConfirm.setOnClickListener(this);
        imgBtnAddGuests.setOnClickListener(this);
    }


    /**
     * Themes the static labels and containers; guest rows are themed separately as addNewGuests
     * builds them.
     */
    @Override
    protected void applyFragmentTheme() {
        themeManager.applyB1TextStyle(txtReservationDetails);
        ArrayList<Object> listB1TextsBold = new ArrayList<>();
        listB1TextsBold.add(lblLocation);
        listB1TextsBold.add(lblPartyOf);
        listB1TextsBold.add(lblDate);
        listB1TextsBold.add(lblTime);
        listB1TextsBold.add(txtPartyOf);
        listB1TextsBold.add(txtDate);
        listB1TextsBold.add(txtTime);
        listB1TextsBold.add(edtComments);
        listB1TextsBold.add(txtLocationValue);
        listB1TextsBold.add(lblComments);
        themeManager.applyGroupPrimaryFontColor(listB1TextsBold);

        themeManager.applySecondaryColor(txtReservationDetails);
        themeManager.applySecondaryColor(linTwoH1);
        themeManager.applyPrimaryColor(linContent);
        themeManager.applyH2ViewStyle(linThreeH1);
        themeManager.applySecondaryFontColor(txtReservationDetails);
        themeManager.applySecondaryFontColor(lblAddGuestDetails);
        themeManager.setShapeBackgroundColorEditText(edtComments.getBackground(), theme.getPalette().getDividerColor().getColorCode());
    }

    public DiningLocation getDiningLocation() {
        return diningLocation;
    }

    public void setDiningLocation(DiningLocation diningLocation) {
        this.diningLocation = diningLocation;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The class's simple name is passed so the bottom menu is set up for this screen.
        handleBottomMenu(ReservationDetailsFragment.class.getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(ReservationDetailsFragment.class.getSimpleName(), "ON DESTROY VIEW");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(ReservationDetailsFragment.class.getSimpleName(), "ON DESTROY");
    }

    /**
     * Three cases: no reservation hides the notification icon; an editable one gets an edit icon
     * that calls handleReservationEdit; any other has its right icons hidden. The title is set in
     * every case.
     */
    @Override
    public void setCustomTopBar(CustomTopBar topBar) {
        super.setCustomTopBar(topBar);
        if (getDiningReservation() == null) {
            topBar.hideNotificationIcon();
        } else if (getDiningReservation().isEditable()) {
            topBar.setRightMenuClickListener(R.drawable.ic_edit_black_24dp, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleReservationEdit();
                }
            });
        } else {
            topBar.hideRightIcons();
        }
        topBar.setTitle("Reservation Details");
    }

    /**
     * Sends the current reservation as JSON under the key onCreate reads, opens the slot screen
     * and sets this fragment as its target with request code 0.
     */
    public void handleReservationEdit() {

        Bundle bundle = new Bundle();
        bundle.putString("KEY_DINING_RESERVATION", gson.toJson(getDiningReservation()));
        DiningOldDesignFragment diningOldDesignFragment = new DiningOldDesignFragment();
        diningOldDesignFragment.setArguments(bundle);
        diningOldDesignFragment.setTargetFragment(this, 0);
        replaceFragment(diningOldDesignFragment);

    }

    /**
     * Applies a changed DiningReservation: copies date and size, refreshes the labels and trims to
     * the new size. When there are more details than partyOf, the trailing details, guests and
     * rows are dropped; for example, 5 details with partyOf 3 removes 2 of each.
     */
    @Override
    public void onItemClicked(Object object) {
        if (object instanceof DiningReservation) {
            setDiningReservation((DiningReservation) object);
            setDateToSend(getDiningReservation().getDate());
            setPartyOf(getDiningReservation().getPartySize());
            txtLocationValue.setText(getDiningReservation().getLocationName());
            txtPartyOf.setText(Utilities.getFormmatedDecimals(1, getPartyOf()));
            txtDate.setText(Utilities.getFormattedDate(getDiningReservation().getDate(), "MM/dd/yyyy", "EEE, MMM dd"));
            txtTime.setText(getDiningReservation().getStartTime());
            int detailsSize = 0;
            if(getDiningReservation().getDiningReservationDetails()!=null){
                detailsSize = getDiningReservation().getDiningReservationDetails().size();
            }
            if (detailsSize > partyOf) {
                int difference = getDiningReservation().getDiningReservationDetails().size() - partyOf;
                for (int i = 0; i < difference; i++) {
                    getDiningReservation().getDiningReservationDetails().remove(getDiningReservation().getDiningReservationDetails().size() - 1);
                    guests.remove(guests.size() - 1);
                    // After the last guest is removed, guests.size() equals that guest's former
                    // index, which is its row's index while rows and guests stay in step.
                    linGuestFields.removeViewAt(guests.size());
                }
            }
            // The button is rechecked because partyOf and the guest count may both have changed.
            checkCapacity();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConfirm:
                // Confirm sends the reservation only when validationFields returns true.
                if (validationFields()) {
                    makeDiningReservation();
                }
                break;
            case R.id.imgBtnAddGuests:
                addGuestsFromMemberSearch();
                break;
            default:
                break;
        }

    }

    /**
     * Opens a member search only while headcount remains, passing the current guests as members
     * and partyOf - 1 as the limit. A settings flag picks the newer screen, which also gets the
     * invitation ids. Both screens target this fragment with request code 0, the code onReceived
     * treats as a member list.
     */
    private void addGuestsFromMemberSearch() {
        if (validatePartySize()) {
            Bundle bundle = new Bundle();
            ArrayList<Member> members = new ArrayList<>();
            for (DiningReservationDetail guest : guests) {
                members.add(guest.memberDetail());
            }
            if (prefHelper.getSettingsConfiguration() != null && prefHelper.getSettingsConfiguration().isShowNewView()) {
                // The owner counts toward partyOf, so at most partyOf - 1 members can be chosen.
                bundle.putInt("no_of_members", partyOf - 1);
                bundle.putString("KEY_MEMBER", gson.toJson(members));
                if (getSelectedSite() != null) {
                    bundle.putString("dining_ste", gson.toJson(getSelectedSite()));
                }
                bundle.putString("invitation_ids", gson.toJson(invitationIds));
                GeneralBuddiesSearchFragment memberSearchFragment = new GeneralBuddiesSearchFragment();
                memberSearchFragment.setTargetFragment(this, 0);
                memberSearchFragment.setArguments(bundle);
                replaceFragment(memberSearchFragment);
            } else {
                bundle.putInt("no_of_members", partyOf - 1);
                bundle.putString("KEY_MEMBER", gson.toJson(members));
                if (getSelectedSite() != null) {
                    bundle.putString("dining_ste", gson.toJson(getSelectedSite()));
                }
                DiningMemberSearchFragment memberSearchFragment = new DiningMemberSearchFragment();
                memberSearchFragment.setTargetFragment(this, 0);
                memberSearchFragment.setArguments(bundle);
                replaceFragment(memberSearchFragment);
            }
        }
    }

    /**
     * Sums each guest's group size, adds one for the owner and allows another guest only while
     * that total is below partyOf. For example, partyOf 6 with guests sized 2 and 2 gives 5, so
     * true; one more guest of size 1 gives 6, so false.
     */
    private boolean validatePartySize() {
        int guestsPartySize = 0;
        try {
            if (guests != null && !guests.isEmpty()) {
                for (DiningReservationDetail diningReservationDetail : guests) {
                    guestsPartySize += diningReservationDetail.getIndividualPartySize();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return guestsPartySize + 1 < partyOf;
    }

    private boolean validationFields() {
        return true;
    }

    public DiningSlot getDiningSlot() {
        return diningSlot;
    }

    public void setDiningSlot(DiningSlot diningSlot) {
        this.diningSlot = diningSlot;
    }

    public int getPartyOf() {
        return partyOf;
    }

    public void setPartyOf(int partyOf) {
        this.partyOf = partyOf;
    }

    public String getDateToSend() {
        return dateToSend;
    }

    public void setDateToSend(String dateToSend) {
        this.dateToSend = dateToSend;
    }


    /**
     * Uses the edited reservation or builds a new one from the slot. The owner's detail is always
     * first: detail 0 of the edited reservation, or a new owner detail. A copy of each named guest
     * follows, and then the request is sent.
     */
    private void makeDiningReservation() {
        try {
            ArrayList<DiningReservationDetail> details = new ArrayList<>();
            Member member = Configuration.getInstance().getMember();
            DiningReservation diningReservation;
            if (getDiningReservation() != null) {
                diningReservation = getDiningReservation();
                details.add(getDiningReservation().getDiningReservationDetails().get(0));
            } else {
                diningReservation = new DiningReservation();
                diningReservation.setMemberId(member.getMemberId());
                diningReservation.setMemberName(member.getFullName());
                diningReservation.setDate(dateToSend);
                // parseInt throws on a non-numeric location id; the catch below then shows the
                // generic failure message and no request is sent.
                diningReservation.setLocationId(Integer.parseInt(diningSlot.getLocationId()));
                // A new reservation is sent with id 0, matching the positive-id test loadViews
                // uses to spot existing ones.
                diningReservation.setReservationId(0);
                diningReservation.setSequenceNumber("");
                diningReservation.setStartTime(getDiningSlot().getStartTime());
                if (getDiningLocation() != null) {
                    diningReservation.setDiningLocation(getDiningLocation());
                }
                //Add first member that is owner of reservation
                DiningReservationDetail ownerDetail = new DiningReservationDetail();
                ownerDetail.setEmail(member.getEmail());
                ownerDetail.setPhoneNumber(member.getHomePhone());
                ownerDetail.setMemberId(diningReservation.getMemberId());
                ownerDetail.setName(diningReservation.getMemberName());
                ownerDetail.setReservationDetailId(0);
                ownerDetail.setReservationOwner(true);
                ownerDetail.setSendEmailNotification(true);
                details.add(ownerDetail);
            }
            if (invitationIds != null) {
                diningReservation.setInvitedBuddyIds(invitationIds);
            }

            // Guest count and party size are both set to the full headcount, owner included.
            diningReservation.setGuestCount(getPartyOf());
            diningReservation.setPartySize(getPartyOf());
            diningReservation.setMemberComments(getText(edtComments));
            diningReservation.setUserId(member.getMemberId());
            diningReservation.setUserType(2);

            //Now add guest members in reservation

            for (DiningReservationDetail guest : guests) {
                // Rows with no name are skipped. The request gets new detail objects, separate
                // from the ones tagged on the rows.
                if (guest != null && guest.getName() != null && !guest.getName().isEmpty()) {
                    DiningReservationDetail perGuestDetail = new DiningReservationDetail();
                    perGuestDetail.setEmail(guest.getEmail());
                    perGuestDetail.setPhoneNumber(guest.getPhoneNumber());
                    perGuestDetail.setMemberId(guest.getMemberId());
                    perGuestDetail.setName(guest.getName());
                    perGuestDetail.setReservationDetailId(guest.getReservationDetailId());
                    perGuestDetail.setReservationOwner(false);
                    perGuestDetail.setSendEmailNotification(guest.isSendEmailNotification());
                    perGuestDetail.setIndividualPartySize(guest.getIndividualPartySize());
                    details.add(perGuestDetail);
                }
            }
            diningReservation.setDiningReservationDetails(details);
            showLoader();
            // The callback has three outcomes. A valid ConciergeReservation offers Share or Ok
            // when buddies are enabled, otherwise an info dialog and back. Any other valid
            // response shows the message and goes back. An invalid response shows the message and
            // stays here.
            diningManager.reserveDiningLocations(diningReservation, new OnFetchData() {
                @Override
                public void receivedData(final Response response) {
                    hideLoader();
                    if (response.isValid()) {
                        if (response.getResponse() instanceof ConciergeReservation) {
                            final ConciergeReservation conciergeReservation = (ConciergeReservation) response.getResponse();

                            if (getMainActivity().isBuddyEnabled()) {
                                getMainActivity().showDialog(response.getResponseMessage(), "Share", "Ok", new OnItemClickCallback() {
                                    @Override
                                    public void onItemClicked(Object object) {
                                        // The dialog reports its choice as a Boolean; true opens
                                        // the chat share screen for this reservation id in the
                                        // dining module, and false goes back.
                                        if ((Boolean) object) {
                                            replaceFragment(ChatShareFragment.newInstance(new EventChat(0, conciergeReservation.getReservationId()), HomeFragment.MODULE_DINING));
                                        } else {
                                            onBackPressed();
                                        }
                                    }
                                });
                            } else {
                                showInfoDialog(response.getResponseMessage(), new OnItemClickCallback() {
                                    @Override
                                    public void onItemClicked(Object object) {
                                        onBackPressed();
                                    }
                                });
                            }
                        } else {
                            showInfoDialog(response.getResponseMessage(), new OnItemClickCallback() {
                                @Override
                                public void onItemClicked(Object object) {
                                    onBackPressed();
                                }
                            });
                        }
                    } else {
                        showInfoDialog(response.getResponseMessage());
                    }
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
            showInfoDialog("Unable to create reservation");
        }
    }


    /**
     * Inflates one guest row, themes it and wires its name, email, notification toggle, delete and
     * group size controls to the given detail. The row is then appended to linGuestFields with an
     * expand animation, and the add button is updated.
     */
    public void addNewGuests(DiningReservationDetail diningReservationDetail) {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; linGuestFields supplies the layout params when the row is
        // added at the end.
        View view = layoutInflater.inflate(R.layout.list_item_add_guests, null);
        ImageView imgDelete = (ImageView) view.findViewById(R.id.imgCancel);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relRoot);
        AnyTextView txtName = (AnyTextView) view.findViewById(R.id.txtName);
        AnyTextView txtGroupSize = (AnyTextView) view.findViewById(R.id.txtGroupSize);
        AnyEditTextView txtEmail = (AnyEditTextView) view.findViewById(R.id.txtEmail);
        ImageView imgButtonToggleEmail = (ImageView) view.findViewById(R.id.imgButtonToggleEmail);
        View viewDivider = view.findViewById(R.id.viewDivider);
        AnyTextView lblEmailNotifications = (AnyTextView) view.findViewById(R.id.lblEmailNotifications);
        Drawable drawable = getDrawable(R.drawable.ic_under_line_field);
        txtName.setBackground(themeManager.getColoredDrawable(drawable, theme.getPalette().getDividerColor().getColorCode()));
        themeManager.applyBackgroundTintListEditText(txtEmail);
        themeManager.applyPrimaryColor(relativeLayout);
        themeManager.applyBackgroundTintListEditText(txtName);
        themeManager.applyBackgroundTintListEditText(txtGroupSize);
        themeManager.applyPrimaryFontColor(txtName);
        themeManager.applyPrimaryFontColor(txtGroupSize);
        themeManager.applyPrimaryFontColor(txtEmail);
        themeManager.applyIconsColorFilter(imgDelete, theme.getTypography().getFontColor().getFontPrimaryColor().getColorCode());
        themeManager.applyPrimaryFontColor(lblEmailNotifications);
        themeManager.applyDividerColor(viewDivider);
        // Tapping the name opens the member search, the same path as the add-guest button.
        txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addGuestsFromMemberSearch();
            }
        });
        // Callers add the guest to guests before calling this method, so size() - 1 is this row's
        // index in guests when it is made. Both text watchers below write into the row's own guest,
        // the one tagged on imgDelete, so a deleted row before it does not shift them.
        lblEmailNotifications.setTag(guests.size() - 1);
        // A null argument gets a fresh detail; it is tagged on the row but never put in guests.
        if (diningReservationDetail == null) {
            diningReservationDetail = new DiningReservationDetail();
        } else {
            txtName.setText(diningReservationDetail.getName());
            txtEmail.setText(diningReservationDetail.getEmail());
            if (diningReservationDetail.isSendEmailNotification()) {
                imgButtonToggleEmail.setImageDrawable(getDrawable(R.drawable.ic_switch_on));
            } else {
                imgButtonToggleEmail.setImageDrawable(getDrawable(R.drawable.ic_switch_off));
            }
        }
        imgButtonToggleEmail.setTag(diningReservationDetail);
        imgDelete.setTag(diningReservationDetail);
        // Each row gets its own one-item adapter, kept as the name field's tag so
        // onRequestSearchQuery can find that row's adapter.
        String[] array = {""};
        adapterNames = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, array);
        txtName.setTag(adapterNames);
        themeManager.applyB1TextStyle(txtName);
        themeManager.applyB1TextStyle(txtEmail);
        themeManager.applyPrimaryFontColor(txtName);
        themeManager.applyPrimaryFontColor(txtEmail);
        // Group size fields show only when dining properties and a location are both set and the
        // location shows a head count; in every other case the field is hidden.
        if (diningProperties != null && diningLocation != null) {
            if (diningLocation.isShowHeadCount()) {
                hashMapGroupSizes.put(diningReservationDetail, txtGroupSize);
                txtGroupSize.setVisibility(View.VISIBLE);
                txtGroupSize.setTag(diningReservationDetail);
                // For example, a guest with individual size 3 shows Group Size: 3.
                txtGroupSize.setText("Group Size: " + Integer.toString(diningReservationDetail.getIndividualPartySize()));
                txtGroupSize.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap while the picker already shows group sizes closes it rather than
                        // reopening it for this row.
                        if (nextGenPicker.getType() == PICKER_GROUP_SIZES) {
                            nextGenPicker.hidePicker();
                        } else {
                            // The detail that owns the tapped row is remembered in
                            // groupSizeGuest. applyPickedGroupSize writes the picked value
                            // back to that detail and to its text view in hashMapGroupSizes.
                            groupSizeGuest = (DiningReservationDetail) v.getTag();
                            manageGroupSizes(partyOf, groupSizeGuest);
                        }
                    }
                });
            } else {
                txtGroupSize.setVisibility(View.GONE);
            }
        } else {
            txtGroupSize.setVisibility(View.GONE);
        }
        txtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the email runs the toggle's click handler, which then applies its name
                // and email checks to the empty address.
                if (s.toString().equalsIgnoreCase("")) {
                    imgButtonToggleEmail.performClick();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the row's own detail through the delete button's tag, so the typed email
                // is saved into that detail.
                DiningReservationDetail guest = (DiningReservationDetail) imgDelete.getTag();
                if (guest != null) {
                    guest.setEmail(getText(txtEmail));
                }
            }
        });
        txtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each name change updates the search query and copies the current name and email
                // into this row's guest. The row's buttons are then re-tagged with
                // that guest.
                diningReservationMemberSearch.setQuery(s.toString());
                DiningReservationDetail guest = (DiningReservationDetail) imgDelete.getTag();
                guest.setName(getText(txtName));
                guest.setEmail(getText(txtEmail));
                // indexOf returns -1 for a row whose detail is not in guests.
                guest.setIndex(guests.indexOf(guest));
                imgButtonToggleEmail.setTag(guest);
                imgDelete.setTag(guest);
                txtEmail.setTag(guest);
            }
        });
        // Takes the detail to remove from the row's tag, or from the contact-picker delete button
        // when that tag is null. It starts the collapse and leaves the row and list removal to
        // RemoveView after its delay. In edit mode the party size drops by one at once.
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiningReservationDetail guestToDelete = (DiningReservationDetail) imgDelete.getTag();
                if (guestToDelete == null && imgDeleteContacts != null) {
                    guestToDelete = (DiningReservationDetail) imgDeleteContacts.getTag();
                }
                collapse(view);
                new RemoveView(guestToDelete, linGuestFields, view).execute();
                if (isEditMode()) {
                    partyOf--;
                    // Shown as a plain integer here, unlike the formatted value used in loadViews
                    // and onItemClicked.
                    txtPartyOf.setText(Integer.toString(getPartyOf()));
                }
            }
        });
        // Needs a name and a valid email; the guest's notification flag and switch icon are then
        // flipped. With an invalid email the guest is marked invalid, the flag is left alone and
        // the email field gets focus.
        imgButtonToggleEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getText(txtName).equalsIgnoreCase("")) {
                    DiningReservationDetail guest = (DiningReservationDetail) imgButtonToggleEmail.getTag();
                    if (isValidEmaill(getText(txtEmail))) {
                        if (!getText(txtName).equalsIgnoreCase("")) {
                            guest.setValidEmail(true);
                            if (guest.isSendEmailNotification()) {
                                guest.setSendEmailNotification(false);
                                imgButtonToggleEmail.setImageDrawable(getDrawable(R.drawable.ic_switch_off));
                            } else {
                                if (guest.isValidEmail()) {
                                    guest.setSendEmailNotification(true);
                                    imgButtonToggleEmail.setImageDrawable(getDrawable(R.drawable.ic_switch_on));
                                }
                            }
                        } else {
                            txtName.requestFocus();
                            showInfoDialog("Please enter guest name");
                        }
                    } else {
                        txtEmail.requestFocus();
                        guest.setValidEmail(false);
                        showInfoDialog("Please enter valid email");
                    }
                } else {
                    showInfoDialog("Please enter guest name");
                }
            }
        });
        // The row is added hidden and then expanded, so it animates open. checkCapacity then
        // counts the guest the caller already put in guests.
        linGuestFields.addView(view);
        view.setVisibility(View.GONE);
        expand(view);
        view.requestFocus();
        checkCapacity();
        // For a read-only reservation every input in the row is disabled after it is built.
        if (isEditMode() && getDiningReservation() != null && !getDiningReservation().isEditable()) {

            txtEmail.setEnabled(false);
            txtName.setEnabled(false);
            imgDelete.setEnabled(false);
            txtGroupSize.setEnabled(false);
            imgButtonToggleEmail.setEnabled(false);
        }
    }

    /**
     * Offers sizes from 1 up to the guest's current size plus the headcount nobody has yet. For
     * example, partyOf 8 with guests sized 2 and 3 gives 2 + 3 + 1 owner = 6, so 2 remain; tapping
     * the size-2 guest offers 1 to 4, with index 1 (size 2) selected.
     */
    private void manageGroupSizes(int partyOf, DiningReservationDetail guest) {
        try {
            totalRemaining = 0;
            // With no guests totalRemaining stays 0, so only the guest's own size is offered.
            if (guests != null && !guests.isEmpty()) {
                for (DiningReservationDetail diningReservationDetail : guests) {
                    totalRemaining += diningReservationDetail.getIndividualPartySize();
                }
                totalRemaining += 1;
                totalRemaining = partyOf - totalRemaining;
            }
            int remaining = guest.getIndividualPartySize() + totalRemaining;
            // When nothing remains above zero, no picker is shown.
            if (remaining > 0) {
                String[] groupSizes = new String[remaining];
                for (int i = 0; i < remaining; i++) {
                    groupSizes[i] = Integer.toString(i + 1);
                }
                showAvailableGroupSizes(groupSizes, guest.getIndividualPartySize() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts rows, not group sizes: the add button is enabled while guests are fewer than partyOf
     * - 1. For example, partyOf 4 keeps it enabled with 0, 1 or 2 guests and disables it at 3.
     */
    private void checkCapacity() {
        if (guests.size() < partyOf - 1) {
            imgBtnAddGuests.setEnabled(true);
            imgBtnAddGuests.setImageDrawable(getDrawable(R.drawable.ic_add_guest));
            themeManager.applyIconsColorFilter(imgBtnAddGuests, theme.getTypography().getFontColor().getFontPrimaryColor().getColorCode());
        } else {
            imgBtnAddGuests.setEnabled(false);
            imgBtnAddGuests.setImageDrawable(getDrawable(R.drawable.ic_add_guest));
            themeManager.applyIconsColorFilterDisabled(imgBtnAddGuests);
        }
    }


    /**
     * Collapses a visible view and expands any other.
     */
    private void simpleShowHide(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            collapse(view);
        } else {
            expand(view);
        }
    }

    /**
     * Loads members for the search and, when the text view still carries its row's adapter as tag,
     * fills its suggestions. Invalid responses change nothing.
     */
    private void onRequestSearchQuery(final AutoCompleteTextView textView, DiningReservationMemberSearch diningReservationMemberSearch, final boolean isEmail) {
       memberManager.loadMembersForDiningReservation(diningReservationMemberSearch, new OnFetchData() {
          @Override
          public void receivedData(Response response) {
             if (response.isValid()) {
                if (textView.getTag() instanceof ArrayAdapter) {
                   adapterNames = (ArrayAdapter) textView.getTag();
                   ArrayList<Member> members = (ArrayList<Member>) response.getResponse();
                   refreshList(members, textView);
                }
             }
          }
       });
  }

    /**
     * Adds the found members to memberItems and gives the field a new adapter listing their online
     * names. With no results and some typed text, that text becomes the name of the last entry in
     * guests.
     */
    private void refreshList(ArrayList<Member> members, AutoCompleteTextView textView) {
        if (members != null && !members.isEmpty()) {
            getMemberItems().addAll(members);
            String array[] = new String[members.size()];
            if (array.length > 0) {
                for (int i = 0; i < array.length; i++) {
                    array[i] = members.get(i).getOnlineName();
                }
                adapterNames.addAll(array);
                adapterNames = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, array);
                textView.setAdapter(adapterNames);
                adapterNames.notifyDataSetChanged();
            }
        } else {
            if (!getText(textView).equalsIgnoreCase("")) {
                DiningReservationDetail guest = guests.get(guests.size() - 1);
                guest.setName(getText(textView));
            }
        }

    }

    public ArrayList<Member> getMemberItems() {
        return memberItems;
    }

    public void setMemberItems(ArrayList<Member> memberItems) {
        this.memberItems = memberItems;
    }

    public DiningReservation getDiningReservation() {
        return diningReservation;
    }

    public void setDiningReservation(DiningReservation diningReservation) {
        this.diningReservation = diningReservation;
    }

    /**
     * Hides the keyboard on touch-down in the scroll view; returning false lets the scroll view
     * still handle the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideKeyboard();
        }

        return false;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Opens the system phone-contact picker; its result arrives in onActivityResult under request
     * code 4000.
     */
    public void pickContact(View v) {
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(contactPickerIntent, 4000);
    }

    /**
     * Only a successful result with code 4000 is handled; any other result code is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 4000:
                    contactPicked(data);
                    showEmail(data);
                    break;
            }
        } else {
            Log.e("MainActivity", "Failed to pick contact");
        }
    }

    /**
     * Reads the display name from the picked phone row, looks up the contact's email through
     * retrieveMailId and fills the contact fields. A new detail holding both values is then tagged
     * on those fields and their buttons. Exceptions are caught and printed.
     */
    private void contactPicked(Intent data) {
        try {
            // Query the content provider for the picked contact
            Uri contactUri = data.getData();
            Cursor cursor = getActivity().getContentResolver().query(contactUri, null, null, null, null);

            cursor.moveToFirst();

            int numberColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int nameColumn = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            int emailColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
            cursor.getString(numberColumn);
            String name = cursor.getString(nameColumn);
            cursor.getString(emailColumn);
            cursor.close();
            textViewNameForContacts.setText(name);
            textViewEmailForContacts.setText(retrieveMailId(getActivity(), contactUri));
            DiningReservationDetail guest = new DiningReservationDetail();
            guest.setName(getText(textViewNameForContacts));
            guest.setEmail(getText(textViewEmailForContacts));
            textViewNameForContacts.setTag(guest);
            textViewEmailForContacts.setTag(guest);
            imgButtonToggleEmailContacts.setTag(guest);
            imgDeleteContacts.setTag(guest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Resolves the contact id of the picked phone row first and then returns its first email
     * address, or null when there is none. Both cursors are closed before returning.
     */
    public String retrieveMailId(Context ctx, Uri contactUri) {
        String emailAddress = null;
        String contactId = null;
        Cursor cursorID = ctx.getContentResolver().query(contactUri, new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID}, null, null, null);
        if (cursorID != null) {
            if (cursorID.moveToFirst()) {
                contactId = cursorID.getString(cursorID.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
            }
            cursorID.close();
        }

        // With no contact id the email query is skipped and null is returned.
        if (!TextUtils.isEmpty(contactId)) {
            Cursor cursorEmail = ctx.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId, null, null);
            if (cursorEmail.moveToFirst()) {
                int colIdx = cursorEmail.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);

                emailAddress = cursorEmail.getString(colIdx);

            }
            cursorEmail.close();
        }
        return emailAddress;
    }

    /**
     * Resolves the picked row's id and name, then reads the phone and email rows for that id; when
     * several emails exist, the last one read stays in the field.
     */
    private void contactPickedNew(Intent data) {
        ContentResolver cr = getActivity().getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);
        cur.moveToFirst();
        try {
            Uri uri = data.getData();
            cur = getActivity().getContentResolver().query(uri, null, null, null, null);
            cur.moveToFirst();
            String id = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
            String name = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            textViewNameForContacts.setText(name);
            Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{id}, null);
            while (pCur.moveToNext()) {
                pCur.getString(
                        pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            }
            pCur.close();

            Cursor emailCur = cr.query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                    new String[]{id}, null);
            while (emailCur.moveToNext()) {
                String email = emailCur.getString(
                        emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                textViewEmailForContacts.setText(email);
            }

            emailCur.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the picked URI's last path segment as a contact id, then reads the first matching
     * email row and its display name and logs the outcome; the cursor is closed in finally even
     * after an exception.
     */
    public void showEmail(Intent data) {
        Cursor c = null;
        String emailAddress = "";
        String name = "";
        try {
            Uri result = data.getData();
            Log.v(TAG, "Got a contact result: "
                    + result.toString());

            // get the contact id from the Uri
            String id = result.getLastPathSegment();

            // query for everything email
            c = getActivity().getContentResolver().query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?",
                    new String[]{id}, null);

            int nameIdx = c.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            int emailIdx = c
                    .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
            // let's just get the first email
            if (c.moveToFirst()) {
                emailAddress = c.getString(emailIdx);
                name = c.getString(nameIdx);

                Log.v(TAG, "Got email: " + emailAddress);

            } else {
                Log.w(TAG, "No results");
            }

        } catch (Exception e) {
            Log.e(TAG, "Failed to get email data", e);

        } finally {
            if (c != null) {
                c.close();
            }

            System.out.println(emailAddress);
            if (emailAddress.length() == 0 && name.length() == 0) {

            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("Tag", "On Pause");
        // The keyboard is hidden whenever the screen pauses and again on stop.
        hideKeyboard();
    }

    @Override
    public void onStop() {
        super.onStop();
        hideKeyboard();
    }

    public Site getSelectedSite() {
        return selectedSite;
    }

    public void setSelectedSite(Site selectedSite) {
        this.selectedSite = selectedSite;
    }

    /**
     * Request code 0 carries the member list from the search screen: guests and rows are rebuilt
     * from it, keeping each earlier group size matched by member id or name. Any other code, or a
     * null object, sets invitationIds when the object is a list.
     */
    @Override
    public void onReceived(Object object, int requestCode) {
        if (object != null && requestCode == 0) {
            ArrayList<Member> members = (ArrayList<Member>) object;
            if (members != null && !members.isEmpty()) {
                guests.clear();
                // Every row is removed so each member gets a fresh one; hashMapGroupSizes keeps
                // its old entries until they are matched below.
                linGuestFields.removeAllViewsInLayout();
                for (Member member : members) {
                    DiningReservationDetail guest = member.dinningGuest();
                    if (hashMapGroupSizes != null) {
                        Iterator<Map.Entry<DiningReservationDetail, TextView>> it = hashMapGroupSizes.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry pair = it.next();
                            System.out.println(pair.getKey() + " = " + pair.getValue());
                            DiningReservationDetail previousGuest = (DiningReservationDetail) pair.getKey();
                            // A match copies the earlier group size and removes that map entry, so
                            // it cannot match a second member.
                            if (previousGuest.getMemberId() == guest.getMemberId() || (previousGuest.getName() != null && guest.getName() != null && previousGuest.getName().equalsIgnoreCase(guest.getName()))) {
                                guest.setIndividualPartySize(previousGuest.getIndividualPartySize());
                                it.remove();
                            }
                        }
                    }
                    // Headcount is the owner plus the guests added before this member, and a
                    // member is added only while that is below partyOf. For example, partyOf 3
                    // with members of size 1: the third sees total 3, so the message shows and the
                    // loop stops.
                    int total = 1;
                    if (guests != null) {
                        for (DiningReservationDetail diningReservationDetail : guests) {
                            total += diningReservationDetail.getIndividualPartySize();
                        }
                    }
                    if (total < partyOf) {
                        guests.add(guest);
                        addNewGuests(guest);
                    } else {
                        showInfoDialog("Only " + partyOf + " guests allowed");
                        break;
                    }

                }
            }

        } else {
            if (object instanceof ArrayList) {
                invitationIds = (ArrayList<Integer>) object;
            }
        }
    }

    /**
     * Switches the shared picker to group size mode, loads the values with the given index
     * selected and shows it; null input does nothing.
     */
    public void showAvailableGroupSizes(String[] groupSizes, int selection) {
        if (groupSizes != null) {
            try {
                nextGenPicker.setType(PICKER_GROUP_SIZES);
                nextGenPicker.setValuesWithIndex(groupSizes, selection);
                nextGenPicker.showPicker();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onValueChangedListener(int index, String value, int type) {
        // Scrolling and tapping both go through applyPickedGroupSize, so either one applies the
        // value at once.
        applyPickedGroupSize(index, value, type);
    }

    @Override
    public void onShowPicker(int type) {

    }

    @Override
    public void onHidePicker(int type) {

    }

    @Override
    public void onClickListener(int index, String value, int type) {
        applyPickedGroupSize(index, value, type);
    }

    /**
     * Parses the picked text and writes it to the last tapped guest and its row label; for
     * example, "3" sets size 3 and shows Group Size: 3. A missing label or unset guest ends in the
     * caught exception.
     */
    private void applyPickedGroupSize(int index, String value, int type) {
        try {
            TextView textView = hashMapGroupSizes.get(groupSizeGuest);
            textView.setText("Group Size: " + value);
            groupSizeGuest.setIndividualPartySize(Integer.parseInt(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getSelectedGroupSizeIndex() {
        return selectedGroupSizeIndex;
    }

    public void setSelectedGroupSizeIndex(int selectedGroupSizeIndex) {
        this.selectedGroupSizeIndex = selectedGroupSizeIndex;
    }

    /**
     * Waits one second off the main thread, then on the main thread removes the row view and its
     * guest and refreshes the add button, so the removal follows the collapse started by the
     * delete handler.
     */
    private class RemoveView extends AsyncTask<Void, Void, Void> {
        LinearLayout viewGroup;
        View view;
        private final DiningReservationDetail guest;

        public RemoveView(DiningReservationDetail diningReservationDetail, LinearLayout viewGroup, View view) {
            this.viewGroup = viewGroup;
            this.view = view;
            guest = diningReservationDetail;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // An interrupted sleep is only printed; the removal in onPostExecute still runs.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * onPostExecute runs on the main thread, which is where views may be removed.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                linGuestFields.removeView(view);
                // Removes the first entry equal to the detail; checkCapacity then counts the
                // shorter list.
                guests.remove(guest);
                checkCapacity();
            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions here, for example from a row already gone, are logged instead of
                // crashing.
                Log.e(ReservationDetailsFragment.class.getSimpleName(), "Crashing cached View Already removed");
            }
        }
    }

}
