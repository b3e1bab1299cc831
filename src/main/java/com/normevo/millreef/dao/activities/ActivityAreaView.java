package com.normevo.millreef.dao.activities;

import com.normevo.millreef.dao.teetime.SheetRequestHeader;

/**
 * The area whose sheet is shown, with the member's sheet request header.
 */
public class ActivityAreaView {
    private ActivityArea activityArea;
    private SheetRequestHeader sheetRequestHeader;

    public ActivityAreaView() {
    }

    public void setActivityArea(ActivityArea activityArea) {
        this.activityArea = activityArea;
    }

    public void setSheetRequestHeader(SheetRequestHeader sheetRequestHeader) {
        this.sheetRequestHeader = sheetRequestHeader;
    }
}
