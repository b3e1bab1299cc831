/*
 * Receives each server Response; ClubClient delivers it on the main thread.
 */
package com.normevo.millreef.callbacks;

import com.normevo.millreef.dao.Response;

public interface OnFetchData {
    void receivedData(Response response);
}
