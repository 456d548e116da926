/*
 * Full-screen Activity that loads a vertical splash ad from the mediation SDK into its layout
 * container, then opens the game Activity named by MIAdToolUtils and finishes. The canCloseAd flag
 * makes sure the move to the next Activity happens only while this Activity is in the foreground.
 * When the ad ends, is skipped or fails while the Activity is resumed, it moves on at once. When
 * that happens while paused, it only sets the flag, and the next onResume moves on. The back key
 * is blocked while the ad container is visible.
 */
package com.renvanex.miad.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.renvanex.miad.ResourceManger;
import com.renvanex.miad.common.MIAdToolUtils;
import com.renvanex.ymnsdk.util.Logger;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

/**
 * 竖版开屏广告
 */
public class MItVerticalSplashAdActivity extends Activity implements MMAdSplash.SplashAdInteractionListener {
    private final String TAG = MItVerticalSplashAdActivity.this.getClass().getSimpleName();
    //开屏广告位id
    private String MI_SPLASH_ID;


    private MMAdSplash mAdSplash;
    private ViewGroup container;


    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MItVerticalSplashAdActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceManger.getId(this, "R.layout.activity_mi_splashad"));

        container = findViewById(ResourceManger.getId(this, "R.id.mi_splash_ad_container"));


        MI_SPLASH_ID = MIAdToolUtils.getMiAdVerSplashAppid(this);

        mAdSplash = new MMAdSplash(this, MI_SPLASH_ID);
        mAdSplash.onCreate();

        MMAdConfig splashAdConfig = new MMAdConfig();
        splashAdConfig.supportDeeplink = false;
        splashAdConfig.imageHeight = MIAdToolUtils.getHeight(this);
        splashAdConfig.imageWidth = MIAdToolUtils.getWhith(this);
        // The timeout is 3 * 1000 = 3000 ms.
        splashAdConfig.splashAdTimeOut = 3 * 1000;
        splashAdConfig.setSplashActivity(this);
        splashAdConfig.setSplashContainer(container);

        mAdSplash.load(splashAdConfig, this);
    }

    @Override
    public void onError(MMAdError error) {
        Logger.e(TAG + "-->" + error);
        closeAd();
    }

    @Override
    public void onAdDismissed() {
        closeAd();
        canCloseAd = true;
    }

    /**
     * Cleared in onPause and set again by onResume or by a close event, so two events are needed
     * in a row before the Activity moves on: one while in front that sets the flag, and one that
     * finds it set.
     */
    private boolean canCloseAd = false;

    @Override
    public void onAdShow() {
    }

    /**
     * If the flag is set, the next Activity opens now. If not (for example, the ad ended while
     * paused), the flag is only set, and the following onResume opens the next Activity.
     */
    private void closeAd() {
        if (canCloseAd) {
            toNextActivity();
            finish();
        } else {
            canCloseAd = true;
        }
        mAdSplash = null;
    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdSkip() {
        closeAd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag here makes a close event that arrives while paused set the flag
        // instead of starting an Activity from the background.
        canCloseAd = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MIAdToolUtils.sysfunc_hide_BottomUIMenu(this);
        // On the first resume the flag is still false, so the Activity stays and the flag is set.
        // A resume that follows a close event received while paused finds the flag true and moves
        // on.
        if (canCloseAd) {
            toNextActivity();
            finish();
        }
        canCloseAd = true;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes the back key, so the splash cannot be left with back while its
        // container is shown.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && container.getVisibility() == View.VISIBLE) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    private void toNextActivity() {
        String activityName = getGameActivityName();
        Intent intent = new Intent();
        // The launch intent's data URI, if there is one, is passed on to the game Activity.
        if (getIntent().getData() != null) {
            intent.setData(getIntent().getData());
        }
        intent.setClassName(this, activityName);
        startActivity(intent);
        finish();
    }

    private String getGameActivityName() {
        String name = MIAdToolUtils.getGameActivityName(MItVerticalSplashAdActivity.this);
        // These three names are matched ignoring case and replaced by their exact spelling; any
        // other name is passed on unchanged.
        if ("org.cocos2dx.cpp.AppActivity".equalsIgnoreCase(name)) {
            name = "org.cocos2dx.cpp.AppActivity";
        } else if ("com.bf.sysfunc.BFActivity".equalsIgnoreCase(name)) {
            name = "com.bf.sysfunc.BFActivity";
        } else if ("com.bf.prettysdk.BFActivity".equalsIgnoreCase(name)) {
            name = "com.bf.prettysdk.BFActivity";
        }
        return name;
    }
}
