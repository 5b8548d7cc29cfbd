/*
 * Stand-in for com.guyj.permissions.CheckPermissionsForAPI23, which no registry serves here: asks the framework
 * for the permissions that are not granted yet.
 */
package com.guyj.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class CheckPermissionsForAPI23 {

    public CheckPermissionsForAPI23(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), 23);
        }
    }
}
