package com.normevo.millreef.dao.teetime;

/**
 * One day of the tee sheet's date strip.
 */
public class DatesHolder {
    /** "<month> <day name> <day number>", e.g. "Mar Mon 04". */
    private final String date;
    private final boolean selected;
    /** "MM/dd/yyyy" */
    private final String appDateFormat;

    public DatesHolder(String date, boolean selected, String appDateFormat) {
        this.date = date;
        this.selected = selected;
        this.appDateFormat = appDateFormat;
    }

    public String getDate() {
        return date;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getAppDateFormat() {
        return appDateFormat;
    }
}
