/*
 * The whole settings object is saved under one key as JSON from ClubClient's GSON and read back
 * the same way, so each save replaces the previous settings entirely.
 */
package com.normevo.millreef.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.normevo.millreef.dao.ClubClient;
import com.normevo.millreef.model.SettingsConfiguration;

/**
 * The app's stored settings, kept as JSON in the shared preferences "club_prefs".
 */
public class PrefHelper {
    private static final String PREFS_NAME = "club_prefs";
    private static final String KEY_SETTINGS_CONFIGURATION = "settings_configuration";

    private final SharedPreferences preferences;

    public PrefHelper(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored settings, or null when none were stored yet.
     */
    public SettingsConfiguration getSettingsConfiguration() {
        String json = preferences.getString(KEY_SETTINGS_CONFIGURATION, null);
        if (json == null) {
            return null;
        }
        return ClubClient.GSON.fromJson(json, SettingsConfiguration.class);
    }

    public void setSettingsConfiguration(SettingsConfiguration settingsConfiguration) {
        // apply writes to disk in the background and reports no error; a read right after it
        // already sees the new value.
        preferences.edit().putString(KEY_SETTINGS_CONFIGURATION, ClubClient.GSON.toJson(settingsConfiguration)).apply();
    }
}
