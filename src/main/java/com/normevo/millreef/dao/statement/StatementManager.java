/*
 * Fetches a member's statements from the club server. Each method posts one request through
 * ClubClient with the stored context and passes the answer, read into the named type, to the
 * callback. A statement from loadStatements supplies the date and account type that
 * loadStatementBytes takes. The date strings differ by call: loadStatement and loadCreditBooks
 * take "yyyy-MM-dd", while loadStatementBytes takes "MM/dd/yyyy", the format that Statement itself
 * carries, so callers must reformat the date between these calls.
 */
package com.normevo.millreef.dao.statement;

import android.content.Context;

import com.normevo.millreef.callbacks.OnFetchData;
import com.normevo.millreef.dao.ClubClient;
import com.normevo.millreef.fragments.statements.transactiondetails.StatementTransactionDetailView;

/**
 * A member's monthly statements on the club server.
 */
public class StatementManager {
    private final Context context;

    public StatementManager(Context context) {
        this.context = context;
    }

    /** -> ArrayList&lt;Statement&gt;: the member's statement dates, newest first. */
    public void loadStatements(int memberId, OnFetchData callBack) {
        ClubClient.post(context, "statements/list", ClubClient.params("memberId", memberId),
                ClubClient.listOf(Statement.class), callBack);
    }

    /** statementDate "yyyy-MM-dd" -> Statement with its transactions. */
    public void loadStatement(int memberId, String statementDate, OnFetchData callBack) {
        ClubClient.post(context, "statements/statement", ClubClient.params("memberId", memberId, "statementDate", statementDate),
                Statement.class, callBack);
    }

    /** -> StatementTransactionDetailView */
    public void loadStatementTransactionDetailView(StatementTransaction statementTransaction, OnFetchData callBack) {
        // The row object itself is the request body, so the server gets all of its fields,
        // including any statementProperties set before the call, rather than an id map.
        ClubClient.post(context, "statements/transactionDetail", statementTransaction, StatementTransactionDetailView.class, callBack);
    }

    /** statementDate "MM/dd/yyyy" -> String: the statement's PDF, Base64. */
    public void loadStatementBytes(int memberId, String statementDate, Integer accountTypeId, OnFetchData callBack) {
        // accountTypeId is an Integer taken from Statement.getAccountTypeId(), which can be null,
        // and it is passed into params unchanged.
        ClubClient.post(context, "statements/pdf", ClubClient.params("memberId", memberId, "statementDate", statementDate,
                "accountTypeId", accountTypeId), String.class, callBack);
    }

    /** statementDate "yyyy-MM-dd" -> ArrayList&lt;MemberCreditBook&gt; */
    public void loadCreditBooks(int memberId, boolean includeDependents, String statementDate, String token, OnFetchData callBack) {
        // token is sent alongside the ids unchanged; includeDependents decides whether the
        // dependants' books are asked for too.
        ClubClient.post(context, "statements/creditBooks", ClubClient.params("memberId", memberId,
                "includeDependents", includeDependents, "statementDate", statementDate, "token", token),
                ClubClient.listOf(MemberCreditBook.class), callBack);
    }
}
