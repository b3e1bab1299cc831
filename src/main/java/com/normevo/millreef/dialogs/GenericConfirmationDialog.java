/*
 * Builds a confirmation from four string arguments on a custom layout and routes its okay, cancel
 * and close taps through three protected hook methods to a listener. A subclass can therefore
 * change what the buttons do without rewiring views. Okay and cancel dismiss the dialog and then
 * call the listener, while the X dismisses before calling its hook. The listener must be set
 * before any tap, since the hooks call it without a null check.
 */
package com.normevo.millreef.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normevo.millreef.R;
import com.normevo.millreef.callbacks.OnClickListener;

/**
 * A title, a text, two buttons and a close (X). Arguments: "title", "info", "cancel_info" and
 * "okay_info" (the button texts). GenericConfirmationDialogWithText adds a reason field and
 * overrides what the buttons do.
 */
public class GenericConfirmationDialog extends DialogFragment {
    /**
     * A subclass that keeps its own listener and overrides all three hooks may leave this unset.
     */
    private OnClickListener callBack;

    public void setCallBack(OnClickListener callBack) {
        this.callBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_generic_confirmation, container, false);
        Bundle bundle = getArguments();
        ((TextView) view.findViewById(R.id.txtDialogTitle)).setText(bundle.getString("title"));
        ((TextView) view.findViewById(R.id.txtDialogInfo)).setText(bundle.getString("info"));
        TextView btnCancel = view.findViewById(R.id.btnDialogCancel);
        TextView btnOkay = view.findViewById(R.id.btnDialogOkay);
        btnCancel.setText(bundle.getString("cancel_info"));
        btnOkay.setText(bundle.getString("okay_info"));
        btnOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okayPressed();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPressed();
            }
        });
        view.findViewById(R.id.imgCross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens here rather than in crossPressed, so an override of
                // crossPressed still closes the dialog.
                dismiss();
                crossPressed();
            }
        });
        return view;
    }

    /**
     * Dismisses first and then reports, so the listener runs after the dialog has already been
     * asked to close.
     */
    protected void okayPressed() {
        dismiss();
        callBack.onOkayPressed();
    }

    protected void cancelPressed() {
        dismiss();
        callBack.onCancelledPressed();
    }

    /** The X, once the dialog is dismissed. */
    protected void crossPressed() {
        // Does not call dismiss, because the X's click handler already did.
        callBack.onCrossClicked();
    }
}
