/*
 * Lazily created singleton that asks for phone-state and storage permissions through
 * BfDataPermissionUtils with request code 340000. When the activity forwards a result carrying
 * that code, the registered callback runs, so the activity must forward onRequestPermissionsResult
 * for it to fire.
 */
package com.renvanex.base.util;

import android.app.Activity;

import com.renvanex.ymnsdk.utilslib.permission.BfDataPermissionUtils;

public class PermissionUtils {

    private static volatile PermissionUtils permissionUtils;
    private String[] permissions = new String[]{android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
    private BfDataPermissionUtils utils;
    private PermissionCallback callback;

    private PermissionUtils() {
    }

    public static PermissionUtils getInstance() {
        // Double-checked locking; the volatile field makes the created instance visible to other
        // threads.
        if (permissionUtils == null) {
            synchronized (PermissionUtils.class) {
                if (permissionUtils == null) {
                    permissionUtils = new PermissionUtils();
                }
            }
        }
        return permissionUtils;
    }

    public boolean reuqestPermission(Activity activity) {
        utils = BfDataPermissionUtils.newInstance(activity).setPermissions(permissions);
        return utils.requestPermissions(340000);
    }

    public PermissionUtils setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        // Results with other codes are ignored; the callback runs whether or not the permissions
        // were granted.
        if (340000 == code) {
            if (callback != null) {
                callback.onCall();
            }
        }
    }

    public interface PermissionCallback {
        void onCall();
    }
}
