package com.normevo.millreef.dao.activities;

/**
 * The booking settings of an activity, as the server sends them.
 */
public class ActivityProperties {

    public ActivityProperties() {
    }
}
