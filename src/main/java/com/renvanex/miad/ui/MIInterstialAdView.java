/*
 * Loads a full-screen interstitial through the mediation SDK and forwards its events to the
 * MIAdApi callback. The constructor sends the load request. onFullScreenInterstitialAdLoaded
 * stores the ad and sets the static flag, after which showAd attaches this object as the
 * interaction listener and shows the ad. One instance lives in a static field. closeAd, reached
 * from load errors, render failures and the close event, destroys the ad and clears the flag and
 * the instance, so the next getInstance loads again.
 */
package com.renvanex.miad.ui;

import android.app.Activity;

import com.renvanex.miad.common.MIAdToolUtils;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

public class MIInterstialAdView implements
		MMAdFullScreenInterstitial.FullScreenInterstitialAdListener,MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener {

	/**
	 * True only between a successful load and the next closeAd; getInstance uses it to choose
	 * between onAdLoaded and onAdLoading.
	 */
	private static boolean miInterstial_loadFlag = false;// 插屏是否成功加载的标志

	private static MIInterstialAdView adView = null;

	private Activity activity;

	private String methodName;

	private  MMAdFullScreenInterstitial interstitial;

	/**
	 * Null until the SDK delivers a loaded ad.
	 */
	private MMFullScreenInterstitialAd interstitialAd;

	public static MIInterstialAdView getInstance(Activity activity, String tinyid,
			String methodname) {
		// An existing instance is reused without reloading, unless its build failed. The caller
		// only gets the current status under its methodName.
		if (adView == null || adView.interstitial == null) {
			adView = new MIInterstialAdView(activity, tinyid, methodname);
		} else {
			if (miInterstial_loadFlag) {
				MIAdApi.getMIAdCallBack().onAdLoaded(MIAdCallBack.INTERSTIALAD, methodname);
			} else {
				MIAdApi.getMIAdCallBack().onAdLoading(MIAdCallBack.INTERSTIALAD, methodname);
			}
		}
		return adView;
	}

	/**
	 * A failure while building sets interstitial to null, which makes getInstance build a new
	 * instance next time.
	 */
	private MIInterstialAdView(Activity activity, String tinyid, String methodname) {
		this.methodName = methodname;
		this.activity = activity;
		try {
			interstitial = new MMAdFullScreenInterstitial(activity,tinyid);
			interstitial.onCreate();
			MMAdConfig adConfig = new MMAdConfig();
			adConfig.supportDeeplink = true; // 是否支持deeplink
			adConfig.imageHeight = MIAdToolUtils.getHeight(activity);
			adConfig.imageWidth = MIAdToolUtils.getWhith(activity);
			adConfig.setInsertActivity(activity);
			interstitial.load(adConfig,this);
			// Reports that the request went out; the result comes later through the load
			// listeners.
			MIAdApi.getMIAdCallBack().onAdLoadApi(MIAdCallBack.INTERSTIALAD, methodname);
		}catch (Exception e){
			e.printStackTrace();
			interstitial = null;
			MIAdApi.getMIAdCallBack().onNoAD(MIAdCallBack.INTERSTIALAD, "" + e.getMessage(), methodname);
		}


	}

	
	/**
	 * 显示广告
	 */
	public void showAd(Activity activity,String methodName) {


		// Any exception, including a null ad because loading has not finished, is swallowed, so
		// nothing is shown and no event is reported.
		try {
			// Later events for this ad are reported under the methodName of the show call, not of
			// the start call.
			this.methodName=methodName;
			interstitialAd.setInteractionListener(this);
			interstitialAd.showAd(activity);
		}catch (Exception e){

		}
		
	}
	
	/**
	 * 关闭广告
	 */
	public void closeAd() {

		if (interstitialAd!=null) {
			interstitialAd.onDestroy();
		}
		miInterstial_loadFlag = false;
		// Dropping the static instance makes the next getInstance build and load a new ad instead
		// of reusing this object.
		adView = null;
	}

	@Override
	public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
		// A null ad is handled as a failure with the reason code -100 and closes the instance.
		if(mmFullScreenInterstitialAd == null){
			MIAdApi.getMIAdCallBack().onNoAD(MIAdCallBack.INTERSTIALAD, "-100| ad is null", methodName);
			closeAd();
		}else{
			interstitialAd = mmFullScreenInterstitialAd;
			MIAdApi.getMIAdCallBack().onAdReady(MIAdCallBack.INTERSTIALAD, methodName);
			miInterstial_loadFlag = true;
		}
	}

	@Override
	public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
		// Wrapped so that an error while building the reason text still lets closeAd run below.
		try {
			MIAdApi.getMIAdCallBack().onNoAD(MIAdCallBack.INTERSTIALAD, mmAdError.errorCode + "|" + mmAdError.errorMessage, methodName);
		}catch (Exception e){

		}
		closeAd();
	}

	@Override
	public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
		MIAdApi.getMIAdCallBack().onADPresent(MIAdCallBack.INTERSTIALAD, methodName);
	}

	@Override
	public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
		MIAdApi.getMIAdCallBack().onADClicked(MIAdCallBack.INTERSTIALAD, methodName);
	}

	@Override
	public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
		// Only reports the completion. The ad is still on screen; teardown waits for the close.
		MIAdApi.getMIAdCallBack().onAdCompleted(MIAdCallBack.INTERSTIALAD, methodName);
	}

	@Override
	public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
		MIAdApi.getMIAdCallBack().onADDismissed(MIAdCallBack.INTERSTIALAD, methodName);
		closeAd();
	}

	@Override
	public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
		// Only reports the skip; the instance stays open until the close event.
		MIAdApi.getMIAdCallBack().onAdVideoSkipped(MIAdCallBack.INTERSTIALAD, methodName);
	}

	@Override
	public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int errCode, String errMsg) {
		// Reports a failure and closes the instance, like load errors, so the next start loads anew.
		MIAdApi.getMIAdCallBack().onNoAD(MIAdCallBack.INTERSTIALAD, errCode + "|" + errMsg, methodName);
		closeAd();
	}
}
