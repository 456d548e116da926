/* Stand-in for the Xiaomi ad mediation SDK's full-screen interstitial loader. */
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandIn;

/**
 * Unlike the real SDK, which fetches ads from a server, load here answers any non-empty slot id
 * with a new ad.
 */
public class MMAdFullScreenInterstitial {
    private final String slotId;

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);

        void onFullScreenInterstitialAdLoadError(MMAdError error);
    }

    public MMAdFullScreenInterstitial(Context context, String slotId) {
        this.slotId = slotId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, final FullScreenInterstitialAdListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                MMAdError error = StandIn.slotError(slotId);
                if (error != null) {
                    listener.onFullScreenInterstitialAdLoadError(error);
                } else {
                    listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd());
                }
            }
        });
    }
}
