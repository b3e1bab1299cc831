package com.normevo.millreef.model.theme;

public class TeeSheetTheme {
    private ColorItem reservedForeground;

    public TeeSheetTheme(ColorItem reservedForeground) {
        this.reservedForeground = reservedForeground;
    }

    /**
     * Text of a booked player's details on the tee sheet.
     */
    public ColorItem getReservedForeground() {
        return reservedForeground;
    }
}
