package com.normevo.millreef.dao.statement;

/**
 * A credit book (prepaid credit) of the member or a dependant, as the server sends it.
 */
public class MemberCreditBook {
    private int creditBookId;
    private String memberName;
    private String bookName;
    /** "MM/dd/yyyy" */
    private String issueDate;
    /** "MM/dd/yyyy" */
    private String expiryDate;
    private double amount;
    private double balance;

    public String getMemberName() {
        return memberName;
    }

    public String getBookName() {
        return bookName;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public double getAmount() {
        return amount;
    }

    public double getBalance() {
        return balance;
    }
}
