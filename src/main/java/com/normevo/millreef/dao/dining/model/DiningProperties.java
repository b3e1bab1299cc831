package com.normevo.millreef.dao.dining.model;

/**
 * The club's dining settings: whether sites and times are offered, and the time chosen first.
 */
public class DiningProperties {
    private boolean showSites;
    private boolean showTime;
    /** e.g. "07:30 PM" */
    private String defaultSelectedTime;

    public DiningProperties() {
    }

    public boolean isShowSites() {
        return showSites;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public String getDefaultSelectedTime() {
        return defaultSelectedTime;
    }
}
