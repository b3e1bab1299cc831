/*
 * Statement-screen settings read through getters only: two display flags and the nested minimum
 * switches, which stay null unless filled some other way.
 */
package com.normevo.millreef.model.payment;

/**
 * The club's settings for the statement screen.
 */
public class StatementProperties {
    private boolean showAgingOf120Days;
    private boolean showCreditBookStatement;
    private MinimumProperties minimumProperties;

    public boolean isShowAgingOf120Days() {
        return showAgingOf120Days;
    }

    public boolean isShowCreditBookStatement() {
        return showCreditBookStatement;
    }

    public MinimumProperties getMinimumProperties() {
        return minimumProperties;
    }
}
