package com.normevo.millreef.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.normevo.millreef.R;
import com.normevo.millreef.callbacks.OnClickListenerWithData;
import com.normevo.millreef.callbacks.OnClickListenerWithDataExtended;

/**
 * A confirmation that asks for a reason. Arguments: "title", "info", "cancel_info", "okay_info",
 * "hint" (of the reason field), "reason_mendatory" (an empty reason is refused), "show_field"
 * (default true), "delete_for_me_enabled" (the cancel button becomes a second action,
 * onOkay1Pressed) and "show_field_delete_for_every_one" (default true; false hides the okay
 * button). Both actions hand over the reason, "" when the field is hidden.
 */
public class GenericConfirmationDialogWithText extends DialogFragment {
    private OnClickListenerWithData callBack;
    private OnClickListenerWithDataExtended callBackExtended;
    private EditText edtReason;
    private boolean showField;
    private boolean reasonMandatory;

    public void setCallBack(OnClickListenerWithData callBack) {
        this.callBack = callBack;
    }

    public void setCallBackExtended(OnClickListenerWithDataExtended callBackExtended) {
        this.callBackExtended = callBackExtended;
        this.callBack = callBackExtended;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_generic_confirmation, container, false);
        final Bundle bundle = getArguments();
        showField = bundle.getBoolean("show_field", true);
        reasonMandatory = bundle.getBoolean("reason_mendatory");
        ((TextView) view.findViewById(R.id.txtDialogTitle)).setText(bundle.getString("title"));
        ((TextView) view.findViewById(R.id.txtDialogInfo)).setText(bundle.getString("info"));
        edtReason = view.findViewById(R.id.edtReason);
        edtReason.setHint(bundle.getString("hint"));
        edtReason.setVisibility(showField ? View.VISIBLE : View.GONE);
        TextView btnCancel = view.findViewById(R.id.btnDialogCancel);
        TextView btnOkay = view.findViewById(R.id.btnDialogOkay);
        btnCancel.setText(bundle.getString("cancel_info"));
        btnOkay.setText(bundle.getString("okay_info"));
        btnOkay.setVisibility(bundle.getBoolean("show_field_delete_for_every_one", true) ? View.VISIBLE : View.GONE);
        btnOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = getReason();
                if (reason != null) {
                    dismiss();
                    callBack.onOkayPressed(reason);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bundle.getBoolean("delete_for_me_enabled")) {
                    dismiss();
                    callBack.onCancelledPressed();
                    return;
                }
                String reason = getReason();
                if (reason != null) {
                    dismiss();
                    callBackExtended.onOkay1Pressed(reason);
                }
            }
        });
        view.findViewById(R.id.imgCross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callBack.onCrossClicked();
            }
        });
        return view;
    }

    /** The reason typed, "" when the field is hidden; null (and an error shown) when a mandatory reason is empty. */
    private String getReason() {
        if (!showField) {
            return "";
        }
        String reason = edtReason.getText().toString().trim();
        if (reasonMandatory && reason.isEmpty()) {
            edtReason.setError("Please enter a reason");
            return null;
        }
        return reason;
    }
}
