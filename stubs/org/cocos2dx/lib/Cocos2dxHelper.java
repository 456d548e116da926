/*
 * Stand-in for the Cocos2d-x engine's helper, which is not rebuilt here. The engine's activity
 * calls init; the writable path is the app's files folder.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    private static String writablePath;

    public static void init(Activity activity) {
        writablePath = activity.getFilesDir().getAbsolutePath();
    }

    public static String getCocos2dxWritablePath() {
        return writablePath;
    }
}
