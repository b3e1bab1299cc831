package com.normevo.millreef.fragments.statements.creditbook;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.normevo.millreef.dao.statement.MemberCreditBook;
import com.normevo.millreef.fragments.abstracts.BaseFragment;
import com.normevo.millreef.fragments.statements.MonthStatementFragment;
import com.normevo.millreef.utils.Utilities;

import java.util.ArrayList;

/**
 * The credit books of the member and the dependants. Arguments: MonthStatementFragment.KEY_CREDITBOOKS
 * (JSON ArrayList&lt;MemberCreditBook&gt;).
 */
public class MemberCreditBookFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<MemberCreditBook> books = gson.fromJson(getArguments().getString(MonthStatementFragment.KEY_CREDITBOOKS),
                new TypeToken<ArrayList<MemberCreditBook>>() {
                }.getType());
        ArrayList<String> rows = new ArrayList<>();
        String dateFormat = prefHelper.getSettingsConfiguration().getBackOfficeDateFormat();
        for (MemberCreditBook book : books) {
            rows.add(book.getBookName() + " - " + book.getMemberName()
                    + "\n" + Utilities.getFormattedDate(book.getIssueDate(), "MM/dd/yyyy", dateFormat)
                    + " to " + Utilities.getFormattedDate(book.getExpiryDate(), "MM/dd/yyyy", dateFormat)
                    + "\nAmount " + Utilities.getCurrencyWithAmount(Double.toString(book.getAmount()))
                    + ", balance " + Utilities.getCurrencyWithAmount(Double.toString(book.getBalance())));
        }
        ListView listCreditBooks = new ListView(getActivity());
        listCreditBooks.setBackgroundColor(Color.WHITE);
        listCreditBooks.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        return listCreditBooks;
    }
}
