/*
 * Stand-in for the horizontal date strip library (devs.mulham.horizontalcalendar), which no
 * registry here serves: the listener that hears which day was picked.
 */
package devs.mulham.horizontalcalendar.utils;

import java.util.Calendar;

public abstract class HorizontalCalendarListener {
    public abstract void onDateSelected(Calendar date, int position);
}
