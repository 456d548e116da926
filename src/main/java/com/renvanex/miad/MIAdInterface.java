/*
 * Exposes ad functions of a mediation SDK to a plugin framework as the plugin with id "66", and
 * relays ad events back as numeric action codes. Framework calls reach the @YFunction methods by
 * their name strings, and each method logs and forwards to the static MIAdApi, usually with a slot
 * ID read from metadata and its own function name. Events come back through the MIAdCallBack built
 * in the constructor and registered with MIAdApi in onInit, and every callback hands sendResult a
 * fixed code. SDK setup runs once, from onInit or a later onContextChanged, guarded by isInited.
 */
package com.renvanex.miad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.renvanex.miad.common.MIAdToolUtils;
import com.renvanex.miad.ui.MIAdApi;
import com.renvanex.miad.ui.MIAdCallBack;
import com.renvanex.ymnsdk.feature.YmnPluginWrapper;
import com.renvanex.ymnsdk.feature.protocol.YFunction;
import com.renvanex.ymnsdk.feature.protocol.YPlugin;
import com.renvanex.ymnsdk.util.Logger;
import com.renvanex.ymnsdk.util.YmnUtilsdk;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

@YPlugin(strategy = YPlugin.Policy.FORCE, entrance = YPlugin.Entrance.APPLICATION)
public class MIAdInterface extends YmnPluginWrapper {
    /**
     * These are metadata key names, not slot IDs: each is passed to getMetaData, and the result
     * goes to the matching MIAdApi start call.
     */
    private final String MI_AD_INTERSTIAL_ID = "MI_AD_INTERSTIAL_ID";
    private final String MI_AD_BANNER_ID = "MI_AD_BANNER_ID";
    private final String MI_AD_REWARD_VIDEO_ID="MI_AD_REWARD_VIDEO_ID";
    /**
     * The one callback instance handed to MIAdApi is created in the constructor, so it already
     * exists when onInit registers it.
     */
    private MIAdCallBack callback;
    /**
     * Event codes sent through sendResult, all in the 66xxx range that shares the plugin id
     * prefix; 66006 is unassigned, and READY (66004) is declared after COMPLETE (66005).
     */
    private static final int MI_AD_CLICK_ACTION = 66000;
    private static final int MI_AD_CLOSE_ACTION = 66001;
    private static final int MI_AD_ERROR_ACTION = 66002;
    private static final int MI_AD_SHOW_ACTION = 66003;
    private static final int MI_AD_COMPLETE_ACTION = 66005;
    private static final int MI_AD_READY_ACTION = 66004;
    private static final int MI_AD_LOADED_ACTION = 66007;
    private static final int MI_AD_LOADING_ACTION = 66008;
    private static final int MI_AD_LOAD_API_ACTION = 66009;
    private static final int MI_AD_CHECK_FAIL_ACTION = 66010;
    private static final int MI_AD_SHOW_API_ACTION = 66011;
    private static final int MI_AD_REWARD_ACTION = 66012;
    private static final int MI_AD_VIDEO_SKIPPED_ACTION = 66013;
    private static final String MIAD_START_HORIZONSPLASH="miad_start_horizonsplash";
    private static final String MIAD_START_VERTICALSPLASH="miad_start_verticalsplash";
    private static final String MIAD_START_INTERSTIAL="miad_start_interstial";
    private static final String  MIAD_SHOW_INTERSTIAL="miad_show_interstial";
    private static final String MIAD_CLOSE_INTERSTIAL="miad_close_interstial";
    private static final String MIAD_START_BANNER="miad_start_banner";
    private static final String MIAD_CLOSE_BANNER="miad_close_banner";
    private static final String MIAD_LOAD_REWARD_VIDEO="miad_load_reward_video";
    private static final String MIAD_SHOW_REWARD_VIDEO="miad_show_reward_video";
    private static final String MIAD_CLOSE_REWARD_VIDEO="miad_close_reward_video";
    private static final String MIAD_PLASTER_START_VIDEO="miad_plaster_start_video";
    private static final String MIAD_STIMULATE_START_VIDEO="miad_stimulate_start_video";
    private static final String MIAD_STIMULATE_SHOW_VIDEO="miad_stimulate_show_video";
    private static final String MIAD_STIMULATE_CLOSE_VIDEO="miad_stimulate_close_video";
    private static final String MIAD_START_NEWS_FEED="miad_start_news_feed";
    /**
     * Metadata keys for the three news feed slots, one of which startNewsFeed picks by feedType.
     */
    private static final String MI_BIG_FEED_ID="MI_BIG_FEED_ID";
    private static final String MI_SMALL_FEED_ID="MI_SMALL_FEED_ID";
    private static final String MI_COMBINE_FEED_ID="MI_COMBINE_FEED_ID";
    private static final String MIAD_SHOW_NEWS_FEED="miad_show_news_feed";
    private static final String MIAD_CLOSE_NEWS_FEED="miad_close_news_feed";
    private static final String MIAD_START_FLOAT="miad_start_float";

