/* Stand-in for the Xiaomi ad mediation SDK's banner: shown in the banner container until destroyed. */
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;
import android.view.View;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.StandIn;

/**
 * Unlike a served banner, show here adds a solid-colour view to the config's banner container.
 */
public class MMBannerAd {
    private final Context context;
    private final MMAdConfig config;
    private View view;

    public interface AdBannerActionListener {
        void onAdShow();

        void onAdRenderFail(int code, String message);

        void onAdClicked();

        void onAdDismissed();
    }

    MMBannerAd(Context context, MMAdConfig config) {
        this.context = context;
        this.config = config;
    }

    public void show(AdBannerActionListener listener) {
        view = StandIn.creative(context);
        config.getContainer().addView(view);
        listener.onAdShow();
    }

    public void destroy() {
        if (view != null) {
            config.getContainer().removeView(view);
        }
    }
}
