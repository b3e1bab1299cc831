package com.normevo.millreef.model.theme;

public class FontColor {
    private ColorItem fontPrimaryColor;
    private ColorItem fontSecondaryColor;
    private ColorItem fontBackgroundColor;

    public FontColor(ColorItem fontPrimaryColor, ColorItem fontSecondaryColor, ColorItem fontBackgroundColor) {
        this.fontPrimaryColor = fontPrimaryColor;
        this.fontSecondaryColor = fontSecondaryColor;
        this.fontBackgroundColor = fontBackgroundColor;
    }

    /**
     * Text on the primary colour.
     */
    public ColorItem getFontPrimaryColor() {
        return fontPrimaryColor;
    }

    /**
     * Text on the secondary colour.
     */
    public ColorItem getFontSecondaryColor() {
        return fontSecondaryColor;
    }

    /**
     * Text and icons on the app's dark background.
     */
    public ColorItem getFontBackgroundColor() {
        return fontBackgroundColor;
    }
}
