/*
 * Full-screen activity with no title bar that shows a splash ad and then opens the game's first
 * activity. onCreate inflates the layout, hides the bottom system UI, sizes the ad config to the
 * screen, starts the mediation SDK and requests the splash into the container. SDK init failure, a
 * load error, or a dismiss or skip all end in toNextActivity. The canCloseAd flag is set on resume
 * and cleared on pause, so an ad dismissed while the activity is in the background only moves on
 * once it is back in front.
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
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

public class MIHorizonSplashAdActivity extends Activity implements
		MMAdSplash.SplashAdInteractionListener {
	private final String TAG = getClass().getSimpleName();
	private ViewGroup container;
	/**
	 * False until the first onResume and after every onPause; closeAd leaves at once only while
	 * this is true.
	 */
	private boolean canCloseAd = false;
	private String MI_SPLASH_ID;
	private MMAdSplash mAdSplash;
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets start work from any Context, including ones that are not
	 * activities.
	 */
	public static void start(Context context) {
		Intent i = new Intent(context, MIHorizonSplashAdActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
		setContentView(ResourceManger.getId(this,"R.layout.activity_mi_splashad"));
		container = findViewById(ResourceManger.getId(this,"R.id.mi_splash_ad_container"));
		MIAdToolUtils.sysfunc_hide_BottomUIMenu(this);
		MI_SPLASH_ID = MIAdToolUtils.getMiAdHorSplashAppid(this);
		mAdSplash = new MMAdSplash(this, MI_SPLASH_ID);
		mAdSplash.onCreate();

		MMAdConfig adConfig = new MMAdConfig();
		adConfig.supportDeeplink = false; // 是否支持deeplink
		adConfig.imageHeight = MIAdToolUtils.getHeight(this);
		adConfig.imageWidth = MIAdToolUtils.getWhith(this);
		adConfig.splashAdTimeOut = 1000;
		adConfig.setSplashActivity(this);
		adConfig.setSplashContainer(container);
		// The SDK init is started before the load request below.
		initMisdk(adConfig);
		// load is also called from the init success callback, so a second load can be requested;
		// toNextActivity opens the game only once.
		mAdSplash.load(adConfig, this);

	}

	private void initMisdk(final MMAdConfig adConfig){
		/**
		 * appId, appName 从mimo平台注册app查看获取
		 * err 为错误状态回调，建议处理
		 */
		MiMoNewSdk.init(this, MIAdToolUtils.getMiAdAppid(this),
				MIAdToolUtils.getAppName(this),
				new MIMOAdSdkConfig.Builder()
						.setDebug(false)
						.setStaging(false)
						.build(),
				new IMediationConfigInitListener() {
					@Override
					public void onSuccess() {
						mAdSplash.load(adConfig, MIHorizonSplashAdActivity.this);
						Logger.i("mediation config init success");
					}

					@Override
					public void onFailed(int err) {
						// If the SDK cannot start, the splash is skipped and the game opens
						// straight away.
						toNextActivity();
						Logger.i("mediation config init failed " + err);
					}
				});
		/**
		 * 是否开启debug调试信息，发布时应该关闭
		 */
		MiMoNewSdk.setDebugLog(false);
		/**
		 * 测试环境开关，不应该在正式版本中开启
		 */
		MiMoNewSdk.setStaging(false);
	}

	/**
	 * Trace: if the activity is in front, the flag is true and the game opens; if it is paused,
	 * the flag is false, so this sets it to true and the next onResume opens the game.
	 */
	private void closeAd() {

		if (canCloseAd) {
			toNextActivity();
		} else {
			canCloseAd = true;
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Clearing here means a dismissal that arrives while in the background only arms the flag
		// and does not leave.
		canCloseAd = false;

	}

	@Override
	protected void onResume() {

		super.onResume();
		// True here only if closeAd armed the flag during the pause; on a plain first resume the
		// flag is still false, so nothing happens and it is set to true.
		if (canCloseAd) {
			toNextActivity();

		}
		canCloseAd = true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 开屏显示期间屏蔽返回键
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && container.getVisibility() == View.VISIBLE) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onError(MMAdError mmAdError) {
		Logger.e(TAG + "-->" + mmAdError);
		// Any load or show error skips the ad and moves on to the game.
		toNextActivity();
	}

	@Override
	public void onAdShow() {
		Logger.e(TAG + "-->onAdShow");
	}

	@Override
	public void onAdClicked() {
		Logger.e(TAG + "-->onAdClicked");
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		Logger.e(TAG + "-->onDestroy");
	}

	@Override
	public void onAdDismissed() {
		closeAd();
		Logger.i(TAG+"dev onAdDismissed");
	}

	@Override
	public void onAdSkip() {
		closeAd();
	}

	/** 跳转至 游戏打开的第一个Activity */
	private void toNextActivity() {
		// Several paths can call this (error, init failure, dismissal, resume); the isFinishing
		// check opens the game only once.
		if (isFinishing()) {
			return;
		}
		String activityName = MIAdToolUtils.getGameActivityName(this);
		Intent intent = new Intent();
		// Deep-link data from the launching intent is passed on to the game activity.
		if(getIntent().getData() != null) {
			intent.setData(getIntent().getData());
		}
		intent.setClassName(this, activityName);
		startActivity(intent);
		finish();
	}

}
