package com.renvanex.ymnsdk.utilslib.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks an activity for the runtime permissions that it does not hold yet.
 */
public class BfDataPermissionUtils {
    private final Activity activity;
    private String[] permissions = new String[0];

    private BfDataPermissionUtils(Activity activity) {
        this.activity = activity;
    }

    public static BfDataPermissionUtils newInstance(Activity activity) {
        return new BfDataPermissionUtils(activity);
    }

    public BfDataPermissionUtils setPermissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * True when every permission is granted; otherwise asks for the missing ones, and the answer
     * comes to the activity's onRequestPermissionsResult with this code.
     */
    public boolean requestPermissions(int requestCode) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        return false;
    }
}
