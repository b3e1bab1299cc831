package com.normevo.millreef.dao;

import android.content.Context;

import com.normevo.millreef.dao.teetime.TeeTimeOperations;
import com.normevo.millreef.dao.teetime.TeeTimeOperationsImpl;

/**
 * Hands out the one TeeTimeOperations implementation. MainActivity calls init with a Context on
 * create; the implementation passes it to ClubClient, which reads R.string.server_url from it when
 * Configuration names no server.
 */
public class Operations {
    private static Context context;
    private static TeeTimeOperations teeTimeOperations;

    public static void init(Context context) {
        Operations.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static synchronized TeeTimeOperations getTeeTimeOperations() {
        if (teeTimeOperations == null) {
            teeTimeOperations = new TeeTimeOperationsImpl();
        }
        return teeTimeOperations;
    }
}
