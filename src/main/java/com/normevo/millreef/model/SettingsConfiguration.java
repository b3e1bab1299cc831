package com.normevo.millreef.model;

import java.util.HashMap;

/**
 * The club's app settings as the server sends them; kept by PrefHelper.
 */
public class SettingsConfiguration {
    private HashMap<String, String> customLabel;
    private boolean showNewView;
    private String backOfficeDateFormat;
    private String todayDate;
    private boolean buddyEnabled;

    public HashMap<String, String> getCustomLabel() {
        return customLabel;
    }

    public boolean isShowNewView() {
        return showNewView;
    }

    public String getBackOfficeDateFormat() {
        return backOfficeDateFormat;
    }

    /**
     * The server's today, "MM/dd/yyyy".
     */
    public String getTodayDate() {
        return todayDate;
    }

    /**
     * True when the club's members have buddies to share reservations with.
     */
    public boolean isBuddyEnabled() {
        return buddyEnabled;
    }
}
