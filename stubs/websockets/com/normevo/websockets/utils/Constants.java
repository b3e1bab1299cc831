/*
 * Stand-in for the maker's web-socket library (com.normevo.websockets), which is not this
 * project's and is not served by any registry: only the message types of WebSocketEvent.
 */
package com.normevo.websockets.utils;

public class Constants {
    public enum MESSAGE_TYPES {
        DELETE, SCROLL_TO_POSITION, LOAD, LOADED, REFRESH, REFRESH_INDEX
    }
}
