package com.normevo.millreef.dao.statement;

import com.normevo.millreef.model.payment.StatementProperties;

/**
 * One row of a statement. The server sends transactions (4, with details) and messages (6); the
 * screen adds its own rows: 7 balance due, 8 header, 9 section label, 12 label and value,
 * 13 section header and value, 14 values under a header.
 */
public class StatementTransaction {
    /** The server's id of a transaction row; 0 for the rows the screen adds. */
    private int transactionId;
    private int rowDisplayType;
    private String transDesc1;
    private String transDesc2;
    private String transDesc3;
    private double amount;
    /** Sent with the detail request. */
    private StatementProperties statementProperties;

    public int getRowDisplayType() {
        return rowDisplayType;
    }

    public void setRowDisplayType(int rowDisplayType) {
        this.rowDisplayType = rowDisplayType;
    }

    public String getTransDesc1() {
        return transDesc1;
    }

    public void setTransDesc1(String transDesc1) {
        this.transDesc1 = transDesc1;
    }

    public String getTransDesc2() {
        return transDesc2;
    }

    public void setTransDesc2(String transDesc2) {
        this.transDesc2 = transDesc2;
    }

    public String getTransDesc3() {
        return transDesc3;
    }

    public void setTransDesc3(String transDesc3) {
        this.transDesc3 = transDesc3;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setStatementProperties(StatementProperties statementProperties) {
        this.statementProperties = statementProperties;
    }
}
