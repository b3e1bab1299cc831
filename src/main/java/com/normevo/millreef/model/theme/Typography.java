/*
 * Holds the font colours, the only part of the theme's typography kept here.
 */
package com.normevo.millreef.model.theme;

public class Typography {
    private FontColor fontColor;

    public Typography(FontColor fontColor) {
        this.fontColor = fontColor;
    }

    public FontColor getFontColor() {
        return fontColor;
    }
}
