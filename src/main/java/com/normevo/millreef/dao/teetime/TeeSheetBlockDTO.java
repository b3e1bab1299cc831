package com.normevo.millreef.dao.teetime;

/**
 * A poll's answer while the sheet is frozen.
 */
public class TeeSheetBlockDTO {
    private String freezeMessage;

    public TeeSheetBlockDTO() {
    }

    public String getFreezeMessage() {
        return freezeMessage;
    }
}
