package com.normevo.millreef.dao.statement;

import com.normevo.millreef.model.MinimumService;

import java.util.ArrayList;

/**
 * A monthly statement of a member's account, as the server sends it. In the statement list only
 * the dates and the account type are filled.
 */
public class Statement {
    /** "MM/dd/yyyy"; may be null or empty. */
    private String statementDate;
    /** "MM/dd/yyyy" */
    private String dueDate;
    private Integer accountTypeId;
    private double balanceForward;
    private double currentBalance;
    private double agingBalance30;
    private double agingBalance60;
    private double agingBalance90;
    private double agingBalance120;
    private double creditBookBalance;
    private double amountDue;
    private ArrayList<StatementTransaction> statementTransactions;
    private ArrayList<MinimumService> minimums;

    public String getStatementDate() {
        return statementDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public Integer getAccountTypeId() {
        return accountTypeId;
    }

    public double getBalanceForward() {
        return balanceForward;
    }

    public double getCurrentBalance() {
        return currentBalance;
    }

    public double getAgingBalance30() {
        return agingBalance30;
    }

    public double getAgingBalance60() {
        return agingBalance60;
    }

    public double getAgingBalance90() {
        return agingBalance90;
    }

    public double getAgingBalance120() {
        return agingBalance120;
    }

    public double getCreditBookBalance() {
        return creditBookBalance;
    }

    public double getAmountDue() {
        return amountDue;
    }

    /** The screen adds its own rows to this list in place. */
    public ArrayList<StatementTransaction> getStatementTransactions() {
        return statementTransactions;
    }

    /** May be null. */
    public ArrayList<MinimumService> getMinimums() {
        return minimums;
    }
}
