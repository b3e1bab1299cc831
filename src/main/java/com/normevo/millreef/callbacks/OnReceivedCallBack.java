/*
 * Hands back a received object with the request code it answers.
 */
package com.normevo.millreef.callbacks;

public interface OnReceivedCallBack {
    void onReceived(Object object, int requestCode);
}
