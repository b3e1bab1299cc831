package com.normevo.millreef.dao.activities;

/**
 * The club's settings for activities.
 */
public class ActivityProperties {
    private boolean allowDependentsWithoutOwner;

    public ActivityProperties() {
    }

    /**
     * True when dependants may book without their owner: the first chosen member stays.
     */
    public boolean isAllowDependentsWithoutOwner() {
        return allowDependentsWithoutOwner;
    }
}
