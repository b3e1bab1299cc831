/*
 * Holds one colour code string, given to the constructor and only read back afterwards.
 */
package com.normevo.millreef.model.theme;

public class ColorItem {
    private String colorCode;

    public ColorItem(String colorCode) {
        this.colorCode = colorCode;
    }

    /**
     * "#RRGGBB"
     */
    public String getColorCode() {
        return colorCode;
    }
}
