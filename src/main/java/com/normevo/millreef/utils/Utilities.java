package com.normevo.millreef.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.normevo.millreef.model.TTime;
import com.normevo.millreef.model.concierge.ConciergeReservation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utilities {
    private static final long RESERVATION_EVENT_LENGTH = 60 * 60 * 1000L;

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Parses the date with inPattern and formats it with outPattern. A date that does not parse
     * is returned as it came.
     */
    public static String getFormattedDate(String date, String inPattern, String outPattern) {
        Date parsed = getDateFromCustomFormat(date, inPattern);
        if (parsed == null) {
            return date;
        }
        try {
            return getFormattedDate(parsed, outPattern);
        } catch (RuntimeException e) {
            return date;
        }
    }

    /**
     * The date in the pattern; null for a null date.
     */
    public static String getFormattedDate(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /**
     * Parses the date with inPattern, then keeps only what outPattern holds. Null on failure.
     */
    public static Date getFormattedDateInDate(String date, String inPattern, String outPattern) {
        return getDateFromCustomFormat(getDateFromCustomFormat(date, inPattern), outPattern);
    }

    /**
     * The parsed date, or null when it does not parse.
     */
    public static Date getDateFromCustomFormat(String date, String pattern) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date);
        } catch (ParseException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Formats the date with the pattern and parses it back, dropping what the pattern leaves out.
     */
    public static Date getDateFromCustomFormat(Date date, String pattern) {
        return getDateFromCustomFormat(getFormattedDate(date, pattern), pattern);
    }

    /**
     * The date as a Calendar, or null when it does not parse.
     */
    public static Calendar getDateInCalendar(String date, String pattern) {
        Date parsed = getDateFromCustomFormat(date, pattern);
        if (parsed == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parsed);
        return calendar;
    }

    /**
     * A new Calendar days after from; from stays as it is.
     */
    public static Calendar getDateWithAdvanceDays(Calendar from, int days) {
        if (from == null) {
            return null;
        }
        Calendar calendar = (Calendar) from.clone();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar;
    }

    public static String getCurrentDateInfRequireFormat(String pattern) {
        return getFormattedDate(new Date(), pattern);
    }

    public static String getCurrentYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    public static Date addHoursInCurrentDate(int hours) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        return calendar.getTime();
    }

    /**
     * Greater than 0 when second is later than first, 0 when equal, less than 0 otherwise.
     */
    public static int compareDates(Date first, Date second) {
        return second.compareTo(first);
    }

    /**
     * Compares two times of day ("h:mm a"): greater than 0 when time is later than reference.
     * 0 when either does not parse.
     */
    public static int getTimeDifference(String time, String reference) {
        Date first = getDateFromCustomFormat(time, "h:mm a");
        Date second = getDateFromCustomFormat(reference, "h:mm a");
        if (first == null || second == null) {
            return 0;
        }
        return first.compareTo(second);
    }

    /**
     * True when the moment at date ("MM/dd/yyyy") and time ("HH:mm:ss" or "HH:mm") is now or
     * past. A missing or unreadable time counts as passed.
     */
    public static boolean isDateTimePassed(String time, String date) {
        Calendar moment = getDateTime(date, time);
        return moment == null || !moment.after(Calendar.getInstance());
    }

    /**
     * The time left from now until today's time ("HH:mm:ss"); zero when that time has passed,
     * null when it cannot be read.
     */
    public static TTime getDifferenceInTime(String time) {
        Calendar moment = getDateTime(getCurrentDateInfRequireFormat("MM/dd/yyyy"), time);
        if (moment == null) {
            return null;
        }
        long totalSeconds = Math.max(0, moment.getTimeInMillis() - System.currentTimeMillis()) / 1000;
        TTime left = new TTime();
        left.setHours((int) (totalSeconds / 3600));
        left.setMinutes((int) (totalSeconds % 3600 / 60));
        left.setSeconds((int) (totalSeconds % 60));
        return left;
    }

    /**
     * The value zero-padded to digits places: (2, 5) gives "05".
     */
    public static String getFormmatedDecimals(int digits, int value) {
        return String.format(Locale.ENGLISH, "%0" + digits + "d", value);
    }

    /**
     * The amount as dollars with two decimals ("$1,234.50", "-$1.00"); null when the amount is
     * not a number.
     */
    public static String getCurrencyWithAmount(String amount) {
        if (amount == null) {
            return null;
        }
        double value;
        try {
            value = Double.parseDouble(amount.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return null;
        }
        return new DecimalFormat("$#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /**
     * The colour with its alpha scaled by ratio.
     */
    public static int getColorWithAlpha(int color, float ratio) {
        int alpha = Math.round(Color.alpha(color) * ratio);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * One line that scrolls when it does not fit.
     */
    public static void applyMarquee(TextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setMarqueeRepeatLimit(-1);
        textView.setHorizontallyScrolling(true);
        textView.setSelected(true);
    }

    public static float dipToPixels(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static Drawable getDrawableForViews(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    /**
     * Deletes a file that createFileOnSdCard wrote; true when it was there and is gone.
     */
    public static boolean deleteFile(Context context, String fileName) {
        File file = new File(getFilesFolder(context), fileName);
        return file.exists() && file.delete();
    }

    /**
     * Writes a file that the server sent as a Base64 string (the statement PDF) into the app's
     * external files folder, or its files folder when there is none, and returns it.
     */
    public static File createFileOnSdCard(Context context, String fileName, String content) throws IOException {
        byte[] bytes = Base64.decode(content, Base64.DEFAULT);
        File file = new File(getFilesFolder(context), fileName);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * Writes the reservation into the device's first visible calendar, as a one-hour event titled
     * with its display message; an event written before for the same message is replaced.
     * Member header rows are skipped. Runs off the main thread.
     */
    public static void syncReservation(final Context context, final ConciergeReservation reservation) {
        if (context == null || reservation == null || reservation.isSection()) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            final Context appContext = context.getApplicationContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    writeCalendarEvent(appContext, reservation);
                }
            }).start();
        } else {
            writeCalendarEvent(context, reservation);
        }
    }

    /**
     * Deletes the calendar event that syncReservation wrote for this display message.
     */
    public static void deleteEvent(String displayMessage, Context context) {
        if (context == null || displayMessage == null) {
            return;
        }
        try {
            context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.TITLE + " = ?", new String[]{displayMessage});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void writeCalendarEvent(Context context, ConciergeReservation reservation) {
        try {
            Date start = getDateFromCustomFormat(reservation.getDate() + " " + reservation.getTime(), "MM/dd/yyyy h:mm a");
            if (start == null || reservation.getDisplayMessage() == null) {
                return;
            }
            ContentResolver resolver = context.getContentResolver();
            long calendarId = getCalendarId(resolver);
            if (calendarId < 0) {
                return;
            }
            deleteEvent(reservation.getDisplayMessage(), context);
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, reservation.getDisplayMessage());
            values.put(CalendarContract.Events.DESCRIPTION, "Reservation " + reservation.getReservationId());
            values.put(CalendarContract.Events.DTSTART, start.getTime());
            values.put(CalendarContract.Events.DTEND, start.getTime() + RESERVATION_EVENT_LENGTH);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            resolver.insert(CalendarContract.Events.CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Id of the first visible calendar on the device; -1 when there is none.
     */
    private static long getCalendarId(ContentResolver resolver) {
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.VISIBLE + " = ?", new String[]{"1"},
                CalendarContract.Calendars._ID + " ASC");
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * The day ("MM/dd/yyyy") at the time ("HH:mm:ss" or "HH:mm"); null when either cannot be read.
     */
    private static Calendar getDateTime(String date, String time) {
        Calendar calendar = getDateInCalendar(date, "MM/dd/yyyy");
        if (calendar == null || time == null) {
            return null;
        }
        try {
            String[] parts = time.trim().split(":");
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0].trim()));
            calendar.set(Calendar.MINUTE, parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0);
            calendar.set(Calendar.SECOND, parts.length > 2 ? Integer.parseInt(parts[2].trim()) : 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static File getFilesFolder(Context context) {
        File folder = context.getExternalFilesDir(null);
        return folder != null ? folder : context.getFilesDir();
    }
}
