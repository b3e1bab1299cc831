package com.normevo.millreef.adapters.newteesheet;

import com.normevo.millreef.dao.Constants;
import com.normevo.millreef.utils.ThemeManager;

/**
 * Colours of the tee sheet, as "#RRGGBB" codes.
 */
public class TeeSheetNewTheme {

    public String getTeeSheetTopBarColor() {
        return ThemeManager.PRIMARY_COLOR;
    }

    public String getSheetBackgroundColor() {
        return Constants.SHEET_BACKGROUND_COLOR;
    }
}
