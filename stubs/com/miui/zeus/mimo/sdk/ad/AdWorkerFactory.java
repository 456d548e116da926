/*
 * Stand-in for the older Xiaomi ad SDK, which is not rebuilt here. Its video worker loads one ad
 * for a non-empty position id, shows the creative in the container and plays it to the end after
 * StandIn.SHOW_MILLIS; callbacks come on the main thread.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.listener.MimoVideoListener;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.ad.mediation.StandIn;

/**
 * Unlike the real SDK, which requests its ads from a server, this worker makes no request: any
 * non-empty position id loads one ad, the ad type is ignored, and setListener has to come before
 * load, show or play.
 */
public class AdWorkerFactory {

    public static IVideoAdWorker getVideoAdWorker(final Context context, final String posId, AdType type) {
        return new IVideoAdWorker() {
            private MimoVideoListener listener;
            private boolean ready;

            @Override
            public void setListener(MimoVideoListener listener) {
                this.listener = listener;
            }

            @Override
            public void recycle() {
                ready = false;
            }

            @Override
            public boolean isReady() {
                return ready;
            }

            @Override
            public void load() {
                StandIn.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(posId)) {
                            listener.onAdFailed("empty position id");
                        } else {
                            ready = true;
                            listener.onAdLoaded(1);
                        }
                    }
                });
            }

            @Override
            public void show(final ViewGroup container) {
                StandIn.post(new Runnable() {
                    @Override
                    public void run() {
                        container.addView(StandIn.creative(context));
                        listener.onAdPresent();
                    }
                });
            }

            @Override
            public void play() {
                StandIn.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onVideoStart();
                        StandIn.afterShow(new Runnable() {
                            @Override
                            public void run() {
                                listener.onVideoComplete();
                                listener.onAdDismissed();
                            }
                        });
                    }
                });
            }
        };
    }
}
