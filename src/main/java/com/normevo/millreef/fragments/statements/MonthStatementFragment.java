/*
 * Shows one member's monthly statement with Previous/Next buttons and a picker for moving between
 * statement dates, a list of statement rows, and a print action that opens the statement as a PDF.
 * On resume a short background delay runs, and then the list of statement dates is either fetched
 * or reused from MainActivity, which also keeps the selected index across fragment instances. Each
 * date change restarts a 500 ms timer, and the full statement is fetched only when that timer
 * fires. Rendering needs both that statement and the statement properties, so whichever arrives
 * second triggers it. The statement becomes a flat list of typed rows for a RecyclerView binder,
 * and taps on those rows can open detail, message or credit book screens.
 */
package com.normevo.millreef.fragments.statements;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.normevo.millreef.R;
import com.normevo.millreef.activities.MainActivity;
import com.normevo.millreef.adapters.abstracts.ArrayListAdapter;
import com.normevo.millreef.callbacks.OnFetchData;
import com.normevo.millreef.callbacks.OnPermissionsCallBack;
import com.normevo.millreef.coredata.Member;
import com.normevo.millreef.customviews.AnyTextView;
import com.normevo.millreef.customviews.CustomTopBar;
import com.normevo.millreef.customviews.nextgenpicker.CallbackNextGenPicker;
import com.normevo.millreef.customviews.nextgenpicker.NextGenPicker;
import com.normevo.millreef.dao.Configuration;
import com.normevo.millreef.dao.Constants;
import com.normevo.millreef.dao.Response;
import com.normevo.millreef.dao.appconfigurations.AppConfigurationManager;
import com.normevo.millreef.dao.statement.MemberCreditBook;
import com.normevo.millreef.dao.statement.Statement;
import com.normevo.millreef.dao.statement.StatementManager;
import com.normevo.millreef.dao.statement.StatementTransaction;
import com.normevo.millreef.dialogs.ConfirmationDialog;
import com.normevo.millreef.fragments.PdfPageFragment;
import com.normevo.millreef.fragments.abstracts.BaseFragment;
import com.normevo.millreef.fragments.statements.creditbook.MemberCreditBookFragment;
import com.normevo.millreef.fragments.statements.transactiondetails.StatementTransactionDetailView;
import com.normevo.millreef.fragments.user.MyAccountsFragment;
import com.normevo.millreef.model.MinimumService;
import com.normevo.millreef.model.payment.MinimumProperties;
import com.normevo.millreef.model.payment.StatementProperties;
import com.normevo.millreef.utils.PermissionUtil;
import com.normevo.millreef.utils.UIHelper;
import com.normevo.millreef.utils.Utilities;
import com.normevo.millreef.utils.VerticalSpaceItemDecoration;
import com.normevo.millreef.viewbinders.recyclerviews.StatementsRecyclerBinder;

import java.io.File;
import java.util.ArrayList;

/**
 * Listens for clicks on the date buttons, the picker label and row views, and receives the
 * NextGenPicker callbacks that move the selected statement index.
 */
public class MonthStatementFragment extends BaseFragment implements View.OnClickListener, CallbackNextGenPicker {

    /**
     * Bundle key that carries the transaction detail view, as JSON, to TransactionDetailsFragment.
     */
    public static final String KEY_STATEMENT_DETAIL = "KEY_STATEMENT_DETAIL";
    /**
     * Bundle key that carries the statement properties, as JSON, next to the transaction detail.
     */
    public static final String KEY_STATEMENT_PROPERTIES = "KEY_STATEMENT_PROPERTIES";
    /**
     * Delay in milliseconds between the last date change and the statement request made by
     * startWaitTime.
     */
    private static final long WAIT_TIME = 500;
    /**
     * Bundle key that carries the credit book list, as JSON, to MemberCreditBookFragment.
     */
    public static final String KEY_CREDITBOOKS = "KEY_CREDITBOOKS";
    /**
     * Bundle key that carries the JSON list of message texts to MessagesDetailsFragment.
     */
    public static final String KEY_MESSAGES = "KEY_MESSAGES";
    View view;

    @BindView(R.id.txtPickerDate)
    AnyTextView txtPickerDate;
    @BindView(R.id.txtPreviousDate)
    AnyTextView txtPreviousDate;

    @BindView(R.id.txtCurrentDate)
    AnyTextView txtCurrentDate;
    @BindView(R.id.txtNextDate)
    AnyTextView txtNextDate;


    @BindView(R.id.listData)
    RecyclerView listData;
    @BindView(R.id.viewScroll)
    ImageView viewScroll;

