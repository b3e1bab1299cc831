package com.normevo.millreef.dao.activities;

import java.util.ArrayList;

/**
 * A club activity (tennis, fitness class...) with the areas where it takes place.
 */
public class Activity {
    private int activityId;
    private ArrayList<ActivityArea> activityAreas;

    public Activity() {
    }

    public int getActivityId() {
        return activityId;
    }

    public ArrayList<ActivityArea> getActivityAreas() {
        return activityAreas;
    }
}
