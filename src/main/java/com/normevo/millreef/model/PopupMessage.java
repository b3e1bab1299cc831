package com.normevo.millreef.model;

import java.util.ArrayList;

/**
 * A server message with its kind: information (go on), restriction (stop) or warning (may be
 * overridden).
 */
public class PopupMessage {
    public static final int POPUP_MESSAGE_INFORMATION = 1;
    public static final int POPUP_MESSAGE_RESTRICTION = 2;
    public static final int POPUP_MESSAGE_WARNING = 3;

    private ArrayList<String> messages;
    private int messageType;

    public PopupMessage() {
    }

    public ArrayList<String> getMessages() {
        return messages;
    }

    public int getMessageType() {
        return messageType;
    }
}
