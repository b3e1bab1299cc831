/*
 * Stand-in for the horizontal date strip library (devs.mulham.horizontalcalendar), which no
 * registry here serves: a RecyclerView of the days of a range; a tap on a day, or selectDate,
 * selects it and calls the listener's onDateSelected.
 */
package devs.mulham.horizontalcalendar;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

/**
 * Builds the day list from the range as midnight Calendar clones, and shows it through an inner
 * adapter whose rows are built in code, with three text views per day. Selection is an index into
 * that list: select() stores it, redraws every row and hands the listener a clone of the day, so
 * the list itself stays unchanged. setRange keeps the selected day only if the new range still
 * holds it; otherwise the index becomes -1 and no day shows as selected. Building without a range
 * throws a NullPointerException, because startOfDay clones the null start.
 */
public class HorizontalCalendar {
    private final HorizontalCalendarView calendarView;
    private final HorizontalCalendarConfigBuilder config;
    private final int datesNumberOnScreen;
    private final ArrayList<Calendar> days = new ArrayList<>();
    private final DaysAdapter adapter;
    private int selectedPosition = -1;
    private HorizontalCalendarListener calendarListener;

    private HorizontalCalendar(Builder builder) {
        calendarView = builder.activity.findViewById(builder.viewId);
        config = builder.config;
        datesNumberOnScreen = builder.datesNumberOnScreen;
        adapter = new DaysAdapter();
        fillDays(builder.from, builder.to);
        selectedPosition = positionOf(builder.defaultSelectedDate);
        calendarView.setAdapter(adapter);
        if (selectedPosition >= 0) {
            calendarView.scrollToPosition(selectedPosition);
        }
    }

    public void setCalendarListener(HorizontalCalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    public void setRange(Calendar from, Calendar to) {
        Calendar selected = selectedPosition >= 0 && selectedPosition < days.size() ? days.get(selectedPosition) : null;
        fillDays(from, to);
        selectedPosition = positionOf(selected);
        adapter.notifyDataSetChanged();
    }

    /** Selects the day and tells the listener, as a tap does. */
    public void selectDate(Calendar date, boolean immediate) {
        int position = positionOf(date);
        if (position < 0) {
            return;
        }
        select(position);
        if (immediate) {
            calendarView.scrollToPosition(position);
        } else {
            calendarView.smoothScrollToPosition(position);
        }
    }

    public HorizontalCalendarView getCalendarView() {
        return calendarView;
    }

    private void select(int position) {
        selectedPosition = position;
        adapter.notifyDataSetChanged();
        if (calendarListener != null) {
            Calendar date = (Calendar) days.get(position).clone();
            calendarListener.onDateSelected(date, position);
        }
    }

    private void fillDays(Calendar from, Calendar to) {
        days.clear();
        Calendar day = startOfDay(from);
        Calendar last = startOfDay(to);
        while (!day.after(last)) {
            days.add((Calendar) day.clone());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private int positionOf(Calendar date) {
        if (date == null) {
            return -1;
        }
        Calendar day = startOfDay(date);
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).equals(day)) {
                return i;
            }
        }
        return -1;
    }

    private static Calendar startOfDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH);
    }

    private class DaysAdapter extends RecyclerView.Adapter<DayHolder> {
        // The day texts' formats, made once from the config.
        private final SimpleDateFormat topFormat = format(config.formatTopText);
        private final SimpleDateFormat middleFormat = format(config.formatMiddleText);
        private final SimpleDateFormat bottomFormat = format(config.formatBottomText);

        @Override
        public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout item = new LinearLayout(parent.getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            int width = parent.getWidth() > 0 ? parent.getWidth() / datesNumberOnScreen : ViewGroup.LayoutParams.WRAP_CONTENT;
            item.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            item.setPadding(12, 8, 12, 8);
            return new DayHolder(item);
        }

        @Override
        public void onBindViewHolder(DayHolder holder, int position) {
            Calendar day = days.get(position);
            boolean selected = position == selectedPosition;
            holder.top.setText(topFormat.format(day.getTime()));
            holder.top.setVisibility(config.showTopText ? View.VISIBLE : View.GONE);
            holder.middle.setText(middleFormat.format(day.getTime()));
            holder.bottom.setText(bottomFormat.format(day.getTime()));
            holder.bottom.setVisibility(config.showBottomText ? View.VISIBLE : View.GONE);
            int textColor = selected ? config.selectedTextColor : config.textColor;
            holder.top.setTextColor(textColor);
            holder.bottom.setTextColor(textColor);
            holder.middle.setTextColor(selected ? config.selectedMiddleTextColor : config.middleTextColor);
            // The selected day stands out on the days' own text colour.
            holder.itemView.setBackgroundColor(selected ? config.textColor : config.selectorColor);
            holder.itemView.setSelected(selected);
        }

        @Override
        public int getItemCount() {
            return days.size();
        }
    }

    private class DayHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView top;
        final TextView middle;
        final TextView bottom;

        DayHolder(LinearLayout item) {
            super(item);
            top = text(item, 12);
            middle = text(item, 18);
            bottom = text(item, 12);
            item.setOnClickListener(this);
        }

        private TextView text(LinearLayout item, int sizeSp) {
            TextView textView = new TextView(item.getContext());
            textView.setTextSize(sizeSp);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.BLACK);
            item.addView(textView);
            return textView;
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                select(position);
            }
        }
    }

    public static class Builder {
        final Activity activity;
        final int viewId;
        Calendar from;
        Calendar to;
        int datesNumberOnScreen = 5;
        Calendar defaultSelectedDate;
        HorizontalCalendarConfigBuilder config;

        public Builder(Activity activity, int viewId) {
            this.activity = activity;
            this.viewId = viewId;
            config = new HorizontalCalendarConfigBuilder(this);
        }

        public Builder range(Calendar from, Calendar to) {
            this.from = from;
            this.to = to;
            return this;
        }

        public Builder datesNumberOnScreen(int count) {
            datesNumberOnScreen = count;
            return this;
        }

        public HorizontalCalendarConfigBuilder configure() {
            return config;
        }

        public Builder defaultSelectedDate(Calendar date) {
            defaultSelectedDate = date;
            return this;
        }

        public HorizontalCalendar build() {
            return new HorizontalCalendar(this);
        }
    }
}