    /**
     * Rows of the statement currently being built by showStatement and its helpers; the summary,
     * aging and minimum rows are appended to this list before it goes to the adapter.
     */
    private ArrayList<StatementTransaction> statementTransactions;
    private StatementProperties statementProperties;
    /**
     * Picker labels at the same positions as totalStatements, so one index selects both a label
     * and its statement.
     */
    private String[] dateValues;
    /**
     * Starts at -1 before any selection; showStatementDates raises a negative value to 0 before
     * using it.
     */
    private int selectedIndex = -1;
    /**
     * Index of the oldest statement (size minus one), which hides the Previous button when
     * selected.
     */
    private int lastIndex = -1;
    /**
     * Stays null until loadDates receives a non-empty list; handlePrint and showStatementDates
     * return early while it is null or empty.
     */
    private ArrayList<Statement> totalStatements = null;



    @BindView(R.id.relParent)
    RelativeLayout relParent;
    @BindView(R.id.linPicker)
    LinearLayout linPicker;

    /**
     * Recreated in onResume and cancelled in onPause, so at most one delayed load is pending per
     * resume.
     */
    private SmoothLoading smoothLoading;

    /**
     * Full statement of the selected date, set when getSelectedDateStatement succeeds; row
     * building and message or credit book clicks read it.
     */
    private Statement statement;
    private Member member;
    private ArrayListAdapter<StatementTransaction> adapter;

    private WebView webView;

    StatementManager statementManager;

    private Drawable img;

