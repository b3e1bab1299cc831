/*
 * Fetches the club's statement settings with one post to app/statementProperties, sending the
 * account type id and answering through the callback.
 */
package com.normevo.millreef.dao.appconfigurations;

import android.content.Context;

import com.normevo.millreef.callbacks.OnFetchData;
import com.normevo.millreef.dao.ClubClient;
import com.normevo.millreef.model.payment.StatementProperties;

/**
 * The club's screen settings on the club server.
 */
public class AppConfigurationManager {
    private final Context context;

    public AppConfigurationManager(Context context) {
        this.context = context;
    }

    /** -> StatementProperties of that account type. */
    public void getStatementProperties(int accountTypeId, OnFetchData callBack) {
        // Sends one name and value pair; the int is passed on without any check.
        ClubClient.post(context, "app/statementProperties", ClubClient.params("accountTypeId", accountTypeId),
                StatementProperties.class, callBack);
    }
}
