package com.renvanex.miad.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.renvanex.ymnsdk.util.YmnUtilsdk;

/**
 * The ad plug-in's settings from the game's manifest meta-data, and screen helpers.
 */
public class MIAdToolUtils {
    private static final String MI_AD_APP_ID = "MI_AD_APP_ID";
    private static final String MI_AD_HOR_SPLASH_ID = "MI_AD_HOR_SPLASH_ID";
    private static final String MI_AD_VER_SPLASH_ID = "MI_AD_VER_SPLASH_ID";
    private static final String GAME_ACTIVITY = "GAME_ACTIVITY";

    public static String getMiAdAppid(Context context) {
        return YmnUtilsdk.getMetaData(context, MI_AD_APP_ID);
    }

    public static String getMiAdHorSplashAppid(Context context) {
        return YmnUtilsdk.getMetaData(context, MI_AD_HOR_SPLASH_ID);
    }

    public static String getMiAdVerSplashAppid(Context context) {
        return YmnUtilsdk.getMetaData(context, MI_AD_VER_SPLASH_ID);
    }

    /** The class name of the game's first activity, which a splash opens when it ends. */
    public static String getGameActivityName(Context context) {
        return YmnUtilsdk.getMetaData(context, GAME_ACTIVITY);
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getWhith(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Hides the navigation bar until the player swipes it in. */
    public static void sysfunc_hide_BottomUIMenu(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
