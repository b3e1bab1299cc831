package com.normevo.millreef.dao;

/**
 * Keys and values shared by the screens.
 */
public final class Constants {
    /** Member id of the "TBD" placeholder player. */
    public static final int TBD_ID = -1;
    /** Bundle key of an Event as JSON. */
    public static final String KEY_EVENT = "KEY_EVENT";
    /** Bundle key of an event id as a decimal String. */
    public static final String KEY_EVENT_ID = "KEY_EVENT_ID";
    public static final String SHEET_BACKGROUND_COLOR = "#F1F8E9";
    /** Boolean Bundle key for PdfPageFragment. */
    public static final String KEY_IS_DOCUMENT = "KEY_IS_DOCUMENT";

    private Constants() {
    }
}
