/*
 * Decodes a course view from a JSON argument and shows its weather text in an alert. The OK button
 * notifies an optional callback with a null item.
 */
package com.normevo.millreef.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.google.gson.Gson;
import com.normevo.millreef.callbacks.OnItemClickCallback;
import com.normevo.millreef.dao.teetime.CourseViewTeeTime;

/**
 * The weather of a course view. Argument "key_course_view": the CourseViewTeeTime as JSON.
 */
public class WeatherDialog extends DialogFragment {
    private OnItemClickCallback callback;

    public void setCallback(OnItemClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The argument must hold a JSON object, because a missing one makes Gson return null and
        // getWeather() then throws.
        CourseViewTeeTime courseViewTeeTime = new Gson().fromJson(getArguments().getString("key_course_view"), CourseViewTeeTime.class);
        return new AlertDialog.Builder(getActivity())
                .setTitle("Weather")
                .setMessage(courseViewTeeTime.getWeather())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes null because the tap carries no choice; the callback learns only
                        // that OK was pressed. Closing the dialog any other way calls nothing.
                        if (callback != null) {
                            callback.onItemClicked(null);
                        }
                    }
                })
                .create();
    }
}
