/* Stand-in for the Xiaomi ad mediation SDK's feed ad loader: one large-image ad per load. */
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandIn;

import java.util.Collections;
import java.util.List;

/**
 * Unlike the real SDK, which fetches ads from a server, load here answers any non-empty slot id
 * with one large-image ad.
 */
public class MMAdFeed {
    private final Context context;
    private final String slotId;

    public interface FeedAdListener {
        void onFeedAdLoaded(List<MMFeedAd> ads);

        void onFeedAdLoadError(MMAdError error);
    }

    public MMAdFeed(Context context, String slotId) {
        this.context = context;
        this.slotId = slotId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, final FeedAdListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                MMAdError error = StandIn.slotError(slotId);
                if (error != null) {
                    listener.onFeedAdLoadError(error);
                } else {
                    listener.onFeedAdLoaded(Collections.singletonList(new MMFeedAd(StandIn.creativeUrl(context))));
                }
            }
        });
    }
}
