/*
 * Turns ContextCompat's grant check for one permission name into a boolean, so callers need not
 * compare PackageManager result codes.
 */
package com.normevo.millreef.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {

    /**
     * True when the runtime permission is granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
