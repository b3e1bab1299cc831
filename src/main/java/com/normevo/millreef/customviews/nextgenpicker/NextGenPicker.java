package com.normevo.millreef.customviews.nextgenpicker;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * A wheel of string values shown inside a container. The caller adds this view to the container;
 * showPicker() shows both and hidePicker() hides both. The wheel reports value changes, and a tap
 * on the wheel's value or on "Done" reports the chosen value, with the type the caller set.
 * hidePicker() resets the type to TYPE_NONE.
 */
public class NextGenPicker extends LinearLayout {

    public static final int TYPE_NONE = 0;

    private final CallbackNextGenPicker callback;
    private final LinearLayout container;
    private final boolean hideOnClick;
    private final NumberPicker numberPicker;
    private String[] values = new String[0];
    private int type = TYPE_NONE;
    private boolean showAnimations = true;

    public NextGenPicker(Context context, CallbackNextGenPicker callback, LinearLayout container) {
        this(context, callback, container, false);
    }

    /**
     * @param hideOnClick true: a tap on the wheel's value also hides the picker after
     *                    onClickListener; false: the picker stays open. "Done" always hides it.
     */
    public NextGenPicker(Context context, CallbackNextGenPicker callback, LinearLayout container, boolean hideOnClick) {
        super(context);
        this.callback = callback;
        this.container = container;
        this.hideOnClick = hideOnClick;
        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView txtDone = new TextView(context);
        txtDone.setText("Done");
        txtDone.setGravity(Gravity.END);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        txtDone.setPadding(padding, padding, padding, padding);
        txtDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClick();
                hidePicker();
            }
        });
        addView(txtDone, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        numberPicker = new NumberPicker(context);
        numberPicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                callback.onValueChangedListener(newVal, valueAt(newVal), type);
            }
        });
        numberPicker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClick();
                if (NextGenPicker.this.hideOnClick) {
                    hidePicker();
                }
            }
        });
        LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(numberPicker, pickerParams);

        setVisibility(GONE);
        container.setVisibility(GONE);
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setShowAnimations(boolean showAnimations) {
        this.showAnimations = showAnimations;
    }

    public void setValues(String[] values) {
        setValuesWithIndex(values, numberPicker.getValue());
    }

    /** selectedIndex outside the values (e.g. -1) selects the first value. */
    public void setValuesWithIndex(String[] values, int selectedIndex) {
        this.values = values;
        // The displayed values must be cleared before the range shrinks below their count.
        numberPicker.setDisplayedValues(null);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(Math.max(values.length - 1, 0));
        if (values.length > 0) {
            numberPicker.setDisplayedValues(values);
        }
        numberPicker.setValue(selectedIndex >= 0 && selectedIndex < values.length ? selectedIndex : 0);
    }

    public void showPicker() {
        if (getParent() == null) {
            container.addView(this);
        }
        container.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        if (showAnimations) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(200);
            startAnimation(fadeIn);
        }
        callback.onShowPicker(type);
    }

    public void hidePicker() {
        int closedType = type;
        type = TYPE_NONE;
        setVisibility(GONE);
        container.setVisibility(GONE);
        callback.onHidePicker(closedType);
    }

    private void notifyClick() {
        int index = numberPicker.getValue();
        callback.onClickListener(index, valueAt(index), type);
    }

    private String valueAt(int index) {
        return index >= 0 && index < values.length ? values[index] : null;
    }
}
