/*
 * Robolectric tests for the Statements screen. It offers the member's statements newest first
 * through a label, previous and next arrows and a picker, and shows each as a list of header,
 * transaction, aging, credit book and minimum rows. Tests change the fake server's statement data,
 * open the screen from home, drive the controls, then read the rows after forcing the list to lay
 * out every child. settle is used wherever the screen acts after a delay, since the reload after a
 * choice runs on the looper clock. Other tests cover transaction and credit book details, printing
 * to a PDF and refreshing.
 */
package com.normevo.millreef.statements;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.normevo.millreef.AppTestBase;
import com.normevo.millreef.R;
import com.normevo.millreef.activities.MainActivity;
import com.normevo.millreef.dao.Constants;
import com.normevo.millreef.fragments.HomeFragment;
import com.normevo.millreef.fragments.PdfPageFragment;
import com.normevo.millreef.fragments.statements.TransactionDetailsFragment;
import com.normevo.millreef.fragments.statements.creditbook.MemberCreditBookFragment;
import com.normevo.millreef.fragments.user.MyAccountsFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MonthStatementTest extends AppTestBase {
    /**
     * The picker labels, in the newest-first order the picker displays them.
     */
    private static final String APRIL = "Statement of Apr 30 2026";
    private static final String MARCH = "Statement of Mar 31 2026";
    private static final String FEBRUARY = "Statement of Feb 28 2026";

    /** Like waitUntil, and lets the looper clock run (the screen reloads 500 ms after a choice). */
    private void settle(Callable<Boolean> condition) {
        waitUntil(Duration.ofMillis(100), condition);
    }

    /**
     * With shown null the wait passes at once, for members whose statements never load. Otherwise
     * it waits for that label and for the list adapter.
     */
    private MyAccountsFragment openStatements(String shown) {
        launch();
        MyAccountsFragment screen = openFromHome("Statements", MyAccountsFragment.class);
        // && binds tighter than ||, so this reads shown == null || (label shown && adapter set).
        settle(() -> shown == null || shows(shown) && list().getAdapter() != null);
        return screen;
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.listData);
    }

    private TextView view(int id) {
        return activity.findViewById(id);
    }

    private boolean shows(String text) {
        return view(R.id.txtPickerDate).getText().toString().equals(text);
    }

    /** The texts of every statement row (the list laid out tall enough for all of them). */
    private List<String> rows() {
        // A fixed 1080 by 20000 layout makes the RecyclerView bind a child for every row, not only
        // those that fit the screen, so texts sees the whole statement.
        list().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list().layout(0, 0, 1080, 20000);
        return texts(list());
    }

    private View row(String text) {
        // Lays the list out first so every row exists as a child, then returns the first child
        // whose texts include the text. If none does, it fails with the full row list.
        rows();
        for (int i = 0; i < list().getChildCount(); i++) {
            if (texts(list().getChildAt(i)).contains(text)) {
                return list().getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + rows());
    }

    private NumberPicker picker() {
        // Reaches the picker by position inside linPicker: the second child of its first child. A
        // change to that layout breaks this cast.
        return (NumberPicker) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.linPicker)).getChildAt(0)).getChildAt(1);
    }

    private ImageView printIcon() {
        return (ImageView) topBarIcon();
    }

    private void tap(int id) {
        // The main looper is idled for a second before each click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view(id).performClick();
    }

    /**
     * Raw statement objects in the server's array. Index 2 holds the April statement the tests
     * open first, so edits to it show on the April screen.
     */
    private JsonObject statementData(int index) {
        return server.data.array("statements").get(index).getAsJsonObject();
    }

    private void setProperty(String name, boolean value) {
        server.data.array("statementProperties").get(0).getAsJsonObject().addProperty(name, value);
    }

    @Test
    public void opensTheNewestStatementWithItsRows() {
        openStatements(APRIL);
        // Newest first: index 0 is April, and index 2 is February, which the picker test selects.
        assertArrayEquals(new String[]{APRIL, MARCH, FEBRUARY}, picker().getDisplayedValues());
        List<String> rows = rows();
        assertEquals(Arrays.asList("Stmt. Date", "Due Date", "Balance Due", "04/30/2026", "05/25/2026", "$631.40",
                "Date", "Description", "Total Charges", "04/01/2026", "Monthly dues", "$450.00"), rows.subList(0, 12));
        String all = String.join("|", rows);
        assertTrue(all, all.contains("Grill Room dinner|$86.40|04/18/2026|Guest green fee|$95.00|Dues for May are billed on May 1.|Balance Due:|$631.40"));
        assertTrue(all, all.contains("Account Aging|Current|$78.65|Aging 30|$0.00|Aging 60|$0.00|Aging 90|$0.00|Aging 120|$15.00|Credit Book Details|$530.00"));
        assertTrue(all, all.contains("Member Minimum|Name|Dining Minimum|Type|Quarterly|Start Period|04/01/2026|End Period|06/30/2026|Spend Amount|$86.40|Unspent Amount|$213.60|Name|Annual F&B Minimum"));
        assertFalse(all, all.contains("Total Amount"));
        assertEquals(View.VISIBLE, printIcon().getVisibility());
        assertEquals(View.VISIBLE, view(R.id.txtPreviousDate).getVisibility());
        // On the newest statement the next arrow is INVISIBLE rather than GONE, so the label keeps
        // its place.
        assertEquals(View.INVISIBLE, view(R.id.txtNextDate).getVisibility());
    }

    @Test
    public void statementPropertiesHideAging120CreditBookAndMinimums() {
        setProperty("showAgingOf120Days", false);
        setProperty("showCreditBookStatement", false);
        server.data.array("statementProperties").get(0).getAsJsonObject().getAsJsonObject("minimumProperties")
                .addProperty("showMemberMinimumPanel", false);
        openStatements(APRIL);
        String all = String.join("|", rows());
        // With the 120-day aging, the credit book line and the minimum panel turned off, the rows
        // end at Aging 90.
        assertTrue(all, all.endsWith("Aging 90|$0.00"));
    }

    @Test
    public void noStatementsHideThePrintIcon() {
        // Member 1003 has no statements. The print icon first becomes visible, then is hidden once
        // the load finds nothing, leaving an empty label and no adapter.
        server.data.root.addProperty("signedInMemberId", 1003);
        openStatements(null);
        settle(() -> printIcon().getVisibility() == View.VISIBLE);
        settle(() -> printIcon().getVisibility() == View.GONE);
        assertEquals("", view(R.id.txtPickerDate).getText().toString());
        assertNull(list().getAdapter());
    }

    @Test
    public void previousAndNextMoveBetweenStatements() {
        openStatements(APRIL);
        tap(R.id.txtPreviousDate);
        settle(() -> shows(MARCH) && rows().contains("Grill Room lunch"));
        assertEquals(View.VISIBLE, view(R.id.txtNextDate).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.txtPreviousDate).getVisibility());
        tap(R.id.txtPreviousDate);
        settle(() -> shows(FEBRUARY) && rows().contains("Valentine's dinner"));
        assertEquals(View.INVISIBLE, view(R.id.txtPreviousDate).getVisibility());
        tap(R.id.txtNextDate);
        settle(() -> shows(MARCH) && rows().contains("Grill Room lunch"));
        // After moving back and forth, the list still has one item decoration and one header row,
        // so reloading does not stack them.
        assertEquals(1, list().getItemDecorationCount());
        assertEquals(1, rows().stream().filter("Stmt. Date"::equals).count());
    }

    @Test
    public void quickTapsLoadOnlyTheLastChoice() {
        openStatements(APRIL);
        // Two quick clicks move the label to February at once. Waiting on the wall clock alone
        // does not run the delayed reload, so April's rows remain until settle lets the looper
        // clock pass.
        view(R.id.txtPreviousDate).performClick();
        view(R.id.txtPreviousDate).performClick();
        assertTrue(shows(FEBRUARY));
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertTrue(rows().contains("Grill Room dinner"));
        settle(() -> rows().contains("Valentine's dinner"));
    }

    @Test
    public void oneStatementHidesBothArrowsAndThePicker() {
        server.data.root.addProperty("signedInMemberId", 1002);
        openStatements(APRIL);
        assertTrue(rows().contains("Spa massage"));
        assertEquals(View.INVISIBLE, view(R.id.txtPreviousDate).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.txtNextDate).getVisibility());
        tap(R.id.txtPickerDate);
        // With one statement, tapping the label leaves the picker hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.linPicker).getVisibility());
    }

    @Test
    public void pickerChoiceIsKeptWhenTheScreenOpensAgain() {
        openStatements(APRIL);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefresh);
        tap(R.id.txtPickerDate);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linPicker).getVisibility());
        // The pull-to-refresh is disabled while the picker is open and enabled again once a choice
        // closes it.
        assertFalse(swipe.isEnabled());
        // Value 2 is February, and child 0 of the picker's parent is the button that applies the
        // choice.
        picker().setValue(2);
        ((ViewGroup) picker().getParent()).getChildAt(0).performClick();
        settle(() -> shows(FEBRUARY) && rows().contains("Valentine's dinner"));
        assertEquals(View.GONE, activity.findViewById(R.id.linPicker).getVisibility());
        assertTrue(swipe.isEnabled());
        activity.onBackPressed();
        settle(() -> topFragment() instanceof HomeFragment);
        openFromHome("Statements", MyAccountsFragment.class);
        settle(() -> list() != null && list().getAdapter() != null);
        // Reopening the screen from home shows February, not the newest statement, so the choice
        // outlives the fragment.
        assertTrue(shows(FEBRUARY));
        assertTrue(rows().contains("Valentine's dinner"));
    }

    @Test
    public void transactionRowOpensItsDetails() {
        openStatements(APRIL);
        row("Grill Room dinner").performClick();
        settle(() -> topFragment() instanceof TransactionDetailsFragment);
        View details = topFragment().getView();
        assertEquals(Arrays.asList("Grill Room dinner", "04/10/2026", "Grill Room", "Ticket GR-1182", "1 x Ribeye steak   $48.00",
                "1 x Grilled salmon   $32.00", "2 x Sparkling water   $6.40", "Total $86.40"), texts(details));
        activity.onBackPressed();
        settle(() -> topFragment() instanceof MyAccountsFragment);
        assertEquals(View.VISIBLE, printIcon().getVisibility());
    }

    @Test
    public void aTransactionTheServerHasNoDetailsForOpensNothing() {
        openStatements(APRIL);
        // Removing the third transaction of April leaves the server without details for the Grill
        // Room dinner row. After the loader hides and the looper idles, the statements screen is
        // still on top.
        statementData(2).getAsJsonArray("transactions").remove(2);
        row("Grill Room dinner").performClick();
        settle(() -> activity.findViewById(R.id.progressLoader).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(topFragment() instanceof MyAccountsFragment);
    }

    @Test
    public void creditBookLineListsTheFamilysBooksAndNothingWhenThereAreNone() {
        openStatements(APRIL);
        row("Credit Book Details").performClick();
        settle(() -> topFragment() instanceof MemberCreditBookFragment);
        assertEquals(Arrays.asList("Pro Shop Credit Book - John Carter\n03/01/2026 to 02/28/2027\nAmount $500.00, balance $320.00",
                "Dining Credit Book - Mary Carter\n04/01/2026 to 03/31/2027\nAmount $250.00, balance $210.00"),
                texts(topFragment().getView()));
        activity.onBackPressed();
        settle(() -> topFragment() instanceof MyAccountsFragment);
        tap(R.id.txtPreviousDate);
        settle(() -> rows().contains("Grill Room lunch"));
        tap(R.id.txtPreviousDate);
        settle(() -> rows().contains("Valentine's dinner"));
        // February's credit book total is $0.00, and tapping that line opens nothing.
        assertTrue(rows().contains("$0.00"));
        row("Credit Book Details").performClick();
        settle(() -> activity.findViewById(R.id.progressLoader).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(topFragment() instanceof MyAccountsFragment);
    }

    @Test
    public void printAsksForStorageThenShowsTheStatementPdf() throws Exception {
        openStatements(APRIL);
        printIcon().performClick();
        // Print asks for the storage permissions with request code 28 before writing. The test
        // grants them and delivers the result.
        assertEquals(28, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.PERMISSIONS_SDCARD);
        activity.onRequestPermissionsResult(28, MainActivity.PERMISSIONS_SDCARD,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        settle(() -> topFragment() instanceof PdfPageFragment);
        assertTrue(topFragment().getArguments().getBoolean(Constants.KEY_IS_DOCUMENT));
        File file = new File(topFragment().getArguments().getString("receiver_file_path"));
        assertEquals("statement.pdf", file.getName());
        // ISO-8859-1 maps each byte to one char, so the PDF's text operators can be searched as a
        // string. /Count 1 means a single page.
        String pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-1.4"));
        assertTrue(pdf, pdf.contains("(04/10/2026    Grill Room dinner    $86.40) Tj"));
        assertTrue(pdf, pdf.contains("/Count 1 "));
    }

    @Test
    public void printBeforeTheStatementHasLoadedPrintsTheChosenOne() {
        // Permission is granted up front, so no request is made. Print is tapped while the adapter
        // is still null, and still opens the PDF for the chosen statement.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.PERMISSIONS_SDCARD);
        launch();
        openFromHome("Statements", MyAccountsFragment.class);
        waitUntil(() -> shows(APRIL));
        assertNull(list().getAdapter());
        printIcon().performClick();
        settle(() -> topFragment() instanceof PdfPageFragment);
    }

    @Test
    public void printOfAStatementWithoutDateSaysTheServiceIsNotAvailable() {
        // A null statementDate gives the label "Statement of null", and print then shows the
        // not-available alert instead of a PDF.
        statementData(2).add("statementDate", JsonNull.INSTANCE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.PERMISSIONS_SDCARD);
        openStatements("Statement of null");
        settle(() -> list().getAdapter() != null);
        printIcon().performClick();
        assertEquals("Print service not available please try again later.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void refreshReloadsTheShownStatementAndResumingDrawsNoRowTwice() {
        launch();
        MyAccountsFragment screen = openFromHome("Statements", MyAccountsFragment.class);
        settle(() -> list() != null && list().getAdapter() != null);
        int count = list().getAdapter().getItemCount();
        // A pause and resume, followed by 1.5 s of wall time, must leave the item count unchanged,
        // so resuming draws no row twice.
        controller.pause().resume();
        long end = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(count, list().getAdapter().getItemCount());

        // The new $60.00 transaction raises the April balance from $631.40 to $691.40 after the
        // refresh and adds one row.
        statementData(2).getAsJsonArray("transactions").add(JsonParser.parseString("{\"transactionId\": 426, \"rowDisplayType\": 4, "
                + "\"transDate\": \"04/25/2026\", \"description\": \"Tennis lesson\", \"amount\": 60.00}"));
        screen.onRefresh();
        settle(() -> rows().contains("Tennis lesson"));
        assertEquals(count + 1, list().getAdapter().getItemCount());
        assertTrue(String.join("|", rows()).contains("Balance Due:|$691.40"));
    }
}