    /**
     * Set once SDK init has been called, so neither onInit nor onContextChanged starts it a second
     * time; nothing in this class resets it.
     */
    private boolean isInited;

    public MIAdInterface() {
        // Each override logs and maps one event to one code, passing adInfo and actionNotify
        // through unchanged.
        callback = new MIAdCallBack() {
            @Override
            public void onADClicked(String adInfo, String actionNotify) {
                Logger.i("MIAd 那种广告的点击"+adInfo);
                sendResult(MI_AD_CLICK_ACTION, adInfo, actionNotify);
            }

            @Override
            public void onADDismissed(String adInfo, String actionNotify) {
                Logger.i("MIAd 那种广告的关掉"+adInfo);
                sendResult(MI_AD_CLOSE_ACTION, adInfo, actionNotify);
            }

            @Override
            public void onNoAD(String adInfo, String errMessage, String actionNotify) {
                Logger.i("MIAd 那种广告的错误"+adInfo+"errMessage"+errMessage);
                // The error text is joined to adInfo with a pipe, so "banner" and "timeout" are
                // sent as "banner|timeout".
                sendResult(MI_AD_ERROR_ACTION, adInfo + "|" + errMessage, actionNotify);
            }

            @Override
            public void onADPresent(String adInfo, String actionNotify) {
                Logger.i("MIAd 那种广告的展示"+adInfo);
                sendResult(MI_AD_SHOW_ACTION, adInfo, actionNotify);
            }

            @Override
            public void onAdReady(String adInfo, String actionNotify) {
                Logger.i("MIAd 那种广告的准备"+adInfo);
                sendResult(MI_AD_READY_ACTION, adInfo, actionNotify);
            }

            @Override
            public void onAdCompleted(String adInfo, String actionNotify) {
                Logger.i("MIAd 那种广告的完成"+adInfo);
                sendResult(MI_AD_COMPLETE_ACTION, adInfo, actionNotify);
            }

            @Override
            public void onAdLoaded(String adInfo, String actionNotify) {
                Logger.i("MIAd 那种广告的已加载过"+adInfo);
                sendResult(MI_AD_LOADED_ACTION, adInfo, actionNotify);
            }

            @Override
            public void onAdLoading(String adInfo, String actionNotify) {
                Logger.e("MIAd 那种广告的正在加载中"+adInfo);
                sendResult(MI_AD_LOADING_ACTION, adInfo, actionNotify);
            }

            @Override
            public void onAdLoadApi(String adInfo, String actionNotify) {
                Logger.i("MIAd 那种广告的调起加载api"+adInfo);
                sendResult(MI_AD_LOAD_API_ACTION, adInfo, actionNotify);
            }

            @Override
            public void onAdShowCheckFail(String adInfo, String actionNotify) {
                Logger.i("MIAd 那种广告的显示校验失败"+adInfo);
                sendResult(MI_AD_CHECK_FAIL_ACTION, adInfo, actionNotify);
            }

            @Override
            public void onAdShowApi(String adInfo, String actionNotify) {
                Logger.i("MIAd 那种广告的显示api调用"+adInfo);
                sendResult(MI_AD_SHOW_API_ACTION, adInfo, actionNotify);
            }

            @Override
            public void onAdReward(String adInfo, String actionNotify) {
                Logger.i("MIAd 那种广告的显示api调用"+adInfo);
                sendResult(MI_AD_REWARD_ACTION, adInfo, actionNotify);
            }

            @Override
            public void onAdVideoSkipped(String adInfo, String actionNotify) {
                Logger.i("MIAd 那种广告的显示api调用"+adInfo);
                sendResult(MI_AD_VIDEO_SKIPPED_ACTION, adInfo, actionNotify);
            }
        };
        isInited = false;
    }

