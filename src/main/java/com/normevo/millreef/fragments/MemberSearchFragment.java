/*
 * Runs a picker screen that collects members, buddies and guests into a short "selected" list at
 * the top and shows search results in a main list below. Arguments supply any preselected members
 * as JSON, a cap on how many may be chosen and pending invitation ids, and the launching fragment
 * gets the result through OnReceivedCallBack when the top bar tick is tapped. Typing in the search
 * box restarts a one-second Timer whose task calls onRequestSearchQuery with the page reset to 0,
 * and scrolling to the end of the main list raises the page number and queries again. Guests typed
 * in or picked from the device contacts become Member objects added to the top list, and
 * selectedMemberIds mirrors the ids there so both adapters can ask containsMember. A global layout
 * listener collapses the top list while the soft keyboard is open.
 */
package com.normevo.millreef.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.normevo.millreef.R;
import com.normevo.millreef.activities.MainActivity;
import com.normevo.millreef.callbacks.OnPermissionsCallBack;
import com.normevo.millreef.callbacks.OnReceivedCallBack;
import com.normevo.millreef.callbacks.RecyclerCallback;
import com.normevo.millreef.callbacks.RecyclerItemClickListener;
import com.normevo.millreef.coredata.Member;
import com.normevo.millreef.customviews.AnyButtonView;
import com.normevo.millreef.customviews.AnyEditTextView;
import com.normevo.millreef.customviews.AnyTextView;
import com.normevo.millreef.customviews.CustomTopBar;
import com.normevo.millreef.customviews.SwitchPlus;
import com.normevo.millreef.dao.Constants;
import com.normevo.millreef.dao.activities.ActivityProperties;
import com.normevo.millreef.dao.member.MemberManager;
import com.normevo.millreef.dao.teetime.TeeTimeProperties;
import com.normevo.millreef.fragments.abstracts.BaseFragment;
import com.normevo.millreef.fragments.reservations.ReservationDetailsFragment;
import com.normevo.millreef.utils.Utilities;
import com.normevo.millreef.viewbinders.MemberSearchBinder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for rows and buttons, as the touch listener that hides the keyboard,
 * and as the checkbox listener for buddy invitations.
 */
public class MemberSearchFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {
    public static final String KEY_ACTIVITIES_SEARCH_REQUEST = "activities_member_search_request";
    public static final String KEY_RESERVATION_TEETIME = "teetime_reservation";
    public static final String KEY_SELECTED_MEMBERS = "selected_members";
    /**
     * Argument key for the selection cap; Bundle.getInt gives 0 when it is missing, which makes
     * every non-event selection hit the cap check.
     */
    public static final String KEY_NO_OF_MEMBERS = "no_of_members";
    @BindView(R.id.btnAddBuddy)
    protected AnyButtonView btnAddBuddy;
    @BindView(R.id.btnAddGuest)
    protected Button btnAddGuest;
    @BindView(R.id.btnAddGuestNew)
    protected AnyButtonView btnAddGuestNew;
    @BindView(R.id.checkBoxAdult)
    CheckBox checkBoxAdult;
    @BindView(R.id.checkBoxChild)
    CheckBox checkBoxChild;

