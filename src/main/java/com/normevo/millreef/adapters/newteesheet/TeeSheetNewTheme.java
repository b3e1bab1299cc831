package com.normevo.millreef.adapters.newteesheet;

/**
 * Colours of the tee sheet, as "#RRGGBB" codes.
 */
public class TeeSheetNewTheme {

    public String getTeeSheetTopBarColor() {
        return "#1B5E20";
    }

    public String getSheetBackgroundColor() {
        return "#F1F8E9";
    }
}
