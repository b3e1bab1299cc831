/*
 * Request body that loadCourseView posts for one course's tee sheet. It has setters only, so
 * callers must fill each field before the call.
 */
package com.normevo.millreef.dao.teetime;

/**
 * Request for one course's tee sheet on one date.
 */
public class CourseViewSearchCriteria {
    private int courseId;
    /** "MM/dd/yyyy" */
    private String date;
    private int status;
    /** 0 all, 1 morning, 2 afternoon, 3 available (TimeGroup ids). */
    private int timePeriod;
    /**
     * Carries the member id and, for polling, the client id, course, date and last-change cursor.
     */
    private SheetRequestHeader sheetRequestHeader;

    public CourseViewSearchCriteria() {
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimePeriod(int timePeriod) {
        this.timePeriod = timePeriod;
    }

    public void setSheetRequestHeader(SheetRequestHeader sheetRequestHeader) {
        this.sheetRequestHeader = sheetRequestHeader;
    }
}
