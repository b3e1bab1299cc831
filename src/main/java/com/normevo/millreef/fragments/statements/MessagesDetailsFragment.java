package com.normevo.millreef.fragments.statements;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.normevo.millreef.fragments.abstracts.BaseFragment;

import java.util.ArrayList;

/**
 * The messages of a statement, as a white list. Arguments: MonthStatementFragment.KEY_MESSAGES
 * (JSON ArrayList&lt;String&gt;). MemberCreditBookFragment shows its rows in the same list.
 */
public class MessagesDetailsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listRows = new ListView(getActivity());
        listRows.setBackgroundColor(Color.WHITE);
        listRows.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, getRows()));
        return listRows;
    }

    /** The rows of the list, read from the arguments. */
    protected ArrayList<String> getRows() {
        ArrayList<String> messages = gson.fromJson(getArguments().getString(MonthStatementFragment.KEY_MESSAGES),
                new TypeToken<ArrayList<String>>() {
                }.getType());
        return messages == null ? new ArrayList<String>() : messages;
    }
}
