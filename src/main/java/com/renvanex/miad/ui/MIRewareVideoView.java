/*
 * Wraps one rewarded video from the mediation SDK in a single shared instance that configures and
 * starts a load, keeps the loaded ad, shows it on request and forwards each SDK event to the
 * MIAdApi callback, tagged VIDEO and the instance's methodName. Two static fields, adView and
 * miVideo_loadFlag, are shared across calls and are reset together by closeAd. Callers use
 * getInstance to start a load, wait for onAdReady, then call showAd. Closing the ad, a load error
 * or a null loaded ad all drop the instance, so the next getInstance builds and loads again.
 */
package com.renvanex.miad.ui;

import android.app.Activity;

import com.renvanex.miad.common.MIAdToolUtils;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

public class MIRewareVideoView implements MMRewardVideoAd.RewardVideoAdInteractionListener,
        MMAdRewardVideo.RewardVideoAdListener {

    private MMAdRewardVideo mAdRewardVideo;

    private MMRewardVideoAd videoAd;
    /**
     * True only between a successful load and closeAd; getInstance reads it to choose between
     * onAdLoaded and onAdLoading for a repeat call.
     */
    private static boolean miVideo_loadFlag;
    private static MIRewareVideoView adView;
    private String methodName;

    /**
     * Only the first call builds and loads, or the first after a build that failed (its
     * mAdRewardVideo is null). Later calls ignore their ad arguments and just report
     * whether the held ad is ready (onAdLoaded) or still loading (onAdLoading). They report under
     * the new methodName, while the instance keeps its first methodName for later events.
     */
    public static MIRewareVideoView getInstance(Activity context, String deepLink, String rewardCount,
                                                String rewardName, String userId, String BLOCK_ID,String methodName) {
        if (adView == null || adView.mAdRewardVideo == null) {
            adView = new MIRewareVideoView(context, deepLink, rewardCount,
                    rewardName, userId, BLOCK_ID,methodName);
        } else {
            if (miVideo_loadFlag) {
                MIAdApi.getMIAdCallBack().onAdLoaded(MIAdCallBack.VIDEO, methodName);
            } else {
                MIAdApi.getMIAdCallBack().onAdLoading(MIAdCallBack.VIDEO, methodName);
            }
        }
        return adView;
    }

    private MIRewareVideoView(Activity context, String deepLink, String rewardCount,
                              String rewardName, String userId, String BLOCK_ID, String methodName) {
        this.methodName = methodName;
        try {
            // Deep links are on only for "support" in any case; any other value, or null, gives
            // false without throwing, because the literal is the receiver.
            boolean supportDeeplink = "support".equalsIgnoreCase(deepLink);
            // A null or non-numeric reward count throws here and is reported through onNoAD below,
            // so no load is started and the next getInstance builds anew.
            int rewardCounts = Integer.parseInt(rewardCount);
            mAdRewardVideo = new MMAdRewardVideo(context, BLOCK_ID);
            mAdRewardVideo.onCreate();
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.supportDeeplink = supportDeeplink;
            adConfig.imageHeight = MIAdToolUtils.getHeight(context);
            adConfig.imageWidth = MIAdToolUtils.getWhith(context);
            adConfig.rewardCount = rewardCounts;
            adConfig.rewardName = rewardName;
            adConfig.userId = userId;
            adConfig.setRewardVideoActivity(context);
            // The load-started event is reported before load is called, so a later onAdReady or
            // onNoAD always follows it.
            MIAdApi.getMIAdCallBack().onAdLoadApi(MIAdCallBack.VIDEO, methodName);
            mAdRewardVideo.load(adConfig, this);
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing this marks the build as failed, which makes the next getInstance build a
            // new instance.
            mAdRewardVideo = null;
            MIAdApi.getMIAdCallBack().onNoAD(MIAdCallBack.VIDEO, "" + e.getMessage(), methodName);
        }
    }

    /**
     * The methodName argument shadows the field: the show and check-fail events use the argument,
     * while later playback events use the instance's own methodName.
     */
    public void showAd(Activity context, String methodName) {
        try {
            // videoAd is set only in onRewardVideoAdLoaded, so a call before the load finishes or
            // after closeAd reports onAdShowCheckFail. The listener is attached before showing so
            // that playback events reach this instance.
            if (videoAd != null) {
                videoAd.setInteractionListener(this);
                videoAd.showAd(context);
                MIAdApi.getMIAdCallBack().onAdShowApi(MIAdCallBack.VIDEO, methodName);
            } else {
                MIAdApi.getMIAdCallBack().onAdShowCheckFail(MIAdCallBack.VIDEO, methodName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MIAdApi.getMIAdCallBack().onNoAD(MIAdCallBack.VIDEO, "" + e.getMessage(), methodName);
        }
    }

    /**
     * Resets both statics and the held ad, so the next getInstance builds and loads a fresh ad.
     */
    public void closeAd() {
        videoAd = null;
        adView = null;
        miVideo_loadFlag = false;
    }


    @Override
    public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
        MIAdApi.getMIAdCallBack().onADPresent(MIAdCallBack.VIDEO, methodName);
    }

    @Override
    public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
        MIAdApi.getMIAdCallBack().onADClicked(MIAdCallBack.VIDEO, methodName);

    }

    @Override
    public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError error) {
        // A playback error is reported but does not close, so the instance and its ad are kept.
        MIAdApi.getMIAdCallBack().onNoAD(MIAdCallBack.VIDEO, error.errorCode+"|"+error.errorMessage, methodName);
    }

    @Override
    public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
        MIAdApi.getMIAdCallBack().onAdCompleted(MIAdCallBack.VIDEO, methodName);
    }

    @Override
    public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
        MIAdApi.getMIAdCallBack().onADDismissed(MIAdCallBack.VIDEO, methodName);
        // Closing after dismissal means each loaded ad is shown once, and the next getInstance
        // starts a new load.
        closeAd();
    }

    @Override
    public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
        MIAdApi.getMIAdCallBack().onAdReward(MIAdCallBack.VIDEO, methodName);
    }

    @Override
    public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
        MIAdApi.getMIAdCallBack().onAdVideoSkipped(MIAdCallBack.VIDEO, methodName);
    }

    @Override
    public void onRewardVideoAdLoaded(MMRewardVideoAd rewardVideoAd) {
        // A null ad counts as a load failure: it is reported with code -100 and the instance is
        // dropped.
        if (rewardVideoAd == null) {
            MIAdApi.getMIAdCallBack().onNoAD(MIAdCallBack.VIDEO, "-100"+"| onRewardVideoAdLoaded is null", methodName);
            closeAd();
        } else {
            this.videoAd = rewardVideoAd;
            // The flag is set before onAdReady fires, so a getInstance made from inside that
            // callback reports onAdLoaded.
            miVideo_loadFlag = true;
            MIAdApi.getMIAdCallBack().onAdReady(MIAdCallBack.VIDEO, methodName);
        }
    }

    @Override
    public void onRewardVideoAdLoadError(MMAdError error) {
        MIAdApi.getMIAdCallBack().onNoAD(MIAdCallBack.VIDEO, error.errorCode+"|"+error.errorMessage, methodName);
        // Dropping the instance after a load error lets the next getInstance retry from scratch.
        closeAd();
    }
}