    @Override
    public String getPluginName() {
        return "miad";
    }

    /**
     * Resources and the callback are set up on every init, but the SDK starts only if the user has
     * agreed to the privacy terms; otherwise the start is left to onContextChanged.
     */
    @Override
    public void onInit(Context context) {
        super.onInit(context);
        ResourceManger.initResourceR(context);
        MIAdApi.setMIAdCallBack(callback);
        if (YmnUtilsdk.isAgreeprivacy()) {
            Log.e("miad","initMisdk");
            initMisdk();
            isInited = true;
        }

    }
    /**
     * Starts the SDK the first time an Activity context arrives if it has not been started yet;
     * later changes and non-Activity contexts do nothing.
     */
    @Override
    public void onContextChanged(Context context) {
        super.onContextChanged(context);
        if (context instanceof Activity && !isInited) {
            initMisdk();
            isInited = true;
        }
    }

    /**
     * Reads the app id and name from the context and initializes the SDK with debug and staging
     * off, then sets both switches off again through the static setters; the init listener only
     * logs success or the error code.
     */
    private void initMisdk() {
        String appid = MIAdToolUtils.getMiAdAppid(getContext());
        String appName = MIAdToolUtils.getAppName(getContext());
        Logger.i("miad appName" + appName);
        MIMOAdSdkConfig.Builder builder = new MIMOAdSdkConfig.Builder()
                .setDebug(false)
                .setStaging(false);

        MiMoNewSdk.init(getContext(), appid, appName, builder.build(), new IMediationConfigInitListener() {
            @Override
            public void onSuccess() {
                Logger.i("mediation config init success");
            }

            @Override
            public void onFailed(int error) {
                Logger.i("mediation config init failed " + error);
            }
        });

        MiMoNewSdk.setDebugLog(false);
        MiMoNewSdk.setStaging(false);
    }

    @Override
    public int getPluginVersion() {
        return 42;
    }


    @YFunction(name = MIAD_START_HORIZONSPLASH)
    public void startHorizonSplash(){
        Logger.i("横屏闪屏广告");
        MIAdApi.startHorizonSplashAd(getActivity());
    }
    @YFunction(name = MIAD_START_VERTICALSPLASH)
    public void startVerticalSplash(){
        Logger.i("竖屏闪屏广告");
        MIAdApi.startVerticalSplashAd(getActivity());
    }
    /**
     * Only the start call supplies a slot ID, read from MI_AD_INTERSTIAL_ID metadata; the show and
     * close calls pass none.
     */
    @YFunction(name = MIAD_START_INTERSTIAL)   //加载插屏广告
    public void startInterstial(){
        Logger.i("插屏广告");
        MIAdApi.startInterstialAd(getActivity(),getMetaData(MI_AD_INTERSTIAL_ID),MIAD_START_INTERSTIAL);
    }
    @YFunction(name = MIAD_SHOW_INTERSTIAL)  //显示插屏广告
    public void showInterstial(){
        Logger.i("显示插屏广告");
        MIAdApi.showInterstialAd(getActivity(),MIAD_SHOW_INTERSTIAL);
    }
    @YFunction(name = MIAD_CLOSE_INTERSTIAL)  //关闭插屏广告
    public void closeInterstial(){
        Logger.i("关闭插屏广告");
        MIAdApi.closeInterstialAd();
    }
    /**
     * Position and size arrive as strings and go to MIAdApi unparsed, together with the slot ID
     * from MI_AD_BANNER_ID.
     */
    @YFunction(name = MIAD_START_BANNER)   //显示banner广告
    public void startBanner(String gravity,String x,String y,String w,String h){
        Logger.i("显示banner广告");
        MIAdApi.startBanner(getActivity(),getMetaData(MI_AD_BANNER_ID), gravity, x, y, w,h,MIAD_START_BANNER);
    }
    @YFunction(name = MIAD_CLOSE_BANNER)   //关闭banner广告
    public void closeBanner(){
        Logger.i("关闭banner广告");
        MIAdApi.closeBanner();
    }
    @YFunction(name = MIAD_LOAD_REWARD_VIDEO)  //加载激励视频广告
    public void startRewardVideo(String deepLink,String rewardCount,String rewardName,String userId){
        // The four values are forwarded unchanged. The slot ID comes from MI_AD_REWARD_VIDEO_ID.
        MIAdApi.startRewareVideo(getActivity(), getMetaData(MI_AD_REWARD_VIDEO_ID),deepLink, rewardCount, rewardName, userId,MIAD_LOAD_REWARD_VIDEO);
    }

