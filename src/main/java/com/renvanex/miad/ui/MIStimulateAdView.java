/*
 * Hosts a stimulate-download ad in an overlay panel window over the activity and forwards each
 * event to MIAdApi's callback, tagged STIMULATEAD. The constructor parses position and size
 * strings, adds an empty RelativeLayout window through loadAd, then creates the worker and starts
 * loading. onAdLoaded sets the static load flag and fills the window when index is below the
 * reported ad count, and showAd refills and shows it or reports a failed check. closeAd tears
 * everything down and resets the static state that getInstance reads. It is called on load errors,
 * dismissal, failure, reward completion and a failed show check.
 */
package com.renvanex.miad.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.renvanex.miad.common.GravityUtils;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public class MIStimulateAdView implements MimoAdListener {
    private static MIStimulateAdView adView;
    /**
     * Static, so it reflects whichever instance is current; onAdLoaded sets it, closeAd clears it,
     * and getInstance reads it to choose between onAdLoaded and onAdLoading.
     */
    private static boolean miVideo_loadFlag;
    private RelativeLayout container1;
    private RelativeLayout container2;
    /**
     * Holds the ad count from the last onAdLoaded and stays 0 until then. For example, showAd with
     * index 0 before loading tests 0 < 0, fails, and closes the ad.
     */
    private int mAdSize;
    private boolean mHasStimulate;
    /**
     * Assigned in loadAd from the activity's window service and kept so closeAd and the next
     * loadAd can remove the same window.
     */
    private ViewManager mWindowManager;

    private Activity activity;
    private String positionid;
    /**
     * Only gates the display, and updateAdView is always asked for position 0. For example, index
     * 1 with mAdSize 1 fails the check and nothing is added.
     */
    private int index;
    private int x;
    private int y;
    private int width;
    private int height;
    private IAdWorker mWorker;

    /**
     * Repeat calls while an instance exists do not reload and ignore their arguments. They report
     * onAdLoaded if the ad has already loaded, otherwise onAdLoading. A closed instance (no worker)
     * is replaced.
     */
    public static MIStimulateAdView getInstance(Activity activity, String positionid, String gravity, String xText, String yText, String widthText, String heightText, String indexText) {
        // If loading fails, closeAd nulls adView inside the constructor, but this assignment still
        // stores the closed instance. Its null mWorker makes the next call replace it.
        if (adView == null || adView.mWorker == null) {
            adView = new MIStimulateAdView(activity, positionid, gravity, xText, yText, widthText, heightText, indexText);
            return adView;
        }
        if (miVideo_loadFlag) {
            MIAdApi.getMIAdCallBack().onAdLoaded(MIAdCallBack.STIMULATEAD);
            return adView;
        }
        MIAdApi.getMIAdCallBack().onAdLoading(MIAdCallBack.STIMULATEAD);
        return adView;
    }

    private MIStimulateAdView(Activity activity, String positionid, String gravity, String xText, String yText, String widthText, String heightText, String indexText) {
        this.activity = activity;
        this.positionid = positionid;

        // parseInt runs outside the try, so null or non-numeric text throws NumberFormatException
        // out of getInstance with no callback sent and no window added.
        this.x = Integer.parseInt(xText);
        this.y = Integer.parseInt(yText);

        this.width = Integer.parseInt(widthText);
        this.height = Integer.parseInt(heightText);
        this.index = Integer.parseInt(indexText);
        // loadAd runs before the worker exists, so container1 and mWindowManager are set by the
        // time callbacks or the catch's closeAd use them.
        loadAd(activity, gravity, this.x, this.y, this.width, this.height);
        try {
            // With a null container the SDK does not place the view. This class fetches it through
            // updateAdView and adds it to container1 itself.
            this.mWorker = AdWorkerFactory.getAdWorker(activity, null, this, AdType.AD_STIMULATE_DOWNLOAD);
            this.mWorker.load(positionid);
            // onAdLoadApi is reported only when load returns without throwing.
            MIAdApi.getMIAdCallBack().onAdLoadApi(MIAdCallBack.STIMULATEAD);
        } catch (Exception e) {
            e.printStackTrace();
            MIAdApi.getMIAdCallBack().onNoAD(MIAdCallBack.STIMULATEAD, "" + e.getMessage());
            closeAd();
        }
    }

    @Override
    public void onAdPresent() {
        MIAdApi.getMIAdCallBack().onADPresent(MIAdCallBack.STIMULATEAD);
    }

    @Override
    public void onAdClick() {
        MIAdApi.getMIAdCallBack().onADClicked(MIAdCallBack.STIMULATEAD);
    }

    @Override
    public void onAdDismissed() {
        MIAdApi.getMIAdCallBack().onADDismissed(MIAdCallBack.STIMULATEAD);
        closeAd();
    }

    @Override
    public void onAdFailed(String message) {
        MIAdApi.getMIAdCallBack().onNoAD(MIAdCallBack.STIMULATEAD, message);
        closeAd();
    }

    @Override
    public void onAdLoaded(int mAdSize) {
        Log.e("111111111111", "" + mAdSize);
        MIAdApi.getMIAdCallBack().onAdReady(MIAdCallBack.STIMULATEAD);
        miVideo_loadFlag = true;
        this.mAdSize = mAdSize;
        // An exception from updateAdView or addView is only printed. The ready callback and the
        // load flag have already been sent and set above.
        try {
            if (this.index < mAdSize) {
                View view = this.mWorker.updateAdView(null, 0);
                container1.addView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStimulateSuccess() {
        if (!this.mHasStimulate) {
            this.mHasStimulate = true;
        }
        MIAdApi.getMIAdCallBack().onAdCompleted(MIAdCallBack.STIMULATEAD);
        // onAdCompleted is sent before closeAd, so the callback runs while the window is still
        // attached.
        closeAd();
    }

    /**
     * x and y are offsets from the edge chosen by gravity and go unchanged into the layout params.
     */
    public void loadAd(Activity activity, String gravity, int x, int y, int width, int height) {
        // Remove the previous overlay window before a new one is added
        final RelativeLayout oldContainer = this.container1;
        if ((oldContainer != null) && (oldContainer.getParent() != null)) {
            // Removal of the old window is posted to the UI thread, while the new window below is
            // added on the calling thread.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWindowManager.removeView(oldContainer);
                }
            });
        }
        // container1 is replaced here before the posted removal may run, which is why the runnable
        // removes the captured oldContainer instead.
        container1 = new RelativeLayout(this.activity);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // A width or height of 0 means WRAP_CONTENT, not zero pixels.
        if (width != 0) {
            layoutParams.width = width;
        } else {
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        if (height != 0) {
            layoutParams.height = height;
        } else {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // An unmatched or null gravity falls back to center.
        if (GravityUtils.LEFTCENTER.equalsIgnoreCase(gravity)) {
            layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        } else if (GravityUtils.LEFTBOTTOM.equalsIgnoreCase(gravity)) {
            layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        } else if (GravityUtils.LEFTTOP.equalsIgnoreCase(gravity)) {
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        } else if (GravityUtils.CENTERBOTTOM.equalsIgnoreCase(gravity)) {
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        } else if (GravityUtils.CENTERTOP.equalsIgnoreCase(gravity)) {
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        } else if (GravityUtils.CENTER.equalsIgnoreCase(gravity)) {
            layoutParams.gravity = Gravity.CENTER;
        } else if (GravityUtils.RIGHTTOP.equalsIgnoreCase(gravity)) {
            layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        } else if (GravityUtils.RIGHTBOTTOM.equalsIgnoreCase(gravity)) {
            layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        } else if (GravityUtils.RIGHTCENTER.equalsIgnoreCase(gravity)) {
            layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        } else {
            layoutParams.gravity = Gravity.CENTER;
        }
        layoutParams.x = x;
        layoutParams.y = y;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.RGBA_8888;
        // A panel type sits above the activity's window, and FLAG_NOT_FOCUSABLE leaves key input
        // with the activity.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        mWindowManager = ((WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE));
        // addView is not wrapped in a try; in the constructor it runs before the try, so a failure
        // here leaves getInstance by exception.
        mWindowManager.addView(container1, layoutParams);
    }

    public void showAd() {
        try {
            if (this.index < this.mAdSize) {
                View view = this.mWorker.updateAdView(null, 0);
                // onAdLoaded may have added the ad view already.
                this.container1.removeAllViews();
                this.container1.addView(view);
                this.container1.setVisibility(View.VISIBLE);
                MIAdApi.getMIAdCallBack().onAdShowApi(MIAdCallBack.STIMULATEAD);
                return;
            }
            // This path closes the ad. The catch below reports the same failure but keeps the
            // window and worker.
            MIAdApi.getMIAdCallBack().onAdShowCheckFail(MIAdCallBack.STIMULATEAD);
            closeAd();
        } catch (Exception e) {
            e.printStackTrace();
            MIAdApi.getMIAdCallBack().onAdShowCheckFail(MIAdCallBack.STIMULATEAD);
        }
    }

    /**
     * The window is hidden and removed, and the worker recycled. The singleton, worker and load
     * flag are reset so the next getInstance starts over.
     */
    public void closeAd() {
        miVideo_loadFlag = false;
        // The removal and the recycle each have their own catch. A second closeAd, with the window
        // already removed and mWorker null, only prints stack traces and resets the same state.
        this.container1.setVisibility(View.GONE);
        try {
            mWindowManager.removeView(container1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mWorker.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        adView = null;
        mWorker = null;
    }
}
