/*
 * Holds one outcome as three final values fixed at construction: a validity flag, a payload typed
 * only as Object that callers must cast, and a message text.
 */
package com.normevo.millreef.dao;

public class Response {
    private final boolean valid;
    private final Object response;
    private final String responseMessage;

    public Response(boolean valid, Object response, String responseMessage) {
        this.valid = valid;
        this.response = response;
        this.responseMessage = responseMessage;
    }

    public boolean isValid() {
        return valid;
    }

    public Object getResponse() {
        return response;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
