package com.normevo.millreef.utils;

public class UIHelper {

    /**
     * Parses the date with inPattern and formats it with outPattern (as Utilities does).
     */
    public static String getFormattedDate(String date, String inPattern, String outPattern) {
        return Utilities.getFormattedDate(date, inPattern, outPattern);
    }
}
