package com.normevo.millreef.dao.teetime;

/**
 * A golf course with its own booking settings; selected marks the course button the member chose.
 */
public class Course {
    private int courseId;
    private String courseName;
    /** 0 = the properties' advance booking days apply. */
    private int advanceBookingDays;
    private int maxParticipantsPerSlot;
    private boolean selected;

    public Course() {
    }

    public int getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public int getAdvanceBookingDays() {
        return advanceBookingDays;
    }

    public int getMaxParticipantsPerSlot() {
        return maxParticipantsPerSlot;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
