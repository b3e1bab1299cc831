package com.normevo.millreef.dao.activities;

import com.normevo.millreef.dao.teetime.SheetRequestHeader;

/**
 * Base of the reservation requests: carries the sheet request header (member, client id).
 */
public class Reservation {
    private SheetRequestHeader sheetRequestHeader;

    public Reservation() {
    }

    public SheetRequestHeader getSheetRequestHeader() {
        return sheetRequestHeader;
    }

    public void setSheetRequestHeader(SheetRequestHeader sheetRequestHeader) {
        this.sheetRequestHeader = sheetRequestHeader;
    }
}
