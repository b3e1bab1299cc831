/*
 * Overrides getRows so that the parent's list shows one three-line row per credit book. Each row
 * has the book and member name, then the validity period in the back office date format, then the
 * amount and the balance.
 */
package com.normevo.millreef.fragments.statements.creditbook;

import com.google.gson.reflect.TypeToken;
import com.normevo.millreef.dao.statement.MemberCreditBook;
import com.normevo.millreef.fragments.statements.MessagesDetailsFragment;
import com.normevo.millreef.fragments.statements.MonthStatementFragment;
import com.normevo.millreef.utils.Utilities;

import java.util.ArrayList;

/**
 * The credit books of the member and the dependants, in the list of MessagesDetailsFragment.
 * Arguments: MonthStatementFragment.KEY_CREDITBOOKS (JSON ArrayList&lt;MemberCreditBook&gt;).
 */
public class MemberCreditBookFragment extends MessagesDetailsFragment {

    @Override
    protected ArrayList<String> getRows() {
        ArrayList<MemberCreditBook> books = gson.fromJson(getArguments().getString(MonthStatementFragment.KEY_CREDITBOOKS),
                new TypeToken<ArrayList<MemberCreditBook>>() {
                }.getType());
        ArrayList<String> rows = new ArrayList<>();
        // Read once, outside the loop, and used for both dates of every row.
        String dateFormat = prefHelper.getSettingsConfiguration().getBackOfficeDateFormat();
        for (MemberCreditBook book : books) {
            // E.g. a book of 100.0 with 40.0 left ends with "Amount " and ", balance " before the
            // formatted "100.0" and "40.0".
            rows.add(book.getBookName() + " - " + book.getMemberName()
                    + "\n" + Utilities.getFormattedDate(book.getIssueDate(), "MM/dd/yyyy", dateFormat)
                    + " to " + Utilities.getFormattedDate(book.getExpiryDate(), "MM/dd/yyyy", dateFormat)
                    + "\nAmount " + Utilities.getCurrencyWithAmount(Double.toString(book.getAmount()))
                    + ", balance " + Utilities.getCurrencyWithAmount(Double.toString(book.getBalance())));
        }
        return rows;
    }
}
