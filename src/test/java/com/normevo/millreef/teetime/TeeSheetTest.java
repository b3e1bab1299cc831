package com.normevo.millreef.teetime;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TeeSheetTest extends TeeSheetTestBase {

    @Test
    public void opensTheSheetOfTheDefaultCourse() {
        openSheet();
        assertShows(sheet.getView(), "North Course");
        assertShows(row("07:30 AM"), "Available");
        assertEquals("07:00 AM", sheet.getCourseSlots().get(0).getTime());
    }
}
