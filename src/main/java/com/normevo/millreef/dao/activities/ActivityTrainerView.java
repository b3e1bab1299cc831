package com.normevo.millreef.dao.activities;

/**
 * The trainer whose sheet is shown.
 */
public class ActivityTrainerView {

    public ActivityTrainerView() {
    }
}
