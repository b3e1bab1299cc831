/*
 * A NumberPicker subclass whose three constructors only call NumberPicker's own, adding no
 * behaviour, so layouts can inflate it like the base picker.
 */
package com.normevo.millreef.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class CustomNumberPickerTeeTime extends NumberPicker {

    public CustomNumberPickerTeeTime(Context context) {
        super(context);
    }

    public CustomNumberPickerTeeTime(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNumberPickerTeeTime(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
