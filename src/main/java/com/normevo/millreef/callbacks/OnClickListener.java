/*
 * Callbacks for a dialog's okay, cancel and cross (close) buttons.
 */
package com.normevo.millreef.callbacks;

public interface OnClickListener {
    void onOkayPressed();

    void onCancelledPressed();

    void onCrossClicked();
}
