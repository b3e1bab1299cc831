/*
 * Shows a list dialog of slot counts decoded from a JSON argument and reports the tapped count to
 * a callback set beforehand. The cancel button reports nothing.
 */
package com.normevo.millreef.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normevo.millreef.callbacks.OnItemClickCallback;

import java.util.ArrayList;

/**
 * Asks how many consecutive slots to book. Argument "key_players_list": the JSON list of counts
 * offered; the chosen count goes to the callback as an Integer.
 */
public class ConsectiveSlotsDialog extends DialogFragment {
    private OnItemClickCallback callback;

    public void setCallback(OnItemClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The argument must be present, because Gson returns null for a null string and
        // counts.size() below would then throw.
        final ArrayList<Integer> counts = new Gson().fromJson(getArguments().getString("key_players_list"),
                new TypeToken<ArrayList<Integer>>() {
                }.getType());
        String[] labels = new String[counts.size()];
        for (int i = 0; i < counts.size(); i++) {
            // The singular form is used only for exactly 1, so [1, 2] gives "1 slot" and "2
            // slots".
            labels[i] = counts.get(i) + (counts.get(i) == 1 ? " slot" : " slots");
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("Consecutive slots")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index, and the labels were built in the same
                        // order as counts, so counts.get(which) is the count that was shown. With
                        // no callback, the tap only closes the list.
                        if (callback != null) {
                            callback.onItemClicked(counts.get(which));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
