/*
 * Receives NextGenPicker's value changes, taps, and show and hide events, each tagged with the
 * picker's type.
 */
package com.normevo.millreef.customviews.nextgenpicker;

public interface CallbackNextGenPicker {
    void onValueChangedListener(int index, String value, int type);

    void onClickListener(int index, String value, int type);

    void onShowPicker(int type);

    void onHidePicker(int type);
}
