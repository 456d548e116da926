/*
 * Stand-in for the Xiaomi ad mediation SDK's splash ad: a load shows the ad in the splash
 * container and dismisses it after StandIn.SHOW_MILLIS, unless the splash screen has finished.
 */
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandIn;

public class MMAdSplash {
    private final Context context;
    private final String slotId;

    public interface SplashAdInteractionListener {
        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdSkip();
    }

    public MMAdSplash(Context context, String slotId) {
        this.context = context;
        this.slotId = slotId;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final SplashAdInteractionListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                MMAdError error = StandIn.slotError(slotId);
                if (error != null) {
                    listener.onError(error);
                    return;
                }
                // Adds StandIn's placeholder view where the real SDK would show a fetched
                // creative; the constructor's context is used only to build it.
                config.getContainer().addView(StandIn.creative(context));
                listener.onAdShow();
                StandIn.afterShow(new Runnable() {
                    @Override
                    public void run() {
                        if (!config.getActivity().isFinishing()) {
                            listener.onAdDismissed();
                        }
                    }
                });
            }
        });
    }
}