    /**
     * Reacts to the local "com.nsplus.refresh" broadcast registered in registerBroadCastReceiver.
     */
    private BroadcastReceiver refreshBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Showing the same index again restarts the wait timer, so a refresh reloads the
            // statement at the current position without changing the selection.
            showStatementDates(getSelectedIndex());

        }
    };

    /**
     * Null until the first initRecyclerView; loadStatementProperties treats null as "not rendered
     * yet" when deciding whether to render.
     */
    private StatementsRecyclerBinder adapterStatements;


    /**
     * Tracks the picker state from onShowPicker and onHidePicker, so a tap on the picker label can
     * toggle it.
     */
    private boolean showingPicker;
    private ArrayList<MemberCreditBook> memberCreditBooks;

    private NextGenPicker nextGenPicker;

    public MonthStatementFragment() {
    }



    public static BaseFragment newInstance() {
        return new MonthStatementFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Managers and the member are set up here because every later fetch, including the
        // properties request in onViewCreated, uses them.
        statementManager =new StatementManager(getActivity());
        member = Configuration.getInstance().getMember();
        appConfigurationManager = new AppConfigurationManager(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_month_statement, container, false);

        ButterKnife.setDebug(true);
        // Fills all @BindView fields from the inflated layout; none of them may be touched before
        // this call.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("ONVIEWCREATED","ONVIEWCREATED");
        // Listeners go on the bound views first, then the properties request starts, so its
        // callback can render as soon as a statement exists.
        initViews();
        setEventListeners();
        loadStatementProperties();
        registerBroadCastReceiver();

        // The picker is created here, before onResume, so loadDates can hand it values when
        // SmoothLoading completes.
        nextGenPicker = new NextGenPicker(getActivity(), this, linPicker, true);
        linPicker.addView(nextGenPicker);
        nextGenPicker.setType(1);
        nextGenPicker.setShowAnimations(false);


    }

    private void initViews() {
    }

    /**
     * Returns the cached properties. When none are cached yet it starts an asynchronous load and
     * still returns null on this call, so callers such as showStatement stop and rendering happens
     * later in the load callback.
     */
    private StatementProperties getStatementProperties() {
        if (statementProperties == null) {
            loadStatementProperties();
        }
        return statementProperties;
    }

    private AppConfigurationManager appConfigurationManager;

    /**
     * Fetches the statement properties with a loader shown. On a valid response it caches them,
     * and it renders the loaded statement if the list has not been built yet; an invalid response
     * leaves the cache untouched.
     */
    private void loadStatementProperties() {
        showLoader();
        appConfigurationManager.getStatementProperties(1, new OnFetchData() {

            @Override
            public void receivedData(Response response) {

                hideLoader();

                if (response.isValid()) {
                    statementProperties = (StatementProperties) response.getResponse();
                    // Renders only when a statement already arrived while the properties were
                    // missing; once an adapter exists, later property loads do not rebuild the
                    // list.
                    if(getStatement()!=null && adapterStatements==null)
                    {
                        showStatement(getStatement());
                    }
                }

            }
        });
    }

    /**
     * Fetches the member's statement list and passes it to loadDates only when the response is
     * valid and the fragment is still attached.
     */
    private void getStatementDates() {
        showLoader();
        statementManager.loadStatements(Configuration.getInstance().getMember().getMemberId(), new OnFetchData() {
            @Override
            public void receivedData(Response response) {
                hideLoader();
                if (response.isValid() && isAdded())
                {
                    loadDates((ArrayList<Statement>) response.getResponse());
                }
            }
        });
    }




    /**
     * Turns the statement list into picker labels, caches the list in MainActivity, records the
     * last index and shows the current selection. A null or empty list leaves dates and statements
     * unchanged and only hides the top bar's right icon.
     */
    private void loadDates(ArrayList<Statement> statementDates) {

        if (statementDates != null && statementDates.size() > 0)
        {
            dateValues = new String[statementDates.size()];
            totalStatements = statementDates;
            // Caching the list in MainActivity lets SmoothLoading skip the network fetch the next
            // time the fragment resumes.
            getMainActivity().setStatements(totalStatements);
            int index = 0;
            for (Statement statement : statementDates) {
                // Each label is "Statement of " plus the date converted from MM/dd/yyyy to MMM dd
                // yyyy.
                dateValues[index++] = "Statement of "+Utilities.getFormattedDate(statement.getStatementDate(), "MM/dd/yyyy", "MMM dd yyyy");
            }

            // Example: 12 statements give indexes 0 to 11 and lastIndex 11.
            setLastIndex(statementDates.size() - 1);
            nextGenPicker.setValues(dateValues);
            showStatementDates(getSelectedIndex());
        }
        else
        {
            // hide top bar right menu
            getCustomTopBar().hideRightIcon();


        }
    }

    /**
     * Makes selIndex the selection, updates the date texts, restarts the load timer and sets which
     * navigation buttons are visible. The selection is stored before the empty-list check, so it
     * changes even when nothing is shown.
     */
    private void showStatementDates(int selIndex) {
        if(selIndex<0)
        {
            selIndex=0;
        }

        // Kept through setSelectedIndex, so MainActivity keeps it too. Negative indexes are
        // raised to 0 before this.
        setSelectedIndex(selIndex);

        if (totalStatements == null || totalStatements.isEmpty()) {
            return;
        }

        // An index outside totalStatements or dateValues throws here; the catch clears the current
        // date text and skips the timer, so no statement is requested for that index.
        try {
            txtCurrentDate.setText("Statement of "+UIHelper.getFormattedDate(totalStatements.get(selIndex).getStatementDate(), "MM/dd/yyyy", "MMM dd yyyy"));
            txtPickerDate.setText(dateValues[selIndex]);
            // Each date change reaches the network only through this timer.
            startWaitTime();
        } catch (Exception e) {
            if (txtCurrentDate != null) {
                txtCurrentDate.setText("");
            }
        }

        // Visibility follows the index: at 0 Next is hidden, at lastIndex Previous is hidden, and in
        // between both show.
        if (selIndex == 0) {

            txtNextDate.setVisibility(View.INVISIBLE);
            txtPreviousDate.setVisibility(View.VISIBLE);
        } else if (selIndex == getLastIndex()) {

            txtNextDate.setVisibility(View.VISIBLE);
            txtPreviousDate.setVisibility(View.INVISIBLE);

        } else if (selIndex < getLastIndex()) {

            txtNextDate.setVisibility(View.VISIBLE);
            txtPreviousDate.setVisibility(View.VISIBLE);
        }

        // With one statement, 0 is also lastIndex. The first branch would leave Previous visible, so
        // both are hidden here.
        if(totalStatements!=null && totalStatements.size()==1)
        {
            txtNextDate.setVisibility(View.INVISIBLE);
            txtPreviousDate.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * Runs the delayed statement load on the thread that created the fragment; startWaitTime and
     * onPause clear its pending work.
     */
    private Handler handler = new Handler();

    /**
     * Clears every pending load and posts a new one, so rapid changes collapse into one request.
     * For example, taps at 0 ms and 300 ms produce a single load at 800 ms for the second
     * selection.
     */
    private void startWaitTime() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                nextGenPicker.hidePicker();
                // selectedIndex is read when the runnable runs, not when it was posted, so the
                // latest selection is the one loaded.
                getSelectedDateStatement(totalStatements.get(selectedIndex));
            }
        };

        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(runnable, WAIT_TIME);
    }

    /**
     * Requests the full statement for the entry's date, converted from MM/dd/yyyy to yyyy-MM-dd. A
     * valid response becomes the current statement and is rendered; an invalid one only hides the
     * loader.
     */
    private void getSelectedDateStatement(Statement listEntry) {
        showLoader();
        statementManager.loadStatement(getMember().getMemberId(), Utilities.getFormattedDate(listEntry.getStatementDate(),"MM/dd/yyyy","yyyy-MM-dd"), new OnFetchData() {
            @Override
            public void receivedData(Response response) {
                hideLoader();
                if (response.isValid()){
                    Statement loadedStatement = (Statement) response.getResponse();
                    setStatement(loadedStatement);
                    showStatement(loadedStatement);
                }
            }
        });
    }



    /**
     * Builds the row list from statement1 in a fixed order: summary rows, transactions, balance
     * due, Account Aging, optional 120-day aging, optional credit book header, minimums. It then
     * binds the rows to the RecyclerView. Any exception is printed and the list is left as it was.
     */
    private void showStatement(Statement statement1) {


        try {
            // Missing properties also start a properties load through getStatementProperties,
            // whose callback renders later.
            if (getStatementProperties() == null || statement1 == null ){
                return;
            }

            Utilities.getCurrencyWithAmount(Double.toString(statement1.getBalanceForward()));

            // All rows below are added to the list returned by getStatementTransactions, and that
            // same list is handed to the adapter.
            statementTransactions = statement1.getStatementTransactions();


            loadAdditionalTransactions(statementTransactions);

            // The aging rows come after the balance-due row that loadAdditionalTransactions
            // appends at the end.
            addMinimumUILabel("Account Aging");
            addMinimumSection("Current", Utilities.getCurrencyWithAmount(Double.toString(statement1.getCurrentBalance())));
            addMinimumSection("Aging 30", Utilities.getCurrencyWithAmount(Double.toString(statement1.getAgingBalance30())));
            addMinimumSection("Aging 60", Utilities.getCurrencyWithAmount(Double.toString(statement1.getAgingBalance60())));
            addMinimumSection("Aging 90", Utilities.getCurrencyWithAmount(Double.toString(statement1.getAgingBalance90())));
            // The 120-day bucket is the only aging row that depends on a property flag; Current
            // through Aging 90 are always added.
            if (getStatementProperties().isShowAgingOf120Days()) {
                addMinimumSection("Aging 120", Utilities.getCurrencyWithAmount(Double.toString(statement1.getAgingBalance120())));
            }

            if (getStatementProperties().isShowCreditBookStatement()) {
                addMinimumSectionHeader("Credit Book Details", Utilities.getCurrencyWithAmount(Double.toString(statement1.getCreditBookBalance())));

            }

            // Minimum rows are added only when the statement has at least one minimum, and
            // handleMinimum then checks the properties' own panel flag.
            if (statement1.getMinimums() != null && statement1.getMinimums().size() > 0) {
                handleMinimum(statement1.getMinimums());
            }


            // With no transaction list at all, no adapter is set and the previous rows stay on
            // screen.
            if (statementTransactions != null && statementTransactions.size() > 0) {
                initRecyclerView(statementTransactions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a two-row summary at the top, a column heading and a Balance Due row at the end around
     * the existing transactions. Example with transactions T1 and T2: the result is summary
     * header, summary values, column heading, T1, T2, Balance Due. Errors are printed and the list
     * is left partly built.
     */
    private void loadAdditionalTransactions(ArrayList<StatementTransaction> statementTransactions) {
        try {
            // Whether rows are added depends on the statement field's transaction list; the rows
            // themselves go into the list passed in.
            if (statement.getStatementTransactions() != null && statement.getStatementTransactions().size() > 0) {

                StatementTransaction summaryHeaderRow = new StatementTransaction();
                summaryHeaderRow.setRowDisplayType(8);
                summaryHeaderRow.setTransDesc1("Stmt. Date");
                summaryHeaderRow.setTransDesc2("Due Date");
                summaryHeaderRow.setTransDesc3("Balance Due");

                statementTransactions.add(0, summaryHeaderRow);

                StatementTransaction summaryValuesRow = new StatementTransaction();
                summaryValuesRow.setRowDisplayType(14);
                // Statement and due dates use the parent's date format, and a null date gives an
                // empty string through getFormattedDate.
                summaryValuesRow.setTransDesc1(getFormattedDate(statement.getStatementDate()));
                summaryValuesRow.setTransDesc2(getFormattedDate(statement.getDueDate()));
                summaryValuesRow.setTransDesc3(Utilities.getCurrencyWithAmount(Double.toString(statement.getAmountDue())));

                statementTransactions.add(1, summaryValuesRow);

                StatementTransaction balanceDueRow = new StatementTransaction();
                balanceDueRow.setAmount(statement.getAmountDue());
                balanceDueRow.setTransDesc1("Balance Due:");
                balanceDueRow.setRowDisplayType(7);

                statementTransactions.add(balanceDueRow);

                StatementTransaction mainHeading = new StatementTransaction();
                mainHeading.setRowDisplayType(8);
                mainHeading.setTransDesc1("Date");
                mainHeading.setTransDesc2("Description");
                mainHeading.setTransDesc3("Total Charges");


                // Inserted after the two summary rows exist, so index 2 puts the heading directly
                // above the first original transaction.
                statementTransactions.add(2, mainHeading);
            }else{
                // An empty or missing transaction list only shows a toast, and showStatement still
                // goes on to add the aging rows.
                showToast("Please try again");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a new adapter on every render. The spacing decoration is added only when none exists,
     * so repeated renders do not stack gaps.
     */
    private void initRecyclerView(final ArrayList<StatementTransaction> statementTransactions) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listData.setLayoutManager(layoutManager);
        if (listData.getItemDecorationCount() == 0) listData.addItemDecoration(new VerticalSpaceItemDecoration(1));
        adapterStatements = new StatementsRecyclerBinder(getActivity(), this, true, prefHelper, statementTransactions);
        listData.setAdapter(adapterStatements);
    }

    /**
     * Converts from MM/dd/yyyy to the parent MyAccountsFragment's format and returns "" for null.
     * It needs this fragment to be hosted inside MyAccountsFragment.
     */
    private String getFormattedDate(final String date) {
        String formattedDate = "";
        if (date != null) {
            formattedDate = Utilities.getFormattedDate(date, "MM/dd/yyyy", ((MyAccountsFragment) getParentFragment()).getDateFormat());
        }
        return formattedDate;
    }

    @Override
    protected void setEventListeners() {
        txtNextDate.setOnClickListener(this);
        txtPreviousDate.setOnClickListener(this);
        txtPickerDate.setOnClickListener(this);
    }

    @Override
    protected void applyFragmentTheme() {


        final ArrayList<ViewGroup> objects = new ArrayList<>();

        themeManager.applyGroupH2View(objects);


        final ArrayList<Object> listH2Texts = new ArrayList<>();

        themeManager.applyGroupH2TextStyle(listH2Texts);


        img = getDrawable(R.drawable.ic_menu_upcoming_events);
        themeManager.getColoredDrawable(img, theme.getTypography().getFontColor().getFontPrimaryColor().getColorCode());

        setViewDrawablesLTRB(txtPickerDate, null, null, img, null);
        themeManager.applyPrimaryFontColor(txtPickerDate);
        themeManager.setShapeBackgroundColor(txtPickerDate.getBackground(), theme.getPalette().getPrimaryColor().getColorCode());
        themeManager.setShapeBackgroundColorEditText(txtPickerDate.getBackground(), theme.getPalette().getDividerColor().getColorCode());
        themeManager.getColoredDrawable(Utilities.getDrawableForViews(getActivity(), R.drawable.ic_under_line_field), theme.getPalette().getDividerColor().getColorCode());

    }

    /**
     * Routes a tapped row by its display type, ignoring repeat taps inside the base class's click
     * interval. Rows of other types do nothing.
     */
    private void handleTransactionClicks(final StatementTransaction statementTransaction) {

        if (!clickedAgain()) {
            setmLastClickTime(getSystemClockTime());

            if (statementTransaction != null) {
                switch (statementTransaction.getRowDisplayType()) {

                    // message rows
                    case 6:

                        final ArrayList<String> messages = new ArrayList<>();

                        // Every message row of the loaded statement is collected, not only the
                        // tapped one, so the detail screen lists all messages in statement order.
                        for (final StatementTransaction sta : getStatement().getStatementTransactions()) {
                            if (sta.getRowDisplayType() == 6) {
                                messages.add(sta.getTransDesc1());
                            }
                        }

                        final Bundle arguments = new Bundle();
                        arguments.putString(KEY_MESSAGES, gson.toJson(messages));
                        final MessagesDetailsFragment fragment = new MessagesDetailsFragment();
                        fragment.setArguments(arguments);
                        replaceFragment(fragment);
                        break;

                    // rows with transaction details
                    case 4:
                        loadStatementDetails(statementTransaction);
                        break;

                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        // Only defers to the superclass; setup happens in onCreate and onViewCreated.
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onViewCreated registers the receiver again when the view is recreated.
        unRegisterBroadCastReceiver();
    }

    private CustomTopBar topBar;

    @Override
    public void setCustomTopBar(final CustomTopBar customTopBar) {
        super.setCustomTopBar(customTopBar);
        topBar = customTopBar;

        if (customTopBar != null) {

            customTopBar.setRightMenuClickListener(R.drawable.ic_print_white_24dp, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (!PermissionUtil.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) || !PermissionUtil.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        getMainActivity().requestPermission(28, MainActivity.PERMISSIONS_SDCARD, new OnPermissionsCallBack() {
                            @Override
                            public void onPermissionsGranted(boolean isGranted, String keyForPermission) {
                                // The callback prints with the selected index read when the
                                // callback runs, not when the icon was tapped.
                                handlePrint(getMemberId(), getSelectedIndex());
                            }
                        });

                    } else {
                        handlePrint(getMemberId(), getSelectedIndex());
                    }
                }
            });
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {

            // Opens a ConfirmationDialog through showDialog.
            case R.id.txtShowSideMenu:
                showDialog();
                break;

            // Previous raises the index and Next lowers it. Index 0 therefore shows only Previous,
            // and index lastIndex shows only Next.
            case R.id.txtPreviousDate:
                setSelectedIndex(getSelectedIndex() + 1);
                showStatementDates(getSelectedIndex());
                break;

            case R.id.txtNextDate:
                setSelectedIndex(getSelectedIndex() - 1);
                showStatementDates(getSelectedIndex());
                break;

            case R.id.txtPickerDate:
                // With zero or one date the picker never opens, since there is nothing to choose.
                if (dateValues != null && dateValues.length > 1) {
                    if (showingPicker) {
                        nextGenPicker.hidePicker();
                    } else {
                        nextGenPicker.showPicker();
                    }
                }
                break;

            // Only rows of display type 4 respond here; rows with other types or without a tag are
            // ignored.
            case R.id.linThreeSections:
                StatementTransaction statementTransaction = (StatementTransaction) v.getTag();
                if(statementTransaction!=null)
                {
                    switch (statementTransaction.getRowDisplayType()) {

                        case 4:
                            loadStatementDetails(statementTransaction);

                            break;


                    }
                }
                break;
            case R.id.linTopThreeH1:
                // Requests credit books for the loaded statement's date in yyyy-MM-dd form,
                // including dependents and passing a single-space token.
                getCreditBooks(getMember().getMemberId(), true, Utilities.getFormattedDate(getStatement().getStatementDate(),"MM/dd/yyyy","yyyy-MM-dd")," ");
                break;
        }
    }

    /**
     * Shows the dialog through the activity's fragment manager, under its class's simple name as
     * the tag.
     */
    public void showDialog() {

        ConfirmationDialog confirmationDialog = new ConfirmationDialog();
        confirmationDialog.show(getActivity().getSupportFragmentManager(), confirmationDialog.getClass().getSimpleName());

    }

    /**
     * Attaches the current properties to the row and requests its detail view. On a valid response
     * both are sent as JSON to TransactionDetailsFragment; a null or invalid response only hides
     * the loader.
     */
    private void loadStatementDetails(final StatementTransaction statementTransaction) {
        showLoader();
        // If the properties are not loaded yet this sets null and starts their load.
        statementTransaction.setStatementProperties(getStatementProperties());
        statementManager.loadStatementTransactionDetailView(statementTransaction, new OnFetchData() {
            @Override
            public void receivedData(Response response) {
                hideLoader();

                if (response != null) {
                    if (response.isValid()) {
                        final StatementTransactionDetailView statementTransactionDetailView = (StatementTransactionDetailView) response.getResponse();

                        final Bundle arguments = new Bundle();
                        arguments.putString(KEY_STATEMENT_DETAIL, gson.toJson(statementTransactionDetailView));
                        arguments.putString(KEY_STATEMENT_PROPERTIES, gson.toJson(getStatementProperties()));

                        TransactionDetailsFragment transactionDetailsFragment = new TransactionDetailsFragment();
                        transactionDetailsFragment.setArguments(arguments);
                        replaceFragment(transactionDetailsFragment);

                    }
                }
            }
        });

    }




    /**
     * Index into totalStatements and dateValues of the statement shown; -1 before the first
     * selection.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * MainActivity is updated before the field, and SmoothLoading reads it back on the next resume
     * to restore the position.
     */
    public void setSelectedIndex(final int selectedIndex) {
        getMainActivity().setSelectedIndexForStatement(selectedIndex);
        this.selectedIndex = selectedIndex;
    }




    /**
     * Adds a Member Minimum label and, for each minimum service, the rows enabled in the minimum
     * properties. Nothing is added when the panel flag is off, and an exception stops the loop
     * with the rows added so far kept.
     */
    private void handleMinimum(final ArrayList<MinimumService> listMinimums) {


        try {

            if (listMinimums == null || listMinimums.size() <= 0) {
                return;
            }

            // Reads the cached properties; if they are null the call throws, and the catch below
            // ends the section.
            MinimumProperties minimumProperties = getStatementProperties().getMinimumProperties();

            if (minimumProperties.isShowMemberMinimumPanel()) {

                addMinimumUILabel("Member Minimum");

                for (final MinimumService minimumService : listMinimums) {

                    if (minimumProperties.isShowMinimumName()) {
                        addMinimumSectionHeader("Name", minimumService.getName());
                    }


                    if (minimumProperties.isShowMinimumType()) {

                        addMinimumSection("Type", minimumService.getType());

                    }


                    if (minimumProperties.isShowMinimumStartPeriod()) {
                        // Start and end dates are converted from MM/dd/yyyy to the back-office
                        // format stored in preferences.
                        addMinimumSection("Start Period", Utilities.getFormattedDate(minimumService.getStartDate(),"MM/dd/yyyy", prefHelper.getSettingsConfiguration().getBackOfficeDateFormat()));
                    }

                    if (minimumProperties.isShowMinimumEndPeriod()) {
                        addMinimumSection("End Period", Utilities.getFormattedDate(minimumService.getEndDate(),"MM/dd/yyyy", prefHelper.getSettingsConfiguration().getBackOfficeDateFormat()));
                    }


                    if (minimumProperties.isShowSpentMinimumAmount()) {
                        addMinimumSection("Spend Amount",Utilities.getCurrencyWithAmount(Double.toString(minimumService.getUsed().doubleValue())));
                    }

                    if (minimumProperties.isShowUnspentMinimumAmount()) {
                        addMinimumSection("Unspent Amount",Utilities.getCurrencyWithAmount(Double.toString(minimumService.getRemaining().doubleValue())));
                    }


                    if (minimumProperties.isShowTotalMinimumAmount()) {
                        addMinimumSection("Total Amount",Utilities.getCurrencyWithAmount(Double.toString(minimumService.getObligation().doubleValue())));
                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }



    /**
     * Appends a section label row of display type 9; a null label adds nothing.
     */
    private void addMinimumUILabel(final String labelText) {
        if (labelText == null) {
            return;
        }


        try {
            final StatementTransaction statementTransactionLabel = new StatementTransaction();
            statementTransactionLabel.setRowDisplayType(9);
            statementTransactionLabel.setTransDesc1(labelText);

            statementTransactions.add(statementTransactionLabel);
        } catch (final Exception e) {
            e.printStackTrace();
        }


    }



    /**
     * Appends a label/value row of display type 12; a null value skips the row, so a missing field
     * leaves no empty line.
     */
    private void addMinimumSection(final String label, final String value) {

        if(value==null)
        {
            return;
        }

        try {

            StatementTransaction statementTransaction = new StatementTransaction();
            statementTransaction.setRowDisplayType(12);
            statementTransaction.setTransDesc1(label);
            statementTransaction.setTransDesc2(value);

            statementTransactions.add(statementTransaction);

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as addMinimumSection but with display type 13, used for the credit book total and
     * minimum names.
     */
    private void addMinimumSectionHeader(final String label, final String value) {

        if(value==null)
        {
            return;
        }

        try {

            StatementTransaction statementTransaction = new StatementTransaction();
            statementTransaction.setRowDisplayType(13);
            statementTransaction.setTransDesc1(label);
            statementTransaction.setTransDesc2(value);

            statementTransactions.add(statementTransaction);

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by loadDates to the statement count minus one; -1 before any dates load.
     */
    public int getLastIndex() {
        return lastIndex;
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }


    @Override
    public Member getMember() {
        return member;
    }

    @Override
    public void setMember(Member member) {
        this.member = member;
    }


    /**
     * Returns the last statement loaded by getSelectedDateStatement, or null before the first
     * load.
     */
    public Statement getStatement() {
        return statement;
    }

    public void setStatement(Statement statement) {
        this.statement = statement;
    }

    @Override
    public void setMenuVisibility(final boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    @Override
    public void onResume() {
        super.onResume();
        smoothLoading = new SmoothLoading();
        smoothLoading.execute();
        setCustomTopBar(getCustomTopBar());

        //deleting the file if it already exist
        Utilities.deleteFile(getActivity(), "statement.pdf");
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void createWebPrintJob(WebView webView) {

        PrintManager printManager = (PrintManager) getMainActivity().getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printAdapter = webView.createPrintDocumentAdapter();
        }
        String jobName = getString(R.string.app_name) + " Monthly Statement";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager.print(jobName, printAdapter,
                    new PrintAttributes.Builder().build());
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters again in case the view was never destroyed before the fragment.
        super.onDestroy();
        unRegisterBroadCastReceiver();
    }

    /**
     * Registered with the local broadcast manager under the "com.nsplus.refresh" action, so only
     * broadcasts sent through LocalBroadcastManager in this app reach it.
     */
    private void registerBroadCastReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshBroadCastReceiver,
                new IntentFilter("com.nsplus.refresh"));
    }

    private void unRegisterBroadCastReceiver() {
        // The field is always initialised, so this check passes and the receiver is removed on
        // every call.
        if (refreshBroadCastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshBroadCastReceiver);
        }
    }

    /**
     * Prints the statement at index, returning early when no statement list is loaded. index must
     * lie inside totalStatements, or the get calls throw.
     */
    private void handlePrint(final int memberId, final int index) {
        if (totalStatements == null || totalStatements.isEmpty()) {
            return;
        }

        // The date and the account type come from the list entry at the selected index, so
        // printing works before that statement has loaded. A null or empty date shows a dialog
        // instead of a request.
        String selectedDate = totalStatements.get(index).getStatementDate();
        Integer accountTypeId = totalStatements.get(index).getAccountTypeId();

        if (selectedDate == null || selectedDate.equalsIgnoreCase("")) {
            showInfoDialog("Print service not available please try again later.");
        } else {
            getPrintWithPdf(memberId, selectedDate, accountTypeId);
        }
    }



    /**
     * Requests the statement as a PDF payload and writes the response string to statement.pdf
     * through Utilities. It then opens PdfPageFragment with that file's path; an invalid response
     * only hides the loader, and a write failure shows a dialog.
     */
    private void getPrintWithPdf(int memberId, String statementDate, Integer accountTypeId) {
        showLoader();
        statementManager.loadStatementBytes(memberId,statementDate, accountTypeId, new OnFetchData() {
            @Override
            public void receivedData(Response response) {
                hideLoader();
                if (response.isValid()){
                    try {
                        // The fixed file name means each print replaces the previous file, and
                        // onResume deletes it again.
                        File file = Utilities.createFileOnSdCard(getActivity(), "statement.pdf", (String)response.getResponse());
                        Bundle args = new Bundle();
                        args.putString("receiver_file_path", file.getAbsolutePath());
                        args.putBoolean(Constants.KEY_IS_DOCUMENT, true);
                        PdfPageFragment pdfFragment = new PdfPageFragment();
                        pdfFragment.setArguments(args);
                        replaceFragment(pdfFragment);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showInfoDialog("Unable to show statement");
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(MonthStatementFragment.class.getSimpleName(),"OnPAUSE Month Statment :::: ");
        try {
            if (smoothLoading != null) {
                smoothLoading.cancel(true);
                smoothLoading = null;
            }

            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }

        }catch (Exception ignored){

        }
    }

    /**
     * Waits 250 ms off the main thread, then, in onPostExecute on the main thread, starts loading
     * either from the network or from MainActivity's cached list.
     */
    private class SmoothLoading extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            // No cached list means a first visit: the selection resets to 0 and both the
            // properties and the dates are fetched.
            if (getMainActivity().getStatements() == null) {
                setSelectedIndex(0);
                loadStatementProperties();
                getStatementDates();
            } else {
                loadStatementProperties();
                setSelectedIndex(getMainActivity().getSelectedIndexForStatement());
                loadDates(getMainActivity().getStatements());
                // Scrolls the row list to a position equal to the restored statement index.
                listData.smoothScrollToPosition(getSelectedIndex());
            }
        }
    }

    @Override
    public void onValueChangedListener(int newVal, String value, int type) {
        if(value != null && !value.isEmpty()) {
            showStatementDates(newVal);
        }
    }

    @Override
    public void onClickListener(int pos, String value, int id) {
        if(value != null && !value.isEmpty()) {
            showStatementDates(pos);
        }
    }

    @Override
    public void onShowPicker(final int id) {
        showingPicker = true;
        ((MyAccountsFragment) getParentFragment()).disableSwipeToRefresh();
    }

    @Override
    public void onHidePicker(final int id) {
        showingPicker = false;
        ((MyAccountsFragment) getParentFragment()).enableSwipeToRefresh();
    }


    public boolean isShowingPicker() {
        return showingPicker;
    }

    public void setShowingPicker(boolean showingPicker) {
        this.showingPicker = showingPicker;
    }

    /**
     * Fetches credit books and stores them. A valid, non-empty result opens
     * MemberCreditBookFragment with the list as JSON; an empty result stores the list but opens
     * nothing.
     */
    private void getCreditBooks(int memberId, boolean includeDependents, String statementDate, String tokenNumber) {
        showLoader();
        statementManager.loadCreditBooks(memberId, includeDependents, statementDate, tokenNumber, new OnFetchData() {
            @Override
            public void receivedData(Response response) {
                hideLoader();
                if (response.isValid()){
                    setMemberCreditBooks((ArrayList<MemberCreditBook>) response.getResponse());
                    if (getMemberCreditBooks() != null && getMemberCreditBooks().size() > 0) {
                        final Bundle arguments = new Bundle();
                        arguments.putString(KEY_CREDITBOOKS, gson.toJson(getMemberCreditBooks()));
                        final MemberCreditBookFragment fragment = new MemberCreditBookFragment();
                        fragment.setArguments(arguments);
                        replaceFragment(fragment);
                    }
                }
            }
        });
    }

    /**
     * Holds the last credit book list received by getCreditBooks, or null before any.
     */
    public ArrayList<MemberCreditBook> getMemberCreditBooks() {
        return memberCreditBooks;
    }

    public void setMemberCreditBooks(ArrayList<MemberCreditBook> memberCreditBooks) {
        this.memberCreditBooks = memberCreditBooks;
    }
}
