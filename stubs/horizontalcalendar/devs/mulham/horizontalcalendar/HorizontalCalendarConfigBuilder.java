/*
 * Stand-in for the horizontal date strip library (devs.mulham.horizontalcalendar), which no
 * registry here serves: the texts and colours of the days.
 */
package devs.mulham.horizontalcalendar;

/**
 * Holds the strip's day formats, which the adapter reads once when the calendar is built, and its
 * text visibility and colours, which are read again on each row bind; every setter returns this,
 * and end() returns the owning Builder so chaining can go on.
 */
public class HorizontalCalendarConfigBuilder {
    final HorizontalCalendar.Builder builder;
    String formatTopText = "EEE";
    String formatMiddleText = "dd";
    String formatBottomText = "MMM";
    boolean showTopText = true;
    boolean showBottomText = true;
    int textColor = 0xFF000000;
    int selectedTextColor = 0xFFFFFFFF;
    int selectorColor = 0;
    int middleTextColor = 0xFF000000;
    int selectedMiddleTextColor = 0xFFFFFFFF;

    HorizontalCalendarConfigBuilder(HorizontalCalendar.Builder builder) {
        this.builder = builder;
    }

    public HorizontalCalendarConfigBuilder formatTopText(String format) {
        formatTopText = format;
        return this;
    }

    public HorizontalCalendarConfigBuilder formatMiddleText(String format) {
        formatMiddleText = format;
        return this;
    }

    public HorizontalCalendarConfigBuilder formatBottomText(String format) {
        formatBottomText = format;
        return this;
    }

    public HorizontalCalendarConfigBuilder showTopText(boolean show) {
        showTopText = show;
        return this;
    }

    public HorizontalCalendarConfigBuilder showBottomText(boolean show) {
        showBottomText = show;
        return this;
    }

    /** Colour of the day's texts, and of the selected day's texts. */
    public HorizontalCalendarConfigBuilder textColor(int color, int selectedColor) {
        textColor = color;
        selectedTextColor = selectedColor;
        return this;
    }

    public HorizontalCalendarConfigBuilder selectorColor(int color) {
        selectorColor = color;
        return this;
    }

    public HorizontalCalendarConfigBuilder colorTextMiddle(int color, int selectedColor) {
        middleTextColor = color;
        selectedMiddleTextColor = selectedColor;
        return this;
    }

    public HorizontalCalendar.Builder end() {
        return builder;
    }
}
