/*
 * Stand-in for the Xiaomi ad mediation SDK's feed ad: a large-image ad (pattern 1) whose image is
 * the stand-in's creative; registering its views shows it.
 */
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.StandIn;

import java.util.Collections;
import java.util.List;

/**
 * Unlike the real SDK, registerView here ignores its views and only posts onAdShown, so no click
 * is ever reported, and the title, description and button text are fixed.
 */
public class MMFeedAd {
    public static final int PATTERN_LARGE_IMAGE = 1;
    private final MMAdImage image;

    public interface FeedAdInteractionListener {
        void onAdShown(MMFeedAd ad);

        void onAdClicked(MMFeedAd ad);

        void onAdError(MMFeedAd ad, com.xiaomi.ad.mediation.MMAdError error);
    }

    MMFeedAd(String imageUrl) {
        image = new MMAdImage(imageUrl);
    }

    public void registerView(Context context, ViewGroup container, View content, List<View> clickViews,
            List<View> closeViews, FrameLayout.LayoutParams logoParams, final FeedAdInteractionListener listener,
            Object videoListener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown(MMFeedAd.this);
            }
        });
    }

    public String getTitle() {
        return "Stand-in feed ad";
    }

    public String getDescription() {
        return "Served by the ad mediation stand-in";
    }

    public String getCTAText() {
        return "Open";
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public int getPatternType() {
        return PATTERN_LARGE_IMAGE;
    }

    public List<MMAdImage> getImageList() {
        return Collections.singletonList(image);
    }

    public MMAdImage getIcon() {
        return image;
    }

    public View getVideoView(Context context) {
        return StandIn.creative(context);
    }
}