    @BindView(R.id.checkBoxSelectAll)
    protected CheckBox checkBoxSelectAll;
    /**
     * Set from the target fragment in onCreate and used only by the tick button, which passes it
     * the chosen members and any invitation ids.
     */
    protected OnReceivedCallBack onSelectCallback;
    @BindView(R.id.edtTextGuestName)
    AnyEditTextView edtTextGuestName;
    @BindView(R.id.edtTextGuestEmail)
    protected AnyEditTextView edtTextGuestEmail;
    @BindView(R.id.edtPhoneNo)
    protected AnyEditTextView edtPhoneNo;
    @BindView(R.id.edtTxtMemberSearch)
    protected AnyEditTextView edtTxtMemberSearch;
    @BindView(R.id.imgContacts)
    ImageView imgContacts;
    @BindView(R.id.imgSearch)
    ImageView imgSearch;
    @BindView(R.id.pickerGeneral)
    protected LinearLayout pickerGeneral;
    /**
     * The three fixed codes are compared with the tee time's empty-row setting in
     * addPlayerFromContact, where the TBD (2) and Empty (3) values lock guest storage on.
     */
    protected int memberTypeId, makeEmptyRowsAdditionalGuest = 1, makeEmptyRowsTBD = 2, makeEmptyRowsEmpty = 3;
    protected TeeTimeProperties teeTimeProperties;
    protected ActivityProperties activityProperties;
    @BindView(R.id.relSearch)
    protected RelativeLayout relSearch;
    @BindView(R.id.relAddBuddy)
    protected RelativeLayout relAddBuddy;
    @BindView(R.id.relAddExtGuest)
    protected RelativeLayout relAddExtGuest;
    @BindView(R.id.relMembers)
    protected RelativeLayout relMembers;
    @BindView(R.id.relBuddies)
    protected RelativeLayout relBuddies;
    @BindView(R.id.relGuests)
    protected RelativeLayout relGuests;
    @BindView(R.id.recycler_view2)
    protected RecyclerView mainRecyclerView;
    @BindView(R.id.recycler_view1)
    RecyclerView topRecyclerView;
    /**
     * Only the BUDDY value changes behaviour here: in onCheckedChanged it turns checkbox ticks
     * into invitation ids.
     */
    protected MemberSearchType memberSearchType;
    /**
     * The top adapter holds the chosen members and the main adapter holds search results; each
     * gets its own listener from onAddRemoveMembers, and both read selectedMemberIds through it.
     */
    protected MemberSearchBinder topListAdapter, mainListAdapter;
    protected MemberManager memberManager;
    /**
     * Ids of the members in the top list, filled in onCreate and addSelectedMember and trimmed in
     * onMemberRemoved; searches and clicks test membership by id through this list rather than the
     * adapter.
     */
    protected ArrayList<Integer> selectedMemberIds = new ArrayList<>();
    /**
     * Copied onto each guest built in addPlayerFromContact; that method may set it to true
     * afterwards, so the change applies from the next guest.
     */
    protected boolean externalGuest;
    protected ArrayList<Member> members = new ArrayList<>();
    /**
     * Ids of buddies ticked for invitation; the tick button sends them with the target request
     * code plus one, separate from the member list.
     */
    protected ArrayList<Integer> invitationIds = new ArrayList<>();
    @BindView(R.id.txtTotalMembers)
    TextView txtNoOfMembers;
    @BindView(R.id.linTotalMembers)
    LinearLayout linNoOfMembers;
    @BindView(R.id.txtViewAddExtGuest)
    protected AnyTextView txtViewAddExtGuest;
    @BindView(R.id.txtLabel)
    protected AnyTextView txtLabel;
    @BindView(R.id.txtImage)
    protected AnyTextView txtImage;
    @BindView(R.id.txtMemberType)
    protected AnyTextView txtMemberType;
    @BindView(R.id.txtGuests)
    protected AnyTextView txtGuests;
    @BindView(R.id.txtMembersTab)
    protected AnyTextView txtMembersTab;
    @BindView(R.id.txtBuddies)
    protected AnyTextView txtBuddies;
    /**
     * Dining is the default; TEETIME, EVENT and ACTIVITY each switch on a different branch of the
     * selection rules.
     */
    protected SearchType searchType = SearchType.DINNING;
    @BindView(R.id.imgSaveForFuture)
    protected SwitchPlus imgSaveForFuture;
    @BindView(R.id.linForFutureUsage)
    protected LinearLayout linForFutureUsage;
    @BindView(R.id.linRootElement)
    LinearLayout linRootElement;
    @BindView(R.id.linAdultChild)
    protected LinearLayout linAdultChild;
    @BindView(R.id.linAdditionalGuests)
    protected LinearLayout linAdditionalGuests;
    @BindView(R.id.linGuests)
    protected LinearLayout linGuests;
    @BindView(R.id.linSegments)
    protected LinearLayout linSegments;
    @BindView(R.id.linSearch)
    View linSearch;
    @BindView(R.id.dividerCenter)
    protected View dividerCenter;
    @BindView(R.id.dividerCenterSecond)
    protected View dividerCenterSecond;
    @BindView(R.id.viewMembersTab)
    protected View viewMembersTab;
    @BindView(R.id.viewBuddies)
    protected View viewBuddies;
    @BindView(R.id.viewGuests)
    protected View viewGuests;
    /**
     * The debounce pair: startWaitTimer cancels both and builds a fresh Timer and TimerTask each
     * time.
     */
    private TimerTask timerTaskWaitService;
    private View view;
    /**
     * Holds a phone number from a picked contact until addPlayerFromContact uses it; text in the
     * phone field takes its place.
     */
    private String phoneNumber;
    private Timer waitTask;
    private int targetRequestCode;
    /**
     * Cap on selected members; stays 1 until onCreate reads the arguments.
     */
    private int noOfMembers = 1;
    private int deleteIndex = -1;
    /**
     * The full preselected list; the top list starts with at most four of these, and AddRows later
     * shows them all and empties this list.
     */
    private ArrayList<Member> totalMembers = new ArrayList<>();
    /**
     * Set to false for 100 ms after the user collapses the top list, so the keyboard listener does
     * not reopen it during the layout pass that follows.
     */
    private boolean allowGlobalView = true;


