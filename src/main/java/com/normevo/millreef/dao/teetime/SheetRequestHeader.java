package com.normevo.millreef.dao.teetime;

/**
 * Header of tee-sheet requests: the member, and for polls the server-given client id of the
 * sheet view, its course and date and the cursor of the last change seen.
 */
public class SheetRequestHeader {
    private int memberId;
    private int clientId;
    private int courseId;
    /** "MM/dd/yyyy" */
    private String date;
    private boolean firstLanding;
    private String lastRequest;

    public SheetRequestHeader() {
    }

    public SheetRequestHeader(int memberId) {
        this.memberId = memberId;
    }

    public int getMemberId() {
        return memberId;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getDate() {
        return date;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getClientId() {
        return clientId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFirstLanding(boolean firstLanding) {
        this.firstLanding = firstLanding;
    }

    public void setLastRequest(String lastRequest) {
        this.lastRequest = lastRequest;
    }
}
