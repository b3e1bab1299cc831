/*
 * Binds each Course to a text button showing the course name, with the Course itself as tag for
 * the one click listener shared by all buttons. A selected course is filled with the theme's
 * top-bar colour and shows white text, and an unselected one is the reverse. Selection is read
 * from Course.isSelected on each bind, so a change shows only after the adapter is notified.
 */
package com.normevo.millreef.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normevo.millreef.R;
import com.normevo.millreef.adapters.newteesheet.TeeSheetNewTheme;
import com.normevo.millreef.dao.teetime.Course;

import java.util.ArrayList;

/**
 * The course buttons of the tee sheet: one button per course, the selected one filled; a tap goes
 * to the listener with the button's Course as tag.
 */
public class TeeSheetLocationAdapter extends RecyclerView.Adapter<TeeSheetLocationAdapter.CourseHolder> {
    private final ArrayList<Course> courses;
    private final Context context;
    private final View.OnClickListener onClickListener;
    private final int topBarColor;

    public TeeSheetLocationAdapter(ArrayList<Course> courses, Context context, View.OnClickListener onClickListener, TeeSheetNewTheme teeSheetNewTheme) {
        this.courses = courses;
        this.context = context;
        this.onClickListener = onClickListener;
        // Parsed once here; Color.parseColor throws IllegalArgumentException if the theme's colour
        // string is malformed.
        topBarColor = Color.parseColor(teeSheetNewTheme.getTeeSheetTopBarColor());
    }

    @Override
    public CourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CourseHolder(LayoutInflater.from(context).inflate(R.layout.list_item_tee_sheet_location, parent, false));
    }

    @Override
    public void onBindViewHolder(CourseHolder holder, int position) {
        Course course = courses.get(position);
        holder.txtInfo.setText(course.getCourseName());
        // The shared listener tells the buttons apart by this Course tag.
        holder.txtInfo.setTag(course);
        holder.txtInfo.setOnClickListener(onClickListener);
        // The view's selected state is set along with its colours, so state-based drawables in the
        // layout can follow it.
        holder.txtInfo.setSelected(course.isSelected());
        holder.txtInfo.setBackgroundColor(course.isSelected() ? topBarColor : Color.WHITE);
        holder.txtInfo.setTextColor(course.isSelected() ? Color.WHITE : topBarColor);
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    static class CourseHolder extends RecyclerView.ViewHolder {
        final TextView txtInfo;

        CourseHolder(View itemView) {
            super(itemView);
            txtInfo = itemView.findViewById(R.id.txtInfo);
        }
    }
}
