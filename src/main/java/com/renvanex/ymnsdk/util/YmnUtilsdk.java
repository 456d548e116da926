package com.renvanex.ymnsdk.util;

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
}