    /**
     * Cancelling the Timer stops a pending debounced search from posting to a view that is being
     * destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (waitTask != null) {
            waitTask.cancel();
        }
    }

    /**
     * Adapters are built here, before any view exists, so arguments can fill the top list before
     * onViewCreated attaches it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        memberManager = new MemberManager(getActivity());
        topListAdapter = new MemberSearchBinder(getContext(), MemberSearchBinder.ListType.TOP, onAddRemoveMembers());
        mainListAdapter = new MemberSearchBinder(getContext(), MemberSearchBinder.ListType.MAIN, onAddRemoveMembers(), this, this);
        if (getArguments() != null) {
            // A missing key gives a null string, which Gson turns into a null list, and the check
            // below skips it.
            String memberListStr = getArguments().getString("KEY_MEMBER");
            Type listType = new TypeToken<ArrayList<Member>>() {
            }.getType();
            ArrayList<Member> memberList = gson.fromJson(memberListStr, listType);
            if (memberList != null && !memberList.isEmpty()) {
                for (Member member : memberList) {
                    // Only members with a non-empty online name count as selected by id; the rest
                    // still appear in the lists.
                    if (!member.getOnlineName().isEmpty()) {
                        selectedMemberIds.add(member.getMemberId());
                    }
                }
                // Example: with six preselected members, totalMembers keeps all six and the top
                // list gets the first four, so onResume sees 6 > 4 and runs AddRows to show the
                // rest.
                totalMembers.addAll(memberList);
                if (memberList.size() > 4) {
                    while (memberList.size() > 4) {
                        memberList.remove(memberList.size() - 1);
                    }
                }
                topListAdapter.setMembers(memberList);
            }
            // The fragment that opened this search receives the results through this cast,
            // together with the request code it used.
            onSelectCallback = (OnReceivedCallBack) getTargetFragment();
            targetRequestCode = getTargetRequestCode();
            noOfMembers = getArguments().getInt(KEY_NO_OF_MEMBERS);
            // Invitation ids arrive as a JSON list of integers; a null parse keeps the empty list
            // built at the field.
            if (getArguments().containsKey("invitation_ids")) {
                TypeToken<List<Integer>> token = new TypeToken<List<Integer>>() {
                };
                ArrayList<Integer> tempInvitationIds = gson.fromJson(getArguments().getString("invitation_ids"), token.getType());
                if (tempInvitationIds != null) {
                    invitationIds = tempInvitationIds;
                }
            }
        }
    }

    /**
     * Detects the soft keyboard by comparing the visible window frame with the root view height on
     * each layout pass and collapses or restores the top list to match.
     */
    private void addKeyboardListener() {
        try {
            linRootElement.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    try {
                        // allowGlobalView is false only in the 100 ms after a manual collapse, so
                        // that pass cannot undo the user's choice.
                        if (linRootElement != null && allowGlobalView) {
                            Rect r = new Rect();
                            linRootElement.getWindowVisibleDisplayFrame(r);
                            int screenHeight = linRootElement.getRootView()
                                    .getHeight();

                            // r.bottom is the position above soft keypad or device button.
                            // if keypad is shown, the r.bottom is smaller than that before.
                            int keypadHeight = screenHeight - r.bottom;

                            Log.d(MemberSearchFragment.class.getSimpleName(), "keypadHeight = " + keypadHeight);

                            // Example: with a 2000 px root view and a frame ending at 1200,
                            // keypadHeight is 800, above the 300 px threshold, so the list hides;
                            // a frame ending at 1950 gives 50 and the list is shown.
                            if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                                // keyboard is opened
                                hideTopRecycler();
                            } else {
                                // keyboard is closed
                                showTopRecycler();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept so the debounce task can post its search back to the UI
        // thread.
        view = inflater.inflate(R.layout.fragment_member_search, container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    /**
     * Adapters and text watchers are attached before the first query, so results from
     * onRequestSearchQuery have a list to land in.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edtTextGuestName.addTextChangedListener(onTextChangeListener());
        topRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mainRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        topRecyclerView.setAdapter(topListAdapter);
        mainRecyclerView.setAdapter(mainListAdapter);
        edtTxtMemberSearch.addTextChangedListener(onTextChangeListener());

        if (!topListAdapter.getMembers().isEmpty()) {
            // Uses totalMembers rather than the top list, because the top list may hold only the
            // first four preselected members; six preselected shows "6 members selected".
            showSelectedCount(totalMembers.size());
            linNoOfMembers.setVisibility(View.VISIBLE);
        }
        if (searchType == SearchType.TEETIME) {
            txtGuests.setText("Add Guests");
        }
        // First query with pageNumber still 0.
        onRequestSearchQuery();
        addKeyboardListener();
    }

    /**
     * Clears the contact-pick flag on every return, for example after the contact picker closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        contactPick = false;
        // totalMembers is emptied once AddRows runs, so this fires at most once for a given set of
        // arguments.
        if (totalMembers.size() > topListAdapter.getMembers().size()) {
            new AddRows().execute();
        }
    }

    /**
     * One watcher type serves both edit fields and tells them apart by comparing the Editable with
     * each field's own Editable; each call returns a new instance.
     */
    private TextWatcher onTextChangeListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (s == edtTextGuestName.getEditableText()) {
                        // Both add-guest buttons stay disabled while the name is blank or only
                        // spaces, so addPlayerFromContact is not reached from them with an empty
                        // name.
                        btnAddGuest.setEnabled(s.toString().trim().length() > 0);
                        btnAddGuestNew.setEnabled(s.toString().trim().length() > 0);
                    }else if(s== edtTxtMemberSearch.getEditableText()){
                        // Every edit restarts the one-second timer, so the search runs only after
                        // a second with no typing.
                        startWaitTimer();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }


    /**
     * Position-based version of the rules in manageMember: a selected row is removed from the top
     * list, and an unselected one is added if the search type and cap allow it.
     */
    private RecyclerCallback onRecyclerItemSelect() {
        return new RecyclerCallback(getContext(), new RecyclerItemClickListener() {
            @Override
            public void onItemClickListener(int position) {
                Member item = mainListAdapter.getMembers().get(position);
                // The TBD placeholder id never takes the removal path, so tapping it is handled by
                // the add rules.
                if (selectedMemberIds.contains(item.getMemberId()) && item.getMemberId() != Constants.TBD_ID) {
                    if (!item.itsMe()) {
                        for (Member member : topListAdapter.getMembers()) {
                            if (item.getMemberId().equals(member.getMemberId())) {
                                // Swaps to the instance held by the top list so removeMember
                                // receives the object that list contains.
                                item = member;
                                break;
                            }
                        }
                        if (item.getMemberId() != Constants.TBD_ID) {
                            topListAdapter.removeMember(item);
                        }
                    }
                } else if (searchType == SearchType.EVENT) {
                    addSelectedMember(item);
                } else if (noOfMembers > topListAdapter.getMembers().size()) {
                    if (searchType == SearchType.DINNING && item.itsMe()) {
                        Toast.makeText(getContext(), "you are already selected for dinning reservation", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    addSelectedMember(item);
                    mainListAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getContext(), "You can select only " + String.valueOf(noOfMembers) + " members", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Adapter callbacks that keep the counter bar, the top list height and selectedMemberIds in
     * step with adds and removals.
     */
    private MemberSearchBinder.MemberSearchListener onAddRemoveMembers() {
        return new MemberSearchBinder.MemberSearchListener() {
            @Override
            public void onMemberRemoved(Member member, int memberIndex) {
                // The count comes from the top list when the adapter reports the removal; 0 hides
                // the counter bar, and exactly 4 returns the list to wrap_content, undoing the
                // fixed height set when a fifth member arrived.
                int memberCount = topListAdapter.getMembers().size();
                deleteMember(memberIndex, false);
                // getMemberId returns an Integer, so this removes by value, not by index.
                selectedMemberIds.remove(member.getMemberId());
                mainListAdapter.notifyDataSetChanged();
                showSelectedCount(memberCount);
                if (memberCount == 0) {
                    linNoOfMembers.setVisibility(View.GONE);
                } else if (memberCount == 4) {
                    setUpperRecyclerViewHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                }
            }

            @Override
            public void onMemberAdded() {
                int memberCount = topListAdapter.getMembers().size();
                mainListAdapter.notifyDataSetChanged();
                showSelectedCount(memberCount);
                // A count of 1 means the list was empty before, so the counter bar appears; at 5
                // the height is frozen at its current size so further members scroll instead of
                // growing the list.
                if (memberCount == 1) {
                    linNoOfMembers.setVisibility(View.VISIBLE);
                } else if (memberCount == 5) {
                    setUpperRecyclerViewHeight(topRecyclerView.getHeight());
                }
                // Scrolls to the row just added; memberCount is at least 1 after an add.
                topRecyclerView.smoothScrollToPosition(memberCount - 1);
            }

            @Override
            public boolean containsMember(Member member) {
                return selectedMemberIds.contains(member.getMemberId());
            }
        };
    }


    /**
     * Has no body here, so the call from onMemberRemoved does nothing unless a subclass overrides
     * it.
     */
    protected void deleteMember(int index, boolean reload) {

    }


    /**
     * Waits one second off the UI thread and then swaps the trimmed top list for the full
     * preselected list.
     */
    private class AddRows extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Fixes the height before filling the list, so the full set scrolls inside the
                // space the first four rows took.
                setUpperRecyclerViewHeight(topRecyclerView.getHeight());
                // A shallow copy is given to the adapter because the finally block empties
                // totalMembers, which would otherwise empty the adapter's list too.
                topListAdapter.setMembers((ArrayList<Member>) totalMembers.clone());
                topListAdapter.notifyDataSetChanged();
                topRecyclerView.smoothScrollToPosition(totalMembers.size() - 1);
            } catch (Exception e) {
                e.printStackTrace();
                // Reached when the view has gone by the time the delay ends; the finally block
                // still clears the list.
                Log.e(ReservationDetailsFragment.class.getSimpleName(), "Crashing cached View Already removed");
            } finally {
                // Clearing here keeps onResume from starting AddRows again.
                totalMembers.clear();
            }

        }
    }

    /**
     * The cast assumes the top list sits in a LinearLayout; the new height applies on the next
     * layout pass.
     */
    private void setUpperRecyclerViewHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topRecyclerView.getLayoutParams();
        lp.height = height;
        topRecyclerView.setLayoutParams(lp);
        topRecyclerView.requestLayout();
    }

    /**
     * Adds to the top list and records the id, and drops that id from the pending invitations so
     * it is not both selected and invited.
     */
    protected void addSelectedMember(Member member) {
       try{
           // The selected flag marks a ticked buddy checkbox; it is cleared so the row no longer
           // shows as ticked for invitation.
           if (member.isSelected()) {
               member.setSelected(false);
           }
           topListAdapter.addMember(member);
           // Members with id 0 are listed but not recorded, so id-based checks never treat them as
           // selected.
           if (member.getMemberId() != 0) {
               selectedMemberIds.add(member.getMemberId());
               if (invitationIds != null && invitationIds.contains(member.getMemberId())) {
                   invitationIds.remove(member.getMemberId());
               }
           }

       }catch (Exception e){
           e.printStackTrace();
       }
    }


    protected String getSearchText() {
        String text = edtTxtMemberSearch.getText().toString();
        if (text == null) text = "";
        return text;
    }

    /**
     * Raised by one each time the main list settles at its end with an empty search, and reset to
     * 0 by each debounced search.
     */
    public int pageNumber = 0;

    protected int getPageNumber() {
        return pageNumber;
    }

    /**
     * Request code 4000 matches the contact pick started from the contacts icon.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // CHECK WHETHER THE RESULT CODE IS OK
        if (resultCode == Activity.RESULT_OK) {

            // CHECK WHICH REQUEST WE'RE RESPONDING TO
            switch (requestCode) {
                case 4000:
                    // Get the URI and query the content provider for the contact details
                    contactPicked(data);
                    break;
            }
            // CHECK FOR FAILURE
        } else {
            Log.e(toString(), "Failed to pick contact");
        }
    }

    /**
     * Set when the contacts icon is tapped and cleared in onResume.
     */
    public boolean contactPick;

    /**
     * Two-step lookup: the picked row gives a contact id and display name, then the contacts table
     * is scanned for that id and the phone and email tables are queried by it.
     */
    private void contactPicked(Intent data) {
        Uri contactUri = ContactsContract.Contacts.CONTENT_URI;
        Uri contactPhoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        Uri contactEmailUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;

        try {
            String contactId = null;
            String number = "";
            String email = "";
            String name = "";

            ContentResolver cr = getActivity().getContentResolver();

            Cursor cur = cr
                    .query(data.getData(), null, null, null, null);

            // Only the first row of the picked result is read.
            if (cur.getCount() > 0) {// some result has been found
                if (cur.moveToNext()) {
                    contactId = cur.getString(cur.getColumnIndex(ContactsContract.Data
                            .CONTACT_ID));
                    name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                }

            }

            Cursor contacts = cr.query(contactUri, null,
                    null, null, null);
            while (contacts.moveToNext()) {
                String id = contacts.getString(contacts.getColumnIndex(ContactsContract
                        .Contacts._ID));
                // Stops at the first contact whose id matches and takes the first phone and first
                // email found for it, if any.
                if (contactId.equals(id)) {
                    //query for the phones and emails of the contact
                    Cursor phonesCursor = cr.query(contactPhoneUri, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);

                    Cursor emailsCursor = cr.query(contactEmailUri, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);

                    //let's just get the first phone
                    if (phonesCursor.moveToNext()) {
                        number = phonesCursor.getString(phonesCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                    //let's just get the first email
                    if (emailsCursor.moveToNext()) {
                        email = emailsCursor.getString(emailsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

                    }
                    phonesCursor.close();
                    emailsCursor.close();
                    break;
                }
            }
            contacts.close();
            cur.close();
            // Name and email go into the form fields, but the phone is only stored in phoneNumber,
            // which addPlayerFromContact uses unless the phone field has text.
            edtTextGuestName.setText(name);
            edtTextGuestEmail.setText(email);
            phoneNumber = number;
            Log.v("", "name: " + name + ", phone: " + number + ", email: " + email);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: 1 gives "1 member selected", 3 gives "3 members selected", and 0 gives "0 member
     * selected", since the test is count < 2.
     */
    private void showSelectedCount(int count) {
        txtNoOfMembers.setText(String.valueOf(count) + " member" + (count < 2 ? "" : "s") + " selected");
    }

    /**
     * Removes in place every entry whose id equals getMemberId(), using the iterator so the list
     * can change during the loop; null or empty input is left as it is.
     */
    protected void removeSelf(ArrayList<Member> members) {
        if (members != null && !members.isEmpty()) {
            Iterator<Member> iterator = members.iterator();
            while (iterator.hasNext()) {
                Member member = iterator.next();
                if (member.getMemberId().equals(getMemberId())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Single entry point for the clicks this fragment listens to, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Rows carry their Member in the view tag.
            case R.id.list_item_view:
                Member member = (Member) v.getTag();
                // Single item clicked
                manageMember(member);
                break;
            case R.id.txtTotalMembers:
                showHideTopRecycler();
                break;
            case R.id.btnAddGuestNew:
            case R.id.btnAddGuest:
                // Below the cap, or for events, the guest is simply added; at the cap only a tee
                // time holding a TBD placeholder can take one more, by replacing it.
                if (noOfMembers != topListAdapter.getMembers().size() || searchType == SearchType.EVENT) {
                    addPlayerFromContact();
                } else {
                    if (searchType == SearchType.TEETIME && containsTbd(topListAdapter.getMembers())) {
                        try {
                            // A guest with an invalid email is refused before the TBD row gives way.
                            if (!getText(edtTextGuestEmail).isEmpty() && !isValidEmaill(getText(edtTextGuestEmail))) {
                                showInfoDialog("Please enter valid email address");
                                break;
                            }
                            boolean removeMember = false;
                            // Example: cap 4 with three players and one TBD row: the size equals
                            // the cap, the first row named TBD (checked case-insensitively by
                            // display or online name) is removed from the adapter's list, and the
                            // guest takes its place.
                            for (Iterator<Member> iterator = topListAdapter.getMembers().iterator(); iterator.hasNext(); ) {
                                Member selectedMember = iterator.next();
                                if (selectedMember.getDisplayName() != null && selectedMember.getDisplayName().equalsIgnoreCase("TBD")) {
                                    iterator.remove();
                                    removeMember = true;
                                    break;
                                } else if (selectedMember.getOnlineName() != null && selectedMember.getOnlineName().equalsIgnoreCase("TBD")) {
                                    iterator.remove();
                                    removeMember = true;
                                    break;
                                }
                            }
                            // If no TBD row was found, the form is left untouched and nothing is
                            // added.
                            if (removeMember) {
                                addPlayerFromContact();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(getContext(), "You can select only " + String.valueOf(noOfMembers) + " members", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Picks a phone entry from the device contacts, asking for the contacts permission
            // first when it is not yet granted; the callback then launches the same pick.
            case R.id.imgContacts:
                contactPick = true;
                if (ContextCompat.checkSelfPermission(getMainActivity(), MainActivity.PERMISSIONS_CONTACTS[0]) == PackageManager.PERMISSION_GRANTED) {
                    // get contact number and name
                    Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);

                    startActivityForResult(contactIntent, 4000);

                } else {
                    getMainActivity().requestPermission(26, MainActivity.PERMISSIONS_CONTACTS, new OnPermissionsCallBack() {
                        @Override
                        public void onPermissionsGranted(boolean permissionsGranted, String permission) {
                            if (permissionsGranted) {
                                Intent contactIntent = new Intent(Intent.ACTION_PICK,
                                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI);

                                startActivityForResult(contactIntent, 4000);

                            }
                        }
                    });
                }
                break;
            case R.id.imgSearch:
                try {
                    // Typing already starts the timer, so the icon only restarts the wait, and
                    // only when the box has text.
                    if (!getText(edtTxtMemberSearch).equalsIgnoreCase("")) {
                        startWaitTimer();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Makes the two boxes behave like a radio pair: the tapped one ends up checked and the
            // other unchecked, even when the tapped one was already checked.
            case R.id.checkBoxAdult:
            case R.id.checkBoxChild:
                checkBoxAdult.setChecked(v == checkBoxAdult);
                checkBoxChild.setChecked(v == checkBoxChild);
                break;
        }
    }

    /**
     * Builds a guest Member from the form, clears the form and adds the guest to the top list; an
     * invalid email stops it before anything is cleared.
     */
    private void addPlayerFromContact() {
        try {
            addFromBotton = true;
            Member member = new Member();
            String name = edtTextGuestName.getText().toString();
            // Splits at the first space: "Ann Lee Smith" gives first name "Ann" and last name "Lee
            // Smith", while "Cher" gives an empty first name and last name "Cher".
            String[] components = name.split(" ");
            if (components.length > 1) {
                member.setFirstName(components[0]);
                member.setLastName(name.substring(components[0].length() + 1));
            } else {
                member.setFirstName("");
                member.setLastName(name);
            }
            if (!edtTextGuestEmail.getText().toString().equalsIgnoreCase("")) {
                if (!isValidEmaill(edtTextGuestEmail.getText().toString())) {
                    showInfoDialog("Please enter valid email address");
                    return;
                } else
                    member.setEmail(edtTextGuestEmail.getText().toString());
            }
            // Text in the phone field replaces a number taken from a picked contact.
            if (!edtPhoneNo.getText().toString().equalsIgnoreCase("")) {
                phoneNumber = getText(edtPhoneNo);
            }
            member.setOnlineName(name);
            member.setDisplayName(name);
            member.setPhone(phoneNumber);
            // The gender field stores "Adult" or "Child" from the checkbox pair, and guests are
            // flagged with isGuest 1.
            member.setGender(checkBoxAdult.isChecked() ? "Adult" : "Child");
            member.setIsGuest(1);
            member.setExternalGuest(externalGuest);
            member.setMemberTypeId(memberTypeId);

            // Clearing the name fires the text watcher, which disables both add buttons again.
            edtTextGuestName.setText("");
            edtTextGuestEmail.setText("");
            edtPhoneNo.setText("");
            phoneNumber = "";
            txtMemberType.setText("");
            // For tee times, guest storage is forced on and locked when guest details are
            // mandatory or the empty-row mode is TBD (2) or Empty (3), and guest types exist.
            // externalGuest is set after this member was built, so it first marks the next
            // guest.
            if (searchType == SearchType.TEETIME && teeTimeProperties != null) {
                if ((teeTimeProperties.isMemberOrGuestMandatoryForReservation() || (teeTimeProperties.getMakeEmptyRowsTBDorAdditionalGuestOnline() == makeEmptyRowsTBD)
                        || (teeTimeProperties.getMakeEmptyRowsTBDorAdditionalGuestOnline() == makeEmptyRowsEmpty)) && teeTimeProperties.getGuestTypes() != null
                        && !teeTimeProperties.getGuestTypes().isEmpty()) {
                    linForFutureUsage.setVisibility(View.VISIBLE);
                    imgSaveForFuture.setChecked(true);
                    imgSaveForFuture.setEnabled(false);
                    externalGuest = true;
                }
            } else {
                // Outside tee times, or when no tee time properties are set, the save-for-future
                // switch is switched off.
                imgSaveForFuture.setChecked(false);
            }
            btnAddGuest.setEnabled(false);

            addSelectedMember(member);
            Utilities.hideKeyboard(getActivity());
            // addFromBotton is true only while this method builds and adds the guest.
            addFromBotton = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapping the counter toggles the top list; on expand the keyboard is hidden first so the
     * layout listener sees it closed and keeps the list shown.
     */
    private void showHideTopRecycler() {
        try {
            if (topRecyclerView.getVisibility() == View.GONE) {
                Utilities.hideKeyboard(getMainActivity());
                topRecyclerView.setVisibility(View.VISIBLE);
                // The arrow icon points up when the list is open and down when collapsed, tinted
                // with the primary font colour.
                setViewDrawablesLTRB(txtNoOfMembers, null, null, themeManager.getColoredDrawable(getDrawable(R.drawable.ic_up_arrow), theme.getTypography().getFontColor().getFontPrimaryColor().getColorCode()), null);

            } else {
                // Blocks the keyboard listener, which would otherwise call showTopRecycler on the
                // layout pass caused by hiding and reopen the list.
                allowGlobalView = false;
                topRecyclerView.setVisibility(View.GONE);
                setViewDrawablesLTRB(txtNoOfMembers, null, null, themeManager.getColoredDrawable(getDrawable(R.drawable.ic_down_arrow), theme.getTypography().getFontColor().getFontPrimaryColor().getColorCode()), null);
                enableViewUpdates();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the looper of the calling thread and re-enables the keyboard listener after 100 ms.
     */
    private void enableViewUpdates() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    allowGlobalView = true;
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on a real change, so layout passes while the keyboard stays closed do not keep
     * resetting the icon.
     */
    private void showTopRecycler() {
        try {
            if (topRecyclerView.getVisibility() == View.GONE) {
                topRecyclerView.setVisibility(View.VISIBLE);
                setViewDrawablesLTRB(txtNoOfMembers, null, null, themeManager.getColoredDrawable(getDrawable(R.drawable.ic_up_arrow), theme.getTypography().getFontColor().getFontPrimaryColor().getColorCode()), null);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same guard as showTopRecycler, so the icon is set once per change of state.
     */
    private void hideTopRecycler() {
        try {
            if (topRecyclerView.getVisibility() == View.VISIBLE) {
                topRecyclerView.setVisibility(View.GONE);
                setViewDrawablesLTRB(txtNoOfMembers, null, null, themeManager.getColoredDrawable(getDrawable(R.drawable.ic_down_arrow), theme.getTypography().getFontColor().getFontPrimaryColor().getColorCode()), null);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Touch listeners on the root and the additional-guests area hide the keyboard when they are
     * touched.
     */
    @Override
    protected void setEventListeners() {
        txtNoOfMembers.setOnClickListener(this);
        btnAddGuest.setOnClickListener(this);
        btnAddGuestNew.setOnClickListener(this);
        imgContacts.setOnClickListener(this);
        checkBoxAdult.setOnClickListener(this);
        checkBoxChild.setOnClickListener(this);
        linRootElement.setOnTouchListener(this);
        linAdditionalGuests.setOnTouchListener(this);
        imgSearch.setOnClickListener(this);
        mainRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // load the next page once the list is scrolled to the bottom without a search text
                if (getSearchText().isEmpty()) {
                    // canScrollVertically(1) is false only at the end of the list, and the idle
                    // check runs the query once the scroll settles. Example: page 0, user reaches
                    // the end, page 1 is requested; settling there again asks for page 2.
                    if (!recyclerView.canScrollVertically(1)) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            pageNumber++;
                            onRequestSearchQuery();
                        }
                    }
                }
            }
        });
    }

    /**
     * Has no body here; it is called on view creation, at the end of a scroll and after the search
     * debounce, with pageNumber set for each case.
     */
    protected void onRequestSearchQuery() {

    }

    @Override
    protected void applyFragmentTheme() {
        // One underline drawable, tinted with the divider colour, is set as the background of each
        // input field.
        Drawable drawable = getDrawable(R.drawable.ic_under_line_field);
        String dividerColorCode = theme.getPalette().getDividerColor().getColorCode();
        String iconColorCode = theme.getTypography().getFontColor().getFontBackgroundColor().getColorCode();
        themeManager.applySecondaryColor(linNoOfMembers);
        themeManager.applySecondaryColor(relAddExtGuest);
        themeManager.applyIconsColorFilter(imgSearch, iconColorCode);
        themeManager.applyIconsColorFilter(imgContacts, iconColorCode);
        themeManager.applyBackgroundFontColor(edtTxtMemberSearch);
        themeManager.applyBackgroundFontColor(edtTextGuestName);
        themeManager.applyBackgroundFontColor(edtTextGuestEmail);
        themeManager.applyBackgroundFontColor(edtPhoneNo);
        themeManager.applyBackgroundFontColor(txtMemberType);
        themeManager.applyHintColor(edtTxtMemberSearch);
        themeManager.applyHintColor(edtTextGuestName);
        themeManager.applyHintColor(edtTextGuestEmail);
        themeManager.applyHintColor(edtPhoneNo);
        themeManager.applyHintColor(txtMemberType);
        edtTxtMemberSearch.setBackground(themeManager.getColoredDrawable(drawable, dividerColorCode));
        edtTextGuestName.setBackground(themeManager.getColoredDrawable(drawable, dividerColorCode));
        edtTextGuestEmail.setBackground(themeManager.getColoredDrawable(drawable, dividerColorCode));
        edtPhoneNo.setBackground(themeManager.getColoredDrawable(drawable, dividerColorCode));
        txtMemberType.setBackground(themeManager.getColoredDrawable(drawable, dividerColorCode));
        themeManager.applySecondaryColor(linSegments);
        themeManager.applyAccentColor(viewBuddies);
        themeManager.applyAccentColor(viewGuests);
        themeManager.applyAccentColor(viewMembersTab);

        // The three tab labels share the H2 style and the secondary font colour.
        ArrayList<Object> listH2TextViews = new ArrayList<Object>();

        listH2TextViews.add(txtBuddies);
        listH2TextViews.add(txtMembersTab);
        listH2TextViews.add(txtGuests);
        themeManager.applyGroupH2TextStyle(listH2TextViews);
        themeManager.applySecondaryFontColor(txtBuddies);
        themeManager.applySecondaryFontColor(txtMembersTab);
        themeManager.applySecondaryFontColor(txtGuests);


    }

    /**
     * The tick button returns the selection to the target fragment and leaves the screen.
     */
    @Override
    public void setCustomTopBar(CustomTopBar topBar) {
        super.setCustomTopBar(topBar);

        topBar.setRightMenuClickListener(R.drawable.ic_white_tick, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With request code 2 the top list is sent even when empty, and no invitations are
                // sent.
                if (targetRequestCode == 2) {
                    if (onSelectCallback != null) {
                        onSelectCallback.onReceived(topListAdapter.getMembers(), targetRequestCode);
                        getMainActivity().onBackPressed();
                    }
                } else if (onSelectCallback != null && !topListAdapter.getMembers().isEmpty()) {
                    onSelectCallback.onReceived(topListAdapter.getMembers(), targetRequestCode);
                    if (invitationIds != null && !invitationIds.isEmpty()) {
                        onSelectCallback.onReceived(invitationIds, getTargetRequestCode() + 1);
                    }
                    getMainActivity().onBackPressed();
                } else {
                    // With no members chosen, only the invitation ids are sent; with neither, the
                    // tick does nothing.
                    if (onSelectCallback != null && invitationIds != null && !invitationIds.isEmpty()) {
                        onSelectCallback.onReceived(invitationIds, getTargetRequestCode() + 1);
                        onBackPressed();
                    }
                }
            }
        });
        topBar.setTitle("Member Search");
    }

    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, so both are dropped and rebuilt on
     * each call; this cancellation is what makes rapid typing produce a single search.
     */
    public void startWaitTimer() {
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
     * Debounce delay in milliseconds.
     */
    private static final long CONFIGURED_WAIT_TIME = 1000;

    /**
     * The task runs on the Timer's own thread, so it posts to the root view to reset the page and
     * query on the UI thread.
     */
    public void initWaitTask() {
        timerTaskWaitService = new TimerTask() {
            public void run() {
                view.post(new Runnable() {
                    public void run() {
                        resetPageNumber();
                        onRequestSearchQuery();
                    }
                });
            }
        };
    }

    private void resetPageNumber() {
        pageNumber = 0;
    }

    /**
     * Hides the keyboard on touch-down and returns false so the touch still reaches clicks and
     * scrolling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Utilities.hideKeyboard(getActivity());
                break;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public static final int MAX_RECORDS = 20;

    /**
     * In buddy mode, ticking a row adds its id to invitationIds and unticking removes it; ids
     * already in the selected list cannot be invited.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        try {
            boolean allowed = true;
            if (memberSearchType == MemberSearchType.BUDDY) {
                Member item = (Member) compoundButton.getTag();
                if (item != null) {
                    if (selectedMemberIds != null && !selectedMemberIds.isEmpty()) {
                        // The loop goes through every id and clears allowed on any match, so one
                        // match is enough.
                        for (int x = 0; x < selectedMemberIds.size(); x++) {
                            if (selectedMemberIds.get(x).equals(item.getMemberId())) {
                                allowed = false;
                            }
                        }
                    }
                    if (allowed) {
                        if (isChecked) {
                            // The contains checks keep the id from being added twice and keep the
                            // row's selected flag matching the list.
                            if (!invitationIds.contains(item.getMemberId())) {
                                invitationIds.add(item.getMemberId());
                                item.setSelected(true);
                            }
                        } else {
                            if (invitationIds.contains(item.getMemberId())) {
                                // Removes by Integer value, not by index.
                                invitationIds.remove(item.getMemberId());
                                item.setSelected(false);
                            }
                        }
                    }
                }
            }
            mainListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean addFromBotton = false;

    /**
     * Row click handler: taps on deletable rows toggle the member between the main list and the
     * top list under the current search type's rules.
     */
    public void manageMember(Member member) {
        try {
            if (member != null) {
                if (member.isDeleteAble()) {
                    // Selected rows other than the TBD placeholder go down the removal path; the
                    // signed-in member is never removed here.
                    if (selectedMemberIds.contains(member.getMemberId()) && member.getMemberId() != Constants.TBD_ID) {
                        // Example with two selected members and dependents allowed without an
                        // owner: tapping the first row matches at count 0 and stays, while tapping
                        // the second matches at count 1 and is removed.
                        if (searchType == SearchType.ACTIVITY) {
                            boolean canRemove = true;
                            if (!member.itsMe()) {
                                int count = 0;
                                for (Member selectedMember : topListAdapter.getMembers()) {
                                    if (member.getMemberId().equals(selectedMember.getMemberId())) {
                                        // Swaps to the top list's own instance so removeMember
                                        // receives the object that list holds.
                                        member = selectedMember;
                                        if (activityProperties != null && activityProperties.isAllowDependentsWithoutOwner() && (count == 0)) {
                                            canRemove = false;
                                        }
                                        break;
                                    }
                                    count++;
                                }
                                if (canRemove) {
                                    topListAdapter.removeMember(member);
                                }
                            }
                        } else {
                            if (!member.itsMe()) {
                                for (Member selectedMember : topListAdapter.getMembers()) {
                                    if (member.getMemberId().equals(selectedMember.getMemberId())) {
                                        member = selectedMember;
                                        break;
                                    }
                                }
                                if (member.getMemberId() != Constants.TBD_ID) {
                                    topListAdapter.removeMember(member);
                                }
                            }
                        }
                    } else {
                        // Events have no cap, so the member is always added.
                        if (searchType == SearchType.EVENT) {
                            addSelectedMember(member);
                        } else if (noOfMembers > topListAdapter.getMembers().size()) {
                            // In dining the signed-in member is already part of the booking and
                            // cannot be added again.
                            if (searchType == SearchType.DINNING && member.itsMe()) {
                                Toast.makeText(getContext(), "you are already selected for dinning reservation", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            addSelectedMember(member);
                            mainListAdapter.notifyDataSetChanged();
                        } else {
                            // At the cap, a tee time with a TBD placeholder swaps the first row
                            // named TBD for the tapped member, as the add-guest button does.
                            if (searchType == SearchType.TEETIME && containsTbd(topListAdapter.getMembers())) {
                                try {
                                    if (member.getMemberId() != null) {
                                        boolean removeMember = false;
                                        for (Iterator<Member> iterator = topListAdapter.getMembers().iterator(); iterator.hasNext(); ) {
                                            Member selectedMember = iterator.next();
                                            if (selectedMember.getDisplayName() != null && selectedMember.getDisplayName().equalsIgnoreCase("TBD")) {
                                                iterator.remove();
                                                removeMember = true;
                                                break;
                                            } else if (selectedMember.getOnlineName() != null && selectedMember.getOnlineName().equalsIgnoreCase("TBD")) {
                                                iterator.remove();
                                                removeMember = true;
                                                break;
                                            }
                                        }
                                        if (removeMember) {
                                            addSelectedMember(member);
                                        }
                                        // The main list is refreshed even when no TBD row was
                                        // found.
                                        mainListAdapter.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(getContext(), "You can select only " + String.valueOf(noOfMembers) + " members", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the top list directly and matches "TBD" case-insensitively against the display or
     * online name.
     */
    private boolean containsTbd(ArrayList<Member> memberArrayList) {
        try {
            for (Member member : topListAdapter.getMembers()) {
                if ((member.getDisplayName() != null && member.getDisplayName().equalsIgnoreCase("TBD")) || (member.getOnlineName() != null && member.getOnlineName().equalsIgnoreCase("TBD"))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * DINNING is the default; EVENT lifts the cap, TEETIME allows TBD replacement and ACTIVITY
     * applies the dependent-without-owner rule.
     */
    public enum SearchType {EVENT, DINNING, TEETIME, ACTIVITY}

    /**
     * Only BUDDY is tested here, where it enables invitation checkboxes.
     */
    public enum MemberSearchType {MEMBER, BUDDY, GUEST}

}
