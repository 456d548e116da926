/*
 * Shows a floating ad over the activity's decor view through the Mimo SDK and forwards each ad
 * event to MIAdApi's callback, tagged FLOATAD. getInstance keeps one instance in a static field,
 * and the constructor creates the worker and loads and shows in one step. Dismissal and failure
 * clear the static field and recycle the worker, so the next getInstance builds a fresh one.
 */
package com.renvanex.miad.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.FloatAd;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public class MIFloatView implements MimoAdListener {
    private static MIFloatView adView;
    private Activity activity;
    private IAdWorker mWorker;

    /**
     * While an instance exists, repeat calls return it and ignore their arguments. One whose worker
     * failed to start (no worker) is replaced.
     */
    public static MIFloatView getInstance(Activity activity, String positionId) {
        if (adView == null || adView.mWorker == null)
            adView = new MIFloatView(activity, positionId);
        return adView;
    }

    private MIFloatView(Activity activity, String positionId) {
        this.activity = activity;
        try {
            // The decor view is cast to ViewGroup and passed as the ad's container, and this
            // object receives the worker's events.
            this.mWorker = AdWorkerFactory.getAdWorker(activity, (ViewGroup) activity.getWindow().getDecorView(), this, AdType.AD_FLOAT_AD);
            // Gravity is set on the FloatAd class before loadAndShow rather than on the worker.
            FloatAd.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            this.mWorker.loadAndShow(positionId);
        } catch (Exception e) {
            e.printStackTrace();
            // onAdFailed nulls adView and recycles a worker created before the throw; if mWorker
            // is still unset, the recycle's exception is swallowed. getInstance then stores this
            // instance anyway, and its null mWorker makes the next call replace it.
            onAdFailed("" + e.getMessage());
            this.mWorker = null;
        }
    }

    @Override
    public void onAdPresent() {
        MIAdApi.getMIAdCallBack().onADPresent(MIAdCallBack.FLOATAD);
    }

    @Override
    public void onAdClick() {
        MIAdApi.getMIAdCallBack().onADClicked(MIAdCallBack.FLOATAD);
    }

    @Override
    public void onAdDismissed() {
        MIAdApi.getMIAdCallBack().onADDismissed(MIAdCallBack.FLOATAD);
        try {
            // adView is cleared before recycle, so a throwing recycle cannot leave the dismissed
            // instance as the singleton.
            adView = null;
            this.mWorker.recycle();
        } catch (Exception e) {
        }
    }

    @Override
    public void onAdFailed(String message) {
        MIAdApi.getMIAdCallBack().onNoAD(MIAdCallBack.FLOATAD, message);
        adView = null;
        try {
            this.mWorker.recycle();
        } catch (Exception e) {
        }
    }

    @Override
    public void onAdLoaded(int size) {
        MIAdApi.getMIAdCallBack().onAdReady(MIAdCallBack.FLOATAD);
    }

    @Override
    public void onStimulateSuccess() {
    }


}
