/*
 * Pairs the theme's primary and divider colours; both come from the constructor and are only read
 * afterwards.
 */
package com.normevo.millreef.model.theme;

public class Palette {
    private ColorItem primaryColor;
    private ColorItem dividerColor;

    public Palette(ColorItem primaryColor, ColorItem dividerColor) {
        this.primaryColor = primaryColor;
        this.dividerColor = dividerColor;
    }

    public ColorItem getPrimaryColor() {
        return primaryColor;
    }

    public ColorItem getDividerColor() {
        return dividerColor;
    }
}
