/*
 * Dialog button callbacks in which okay also hands back a data object.
 */
package com.normevo.millreef.callbacks;

public interface OnClickListenerWithData {
    void onOkayPressed(Object data);

    void onCancelledPressed();

    void onCrossClicked();
}
