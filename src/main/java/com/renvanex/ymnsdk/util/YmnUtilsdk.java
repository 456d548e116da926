package com.renvanex.ymnsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class YmnUtilsdk {
    private static boolean agreePrivacy;

    /**
     * Whether the player agreed the privacy policy. Plug-ins start their SDKs only after that.
     */
    public static boolean isAgreeprivacy() {
        return agreePrivacy;
    }

    /** The game records the player's answer to its privacy policy here. */
    public static void setAgreeprivacy(boolean agree) {
        agreePrivacy = agree;
    }

    /**
     * A value of the application's manifest meta-data, or null when absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (bundle != null && bundle.containsKey(key)) {
                return String.valueOf(bundle.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
