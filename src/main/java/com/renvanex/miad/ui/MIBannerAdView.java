/*
 * Shows a banner ad in a floating panel window over an activity. The constructor first builds a
 * RelativeLayout container and adds it to the activity's WindowManager at the chosen gravity and
 * offsets, then asks the mediation SDK to load a banner into that container. Load results arrive
 * through the listener methods, which report to the MIAdApi callback and show the first banner
 * returned. One instance lives in a static field, and a static flag records whether its banner has
 * loaded. closeAd destroys the banner, removes the window on the UI thread and clears the
 * instance, and the nulled window manager marks the instance as closed.
 */
package com.renvanex.miad.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;

import com.renvanex.miad.common.GravityUtils;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.List;

public class MIBannerAdView implements
        MMAdBanner.BannerAdListener, MMBannerAd.AdBannerActionListener {


    /**
     * Static so getInstance can answer loaded or loading for the current instance; every closeAd
     * resets it.
     */
    private static boolean miBanner_loadFlag = false;// banner是否成功加载的标志
    private RelativeLayout mibannerView;

    private MMAdBanner mAdBanner;

    /**
     * x and y become the window offsets measured from the gravity edge, and height becomes the
     * container height in pixels.
     */
    private int x, y, width, height;

    private static MIBannerAdView adView = null;

    private Activity activity;

    /**
     * Null before loadAd and again after destroyAd; getInstance and both load listeners read null
     * as closed.
     */
    private ViewManager mWindowManager;;

    private String methodName = "";

    private MMBannerAd adBanner;

    /**
     * While an instance exists, new arguments are ignored. The call only reports onAdLoaded or
     * onAdLoading under the new methodName. A closed instance (no window manager) is replaced.
     */
    public static MIBannerAdView getInstance(Activity activity, String tinyid,
                                             String gravity, String x, String y, String w, String h, String methodName) {
        if (adView == null || adView.mWindowManager == null) {
            adView = new MIBannerAdView(activity, tinyid, gravity, x, y, w, h, methodName);
        } else {
            if (miBanner_loadFlag) {
                MIAdApi.getMIAdCallBack().onAdLoaded(MIAdCallBack.BANNERAD, methodName);
            } else {
                MIAdApi.getMIAdCallBack().onAdLoading(MIAdCallBack.BANNERAD, methodName);
            }
        }
        return adView;
    }

    private MIBannerAdView(final Activity activity, String tinyid, String gravity, String x,
                           String y, String w, String h, String methodName) {
        this.activity = activity;
        this.x = Integer.valueOf(x);
        this.y = Integer.valueOf(y);
        this.width = Integer.valueOf(w);
        this.height = Integer.valueOf(h);
        this.methodName = methodName;
        // loadAd has to run first because it creates mibannerView, which removeAllViews and
        // setBannerContainer below depend on.
        loadAd(activity, gravity, this.x, this.y, width, height);


        try {
            mAdBanner = new MMAdBanner(activity, tinyid);
            mAdBanner.onCreate();
            // On a newly built instance the container is empty and adBanner is null, so these
            // steps only matter if the container already holds views.
            mibannerView.removeAllViews();
            if (adBanner != null) {
                adBanner.destroy();
                adBanner = null;
            }
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.supportDeeplink = true; // 是否支持deeplink
            // The SDK gets fixed sizes of 640 by 320 for the image and 600 by 90 for the view,
            // whatever w and h were passed.
            adConfig.imageHeight = 320;
            adConfig.imageWidth = 640;
            adConfig.viewWidth = 600;
            adConfig.viewHeight = 90;
            adConfig.setBannerContainer(mibannerView);
            adConfig.setBannerActivity(activity);
            mAdBanner.load(adConfig, this);
            // Reports that the load request went out; the result arrives later in onBannerAdLoaded
            // or onBannerAdLoadError.
            MIAdApi.getMIAdCallBack().onAdLoadApi(MIAdCallBack.BANNERAD, methodName);

        }catch (Exception e){
            e.printStackTrace();
            MIAdApi.getMIAdCallBack().onNoAD(MIAdCallBack.BANNERAD, "" + e.getMessage(), methodName);
            // closeAd removes the window and clears the static instance, so the next getInstance
            // builds a new banner.
            closeAd();
        }
    }

    @Override
    public void onAdShow() {
        MIAdApi.getMIAdCallBack().onADPresent(MIAdCallBack.BANNERAD,methodName);

    }

    /**
     * Render failures raise no callback and leave the window and instance open.
     */
    @Override
    public void onAdRenderFail(int errCode, String errMsg) {

    }

    @Override
    public void onAdClicked() {
        MIAdApi.getMIAdCallBack().onADClicked(MIAdCallBack.BANNERAD, methodName);
    }

    @Override
    public void onAdDismissed() {
        MIAdApi.getMIAdCallBack().onADDismissed(MIAdCallBack.BANNERAD, methodName);
        // A dismissed banner tears down its whole window, so showing another one needs a new
        // startBanner.
        closeAd();
    }

    /**
     * 创建banner容器并添加到窗口
     */
    public void loadAd(Activity activity, String gravity, int x, int y, int w, int h) {
        // A container still attached from an earlier loadAd on this instance is detached on the UI
        // thread before a new one is made.
        if (mibannerView != null && mibannerView.getParent() != null) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWindowManager.removeView(mibannerView);
                }
            });

        }
        mibannerView = new RelativeLayout(this.activity);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        // Width follows the content, while height uses the h pixels passed in.
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = h;
        layoutParams.x = x;

        layoutParams.y = y;
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;

        // Unknown text and null fall through to CENTER, since equalsIgnoreCase returns false for
        // null; for example "LeftBottom" matches LEFTBOTTOM and gives LEFT | BOTTOM.
        if (GravityUtils.LEFTCENTER.equalsIgnoreCase(gravity)) {
            layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        } else if (GravityUtils.LEFTBOTTOM.equalsIgnoreCase(gravity)) {// 左下角显示
            layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        } else if (GravityUtils.LEFTTOP.equalsIgnoreCase(gravity)) {// 左上显示
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        } else if (GravityUtils.CENTERBOTTOM.equalsIgnoreCase(gravity)) {// 底部居中显示
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        } else if (GravityUtils.CENTERTOP.equalsIgnoreCase(gravity)) {// 顶部居中显示
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        } else if (GravityUtils.CENTER.equalsIgnoreCase(gravity)) {// 中心点显示
            layoutParams.gravity = Gravity.CENTER;
        } else if (GravityUtils.RIGHTTOP.equalsIgnoreCase(gravity)) {// 右上显示
            layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        } else if (GravityUtils.RIGHTBOTTOM.equalsIgnoreCase(gravity)) {// 右下显示
            layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        } else if (GravityUtils.RIGHTCENTER.equalsIgnoreCase(gravity)) {// 右侧显示
            layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        } else {
            layoutParams.gravity = Gravity.CENTER;
        }

        // 当View添加到Window之后，不获取焦点，并且可以接收屏幕外的触屏事件。可以让后面的view获取焦点。即可点击。
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        // 设置window type
        layoutParams.type = LayoutParams.TYPE_APPLICATION_PANEL;
        // 设置图片格式，效果为背景透明
        layoutParams.format = PixelFormat.RGBA_8888;
        // Setting mWindowManager marks the instance as open; addView runs on the calling thread.
        mWindowManager = (WindowManager) (this.activity.getSystemService(Context.WINDOW_SERVICE));
        mWindowManager.addView(mibannerView, layoutParams);

    }

    /**
     * Steps run in order: destroy the banner, reset the loaded flag, hide the container, remove
     * the window and drop the static instance.
     */
    public void closeAd() {
        if (adBanner != null) {
            adBanner.destroy();
            adBanner = null;
        }
        miBanner_loadFlag = false;
        mibannerView.setVisibility(View.GONE);
        destroyAd();
        adView = null;
    }

    public void destroyAd() {
        if (mWindowManager != null) {
            // Copied to a local because the field is nulled at once, before the queued runnable
            // runs; a removal that fails because the view is already gone is swallowed.
            final ViewManager windowManager = mWindowManager;
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    try {
                        windowManager.removeView(mibannerView);
                    } catch (Exception e) {
                    }
                }
            });

            // Cleared right away, so getInstance and late load results see the instance as closed
            // even before the view is actually removed.
            mWindowManager = null;
        }
    }


    @Override
    public void onBannerAdLoaded(List<MMBannerAd> list) {
        // A banner closed while loading ignores its late answer.
        if (mWindowManager == null) {
            return;
        }
        // Only the first banner in the list is kept and shown; the flag is set before show is
        // called.
        if (list != null && list.size() > 0) {
            adBanner = list.get(0);
            MIAdApi.getMIAdCallBack().onAdReady(MIAdCallBack.BANNERAD, methodName);
            miBanner_loadFlag = true;
            adBanner.show(this);
        }else{
            MIAdApi.getMIAdCallBack().onNoAD(MIAdCallBack.BANNERAD, "list 为空", methodName);
            closeAd();
        }

    }
    @Override
    public void onBannerAdLoadError(MMAdError mmAdError) {
        // Same closed check as in onBannerAdLoaded, so an error after closing is neither reported
        // nor closed twice.
        if (mWindowManager == null) {
            return;
        }
        MIAdApi.getMIAdCallBack().onNoAD(MIAdCallBack.BANNERAD, mmAdError.toString(), methodName);
        closeAd();
    }
}
