package com.normevo.millreef.callbacks;

public interface OnClickListenerWithDataExtended extends OnClickListenerWithData {
    void onOkay1Pressed(Object data);
}
