/*
 * Stand-in for the Xiaomi ad mediation SDK's reward video: shown, then after StandIn.SHOW_MILLIS
 * played to the end, rewarded and closed.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandIn;

public class MMRewardVideoAd {
    private final MMAdReward reward;
    private RewardVideoAdInteractionListener listener;

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdVideoSkipped(MMRewardVideoAd ad);
    }

    MMRewardVideoAd(MMAdReward reward) {
        this.reward = reward;
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the real SDK, this plays no video; when the delayed task runs, the reward follows
     * completion, and no skip, click or error callback fires.
     */
    public void showAd(Activity activity) {
        listener.onAdShown(this);
        StandIn.afterShow(new Runnable() {
            @Override
            public void run() {
                listener.onAdVideoComplete(MMRewardVideoAd.this);
                listener.onAdReward(MMRewardVideoAd.this, reward);
                listener.onAdClosed(MMRewardVideoAd.this);
            }
        });
    }
}
