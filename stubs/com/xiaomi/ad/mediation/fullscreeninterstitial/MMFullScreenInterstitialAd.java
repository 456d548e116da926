/*
 * Stand-in for the Xiaomi ad mediation SDK's full-screen interstitial: shown, then closed after
 * StandIn.SHOW_MILLIS unless destroyed first.
 */
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;

import com.xiaomi.ad.mediation.StandIn;

public class MMFullScreenInterstitialAd {
    private FullScreenInterstitialAdInteractionListener listener;
    private boolean destroyed;

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String message);
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the real SDK, this displays nothing and ignores the activity; only onAdShown and
     * onAdClosed ever fire here.
     */
    public void showAd(Activity activity) {
        listener.onAdShown(this);
        StandIn.afterShow(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onAdClosed(MMFullScreenInterstitialAd.this);
                }
            }
        });
    }

    public void onDestroy() {
        destroyed = true;
    }
}
