/*
 * Stand-in for the maker's web-socket library (com.normevo.websockets), which is not this
 * project's and is not served by any registry: only the event that the tee sheet posts and
 * receives on EventBus.
 */
package com.normevo.websockets;

import com.normevo.websockets.utils.Constants;

public class WebSocketEvent {
    private final Constants.MESSAGE_TYPES messageType;
    private final String message;

    public WebSocketEvent(Constants.MESSAGE_TYPES messageType, String message) {
        this.messageType = messageType;
        this.message = message;
    }

    public Constants.MESSAGE_TYPES getMessageType() {
        return messageType;
    }

    public String getMessage() {
        return message;
    }
}
