/* Stand-in for the older Xiaomi ad SDK's video ad callbacks. */
package com.miui.zeus.mimo.sdk.listener;

public interface MimoVideoListener {
    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String message);

    void onAdLoaded(int size);

    void onAdPresent();

    void onStimulateSuccess();

    void onVideoComplete();

    void onVideoPause();

    void onVideoStart();
}