    /**
     * Show and close take no slot ID; only the load call supplies one.
     */
    @YFunction(name = MIAD_SHOW_REWARD_VIDEO)  //展示激励视频广告
    public void showRewardVideo(){
        Logger.i("展示激励视频广告");
        MIAdApi.showRewordVideo(getActivity(),MIAD_SHOW_REWARD_VIDEO);
    }
    @YFunction(name = MIAD_CLOSE_REWARD_VIDEO)   //关闭激励广告
    public void closeRewardVideo(){
        Logger.i("关闭激励视频广告");
        MIAdApi.closeRewordVideo();
    }
    /**
     * This method and the stimulate and float functions below only log, keeping their names
     * callable while doing nothing else; startStimulateVideo ignores all six parameters.
     */
    @YFunction(name = MIAD_PLASTER_START_VIDEO) //贴片广告，未支持
    public void startPlasterVideo(){
        Logger.i("没有 打开视频广告");
    }
    @YFunction(name = MIAD_STIMULATE_START_VIDEO)  //加载激励广告，未支持
    public void startStimulateVideo(String p1,String p2,String p3,String p4,String p5,String p6){
        Logger.i("没有  加载激励广告");
    }
    @YFunction(name = MIAD_STIMULATE_SHOW_VIDEO)   //展示激励广告，未支持
    public void showStimulateVideo(){
        Logger.i("没有 展示激励广告");
    }
    @YFunction(name = MIAD_STIMULATE_CLOSE_VIDEO)  //关闭激励广告，未支持
    public void closeStimulateVideo(){
        Logger.i("没有 关闭激励广告");
    }
    /**
     * feedType must be non-null: "1" picks the small slot, "2" the big one and "3" the combined
     * one, and any other value logs and loads nothing; the other five strings pass through
     * unchanged.
     */
    @YFunction(name = MIAD_START_NEWS_FEED)   //打开信息流广告
    public void startNewsFeed(String feedType,String gravity,String x,String y,String w,String h){
        Logger.i("打开信息流广告");
        if(feedType.equals("1")){
            MIAdApi.startNewsFeed(getActivity(),getMetaData(MI_SMALL_FEED_ID),gravity,x,y,w,h,MIAD_START_NEWS_FEED);
        }
        if(feedType.equals("2")){
            MIAdApi.startNewsFeed(getActivity(),getMetaData(MI_BIG_FEED_ID),gravity,x,y,w,h,MIAD_START_NEWS_FEED);
        }
        if(feedType.equals("3")){
            MIAdApi.startNewsFeed(getActivity(),getMetaData(MI_COMBINE_FEED_ID),gravity,x,y,w,h,MIAD_START_NEWS_FEED);
        }
    }
    /**
     * Unlike the start call, this passes no function name to MIAdApi.
     */
    @YFunction(name = MIAD_SHOW_NEWS_FEED)   //展示信息流广告
    public void showNewsFeed(){
        Logger.i("展示信息流广告");
        MIAdApi.showNewsFeed(getActivity());
    }
    @YFunction(name = MIAD_CLOSE_NEWS_FEED) //关闭信息流广告
    public void closeNewsFeed(){
        Logger.i("关闭信息流广告");
        MIAdApi.closeNewsFeed();
    }
    @YFunction(name = MIAD_START_FLOAT)  //浮层广告，未支持
    public void startFloatad(){
        Logger.i("没有该广告");
    }

    /**
     * The id is returned as a string, and the action codes above share its "66" prefix.
     */
    @Override
    public String getPluginId() {
        return "66";
    }

    @Override
    public String getSdkVersion() {
        return "1.8.3";
    }
}
