/*
 * Reports a permission result: an all-granted flag and a permission string.
 */
package com.normevo.millreef.callbacks;

public interface OnPermissionsCallBack {
    void onPermissionsGranted(boolean allGranted, String permission);
}
