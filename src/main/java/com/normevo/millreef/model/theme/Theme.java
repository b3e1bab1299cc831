/*
 * Groups the parts of the app theme: text colours through Typography, surface colours through
 * Palette, and the tee sheet's colours. ThemeManager builds the one it hands out from its colour
 * constants.
 */
package com.normevo.millreef.model.theme;

public class Theme {
    private Typography typography;
    private Palette palette;
    private TeeSheetTheme teeSheetTheme;
    /**
     * A plain string, unlike the ColorItem colours.
     */
    private String accentColor;

    public Theme(Typography typography, Palette palette, TeeSheetTheme teeSheetTheme, String accentColor) {
        this.typography = typography;
        this.palette = palette;
        this.teeSheetTheme = teeSheetTheme;
        this.accentColor = accentColor;
    }

    public Typography getTypography() {
        return typography;
    }

    public Palette getPalette() {
        return palette;
    }

    public TeeSheetTheme getTeeSheetTheme() {
        return teeSheetTheme;
    }

    /**
     * "#RRGGBB"
     */
    public String getAccentColor() {
        return accentColor;
    }
}
