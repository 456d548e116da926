/*
 * Static entry point the game calls to start, show and close each ad kind. Each start method
 * stores the view its getInstance returns in a static field, and the show and close methods act on
 * that field, so a show or close before the matching start does nothing. The splash methods only
 * open an activity and keep no reference. The callback set with setMIAdCallBack is what the ad
 * views read through getMIAdCallBack for every event, and they call it without a null check, so it
 * must be set before any ad starts.
 */
package com.renvanex.miad.ui;

import android.app.Activity;

/**
 * 广告API
 */

public class MIAdApi {


    /**
     * Each field holds the last instance returned by its view's getInstance, and each start call
     * overwrites it.
     */
    private static MIRewareVideoView miRewareVideoView;
    private static MIBannerAdView bannerAdShowView;
    private static MIInterstialAdView interstialAdShowView;
    private static MIAdCallBack ngAdCallBack;
    private static MISingleNewsFeedView singleNewsFeedView;

 


    /**
     * 初始化回调
     */
    public static void setMIAdCallBack(MIAdCallBack callBack) {
        ngAdCallBack = callBack;
    }

    /**
     * 获取事件回调
     */
    public static MIAdCallBack getMIAdCallBack() {
        return ngAdCallBack;
    }

    /**
     * 横屏开屏
     */
    public static void startHorizonSplashAd(Activity activity) {
        MIHorizonSplashAdActivity.start(activity);
    }

    /**
     * 竖屏开屏
     */
    public static void startVerticalSplashAd(Activity activity) {
        MItVerticalSplashAdActivity.start(activity);
    }

    /**
     * 准备插屏广告
     */
    public static void startInterstialAd(Activity activity, String TINYID,String methodName) {
        // If an interstitial instance already exists, getInstance returns it and only reports
        // loaded or loading under this methodName instead of loading again.
        interstialAdShowView = MIInterstialAdView.getInstance(activity, TINYID,methodName);
    }

    /**
     * 展示插屏广告
     */
    public static void showInterstialAd(Activity activity,String methodName) {
        // Showing before the load finishes leaves the ad null inside showAd, so nothing appears
        // and no event is reported.
        if (interstialAdShowView != null) {
            interstialAdShowView.showAd(activity,methodName);
        }
    }

    /**
     * 关闭插屏
     */
    public static void closeInterstialAd() {
        if (interstialAdShowView != null) {
            interstialAdShowView.closeAd();
        }
    }

    /**
     * banner广告
     */
    public static void startBanner(Activity activity, String TINYID, String BANNER_GRAVITY,
                                   String BANNER_X, String BANNER_Y, String BANNER_W, String BANNER_H,String methodName) {
        // The position and size strings are parsed with Integer.valueOf before the banner's try
        // block, so a non-numeric value throws NumberFormatException out of this call without any
        // onNoAD.
        bannerAdShowView = MIBannerAdView.getInstance(activity, TINYID, BANNER_GRAVITY, BANNER_X, BANNER_Y,
                BANNER_W, BANNER_H,methodName);

    }
    /**
     *  关闭banner
     */
    public static void closeBanner() {
        if (bannerAdShowView != null) {
            bannerAdShowView.closeAd();
        }

    }


    public static void startRewareVideo(Activity activity, String tinyid, String deepLink,
                                           String rewardCount, String rewardName, String userId, String methodName) {
        // getInstance takes tinyid last, after userId, not in this method's order.
        miRewareVideoView = MIRewareVideoView.getInstance(activity, deepLink, rewardCount, rewardName,userId,tinyid, methodName);
    }
    /**
     * 展示激励视频
     */
    public static void showRewordVideo(Activity activity,String methodName) {

        if (miRewareVideoView != null) {
            miRewareVideoView.showAd(activity, methodName);
        }
    }
    /**
     * 关闭激励视频
     */
    public static void closeRewordVideo() {

        if (miRewareVideoView != null) {
            miRewareVideoView.closeAd();
        }
    }


    /**
     *  原生广告
     */

    public static void startNewsFeed(Activity activity, String tinyid, String gravity, String x, String y,
                                     String w, String h,String methodName) {
        singleNewsFeedView = MISingleNewsFeedView.getInstance(activity, tinyid, gravity, x, y,
                w, h,methodName);
    }

    /**
     * Does nothing until startNewsFeed has created an instance.
     */
    public static void showNewsFeed(Activity activity) {
        if (singleNewsFeedView != null) {
            singleNewsFeedView.showAd(activity);
        }
    }

    public static void closeNewsFeed() {
        if (singleNewsFeedView != null) {
            singleNewsFeedView.closeAd();
        }
    }

}
