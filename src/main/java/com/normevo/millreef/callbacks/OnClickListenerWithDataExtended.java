/*
 * Adds a delete-for-me action, carrying data, to the dialog callbacks.
 */
package com.normevo.millreef.callbacks;

public interface OnClickListenerWithDataExtended extends OnClickListenerWithData {
    void onDeleteForMePressed(Object data);
}
