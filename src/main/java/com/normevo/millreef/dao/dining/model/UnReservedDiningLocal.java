/*
 * Groups up to three sitting times into one row with a mark for each time; the times and tempId
 * have getters only.
 */
package com.normevo.millreef.dao.dining.model;

/**
 * A row of up to three sitting times, with the time that is marked.
 */
public class UnReservedDiningLocal {
    private int tempId;
    private String time1;
    private String time2;
    private String time3;
    private boolean time1Selected;
    private boolean time2Selected;
    private boolean time3Selected;

    public int getTempId() {
        return tempId;
    }

    public String getTime1() {
        return time1;
    }

    public String getTime2() {
        return time2;
    }

    public String getTime3() {
        return time3;
    }

    /**
     * Each flag is set on its own, and marking one time doesn't clear the other two, so clearing
     * them is up to the caller.
     */
    public void setTime1Selected(boolean time1Selected) {
        this.time1Selected = time1Selected;
    }

    public void setTime2Selected(boolean time2Selected) {
        this.time2Selected = time2Selected;
    }

    public void setTime3Selected(boolean time3Selected) {
        this.time3Selected = time3Selected;
    }
}
