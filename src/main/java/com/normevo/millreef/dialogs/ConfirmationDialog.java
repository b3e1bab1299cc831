package com.normevo.millreef.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/** A plain confirmation: its callers pass nothing and wait for nothing. */
public class ConfirmationDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage("Done.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
