package com.normevo.millreef.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.normevo.millreef.R;
import com.normevo.millreef.callbacks.OnClickListenerWithData;
import com.normevo.millreef.callbacks.OnClickListenerWithDataExtended;

/**
 * A confirmation that asks for a reason. Arguments: those of GenericConfirmationDialog, plus
 * "hint" (of the reason field), "reason_mendatory" (an empty reason is refused), "show_field"
 * (default true), "delete_for_me_enabled" (the cancel button becomes a second action,
 * onDeleteForMePressed) and "show_field_delete_for_every_one" (default true; false hides the okay
 * button). Both actions hand over the reason, "" when the field is hidden.
 */
public class GenericConfirmationDialogWithText extends GenericConfirmationDialog {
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
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();
        showField = bundle.getBoolean("show_field", true);
        reasonMandatory = bundle.getBoolean("reason_mendatory");
        edtReason = view.findViewById(R.id.edtReason);
        edtReason.setHint(bundle.getString("hint"));
        edtReason.setVisibility(showField ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.btnDialogOkay).setVisibility(
                bundle.getBoolean("show_field_delete_for_every_one", true) ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    protected void okayPressed() {
        String reason = getReason();
        if (reason != null) {
            dismiss();
            callBack.onOkayPressed(reason);
        }
    }

    @Override
    protected void cancelPressed() {
        if (!getArguments().getBoolean("delete_for_me_enabled")) {
            dismiss();
            callBack.onCancelledPressed();
            return;
        }
        String reason = getReason();
        if (reason != null) {
            dismiss();
            callBackExtended.onDeleteForMePressed(reason);
        }
    }

    @Override
    protected void crossPressed() {
        callBack.onCrossClicked();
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
