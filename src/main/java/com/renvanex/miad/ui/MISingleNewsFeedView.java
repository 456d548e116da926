/*
 * Shows one native feed ad from the mediation SDK in a floating panel window placed over an
 * Activity. The constructor parses position and size from strings, calls loadAd to inflate the
 * layout and add it, hidden, to the window manager, then starts an SDK load for a single ad.
 * onFeedAdLoaded keeps the first ad and reports it ready; showAd then binds its title,
 * description, logo, call-to-action text and its images or video into the inflated views. The
 * single static adView is held until closeAd, which every load failure and ad error calls to
 * remove the window and let the next getInstance start over. All events go to the MIAdApi callback
 * tagged SINGLENEWSFEEDAD.
 */
package com.renvanex.miad.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvanex.miad.ResourceManger;
import com.renvanex.miad.common.GravityUtils;
import com.bumptech.glide.Glide;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

public class MISingleNewsFeedView implements MMAdFeed.FeedAdListener,
        MMFeedAd.FeedAdInteractionListener {


    private MMAdFeed adFeed;
    private MMFeedAd feedAd;

    /**
     * Container that showAd makes visible and passes to registerView together with ad_content.
     */
    private ViewGroup ad_containe;

    private RelativeLayout ad_content;
    private ImageView ad_logo;
    private TextView ad_title;
    private TextView ad_des;
    private TextView ad_cta;
    private ImageView ad_icon;
    private ImageView ad_large_img;
    private ImageView ad_composImg1;
    private ImageView ad_composImg2;
    private ImageView ad_composImg3;
    private FrameLayout ad_video_container;


    private static MISingleNewsFeedView adView;
    /**
     * x, y, width and height are stored in pixels as parsed; a width or height of 0 means the
     * window wraps its content.
     */
    private int x;
    private int y;
    private int width;
    private int height;
    private String methodName;
    /**
     * Set in loadAd and used by closeAd to remove the window; it stays null until loadAd has run.
     */
    private ViewManager mWindowManager;
    private View view;

    /**
     * Arguments are used only when no instance exists or its build failed. Later calls return the
     * held instance without reloading or moving the window.
     */
    public static MISingleNewsFeedView getInstance(Activity context, String BLOCK_ID, String gravity,
                                                   String x, String y, String width, String height,
                                                   String methodName) {
        if (adView == null || adView.adFeed == null) {
            adView = new MISingleNewsFeedView(context, BLOCK_ID, gravity, x, y, width, height,methodName);
        }
        return adView;
    }

    private MISingleNewsFeedView(Activity context, String BLOCK_ID, String gravity,
                                 String x, String y, String width, String height,
                                 String methodName
    ) {
        // These run outside the try: a null or non-numeric string throws NumberFormatException out
        // of getInstance, so adView is not assigned and nothing is added to the window.
        this.x = Integer.valueOf(x);
        this.y = Integer.valueOf(y);
        this.width = Integer.valueOf(width);
        this.height = Integer.valueOf(height);
        this.methodName = methodName;

        // The window is added before the SDK load starts, so even a load that fails at once has a
        // window for closeAd to remove.
        loadAd(context, gravity, this.x, this.y, this.width, this.height);
        try {
            adFeed = new MMAdFeed(context, BLOCK_ID);
            adFeed.onCreate();
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.imageWidth = this.width;
            adConfig.imageHeight =this.height;
            // Only one ad is requested, and onFeedAdLoaded uses only the first element of the
            // list.
            adConfig.adCount =1;
            adFeed.load(adConfig, this);
        } catch (Exception e) {
            e.printStackTrace();
            adFeed = null;
            MIAdApi.getMIAdCallBack().onNoAD(MIAdCallBack.SINGLENEWSFEEDAD, "" + e.getMessage(), methodName);
            // closeAd also clears adView, so after a failed build the next getInstance starts over
            // regardless of the adFeed check.
            closeAd();
        }
    }

    /**
     * Inflates a new layout, resolves each child view by its resource name and adds the root view
     * to the Activity's window manager, sized and placed from the arguments.
     */
    public void loadAd(Activity context, String gravity, final int x, final int y, final int width, final int height) {
        if (view != null && view.getParent() != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWindowManager.removeView(view);
                }
            });
        }
        view = LayoutInflater.from(context).inflate(ResourceManger.getId(context, "R.layout.layout_mi_feedad"), null);
        ad_containe = view.findViewById(ResourceManger.getId(context, "R.id.mi_feed_ad_container"));
        ad_content = view.findViewById(ResourceManger.getId(context, " R.id.mi_feed_ad_view"));
        ad_icon = view.findViewById(ResourceManger.getId(context, " R.id.mi_feed_ad_icon"));
        ad_large_img = view.findViewById(ResourceManger.getId(context, " R.id.mi_feed_ad_large_image"));
        ad_composImg1 = view.findViewById(ResourceManger.getId(context, " R.id.mi_feed_ad_composImg1"));
        ad_composImg2 = view.findViewById(ResourceManger.getId(context, " R.id.mi_feed_ad_composImg2"));
        ad_composImg3 = view.findViewById(ResourceManger.getId(context, " R.id.mi_feed_ad_composImg3"));
        ad_logo = view.findViewById(ResourceManger.getId(context, " R.id.mi_feed_ad_logo"));
        ad_title = view.findViewById(ResourceManger.getId(context, " R.id.mi_feed_ad_title"));
        ad_des = view.findViewById(ResourceManger.getId(context, " R.id.mi_feed_ad_desc"));
        ad_cta = view.findViewById(ResourceManger.getId(context, " R.id.mi_feed_ad_cta"));
        ad_video_container = view.findViewById(ResourceManger.getId(context, " R.id.mi_feed_ad_video_container"));

        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        // A zero size maps to WRAP_CONTENT; for example, width "0" lets the layout decide, while
        // "600" fixes the window at 600 px wide.
        if (width != 0) {
            wmParams.width = width;
        } else {
            wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        if (height != 0) {
            wmParams.height = height;
        } else {
            wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Gravity names are matched ignoring case; a value that matches none of them falls back to
        // Gravity.CENTER.
        if (GravityUtils.LEFTCENTER.equalsIgnoreCase(gravity)) {
            wmParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        } else if (GravityUtils.LEFTBOTTOM.equalsIgnoreCase(gravity)) {
            wmParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        } else if (GravityUtils.LEFTTOP.equalsIgnoreCase(gravity)) {
            wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        } else if (GravityUtils.CENTERBOTTOM.equalsIgnoreCase(gravity)) {
            wmParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
        } else if (GravityUtils.CENTERTOP.equalsIgnoreCase(gravity)) {
            wmParams.gravity = Gravity.CENTER | Gravity.TOP;
        } else if (GravityUtils.CENTER.equalsIgnoreCase(gravity)) {
            wmParams.gravity = Gravity.CENTER;
        } else if (GravityUtils.RIGHTTOP.equalsIgnoreCase(gravity)) {
            wmParams.gravity = Gravity.RIGHT | Gravity.TOP;
        } else if (GravityUtils.RIGHTBOTTOM.equalsIgnoreCase(gravity)) {
            wmParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        } else if (GravityUtils.RIGHTCENTER.equalsIgnoreCase(gravity)) {
            wmParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        } else {
            wmParams.gravity = Gravity.CENTER;
        }
        // With WindowManager layout params, x and y are offsets measured from the edge that the
        // chosen gravity selects.
        wmParams.x = x;
        wmParams.y = y;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // A panel type attaches the window to the application's own window; FLAG_NOT_FOCUSABLE
        // leaves key input with the Activity.
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        wmParams.format = PixelFormat.RGBA_8888;

        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.addView(view, wmParams);
        // The window is added hidden, and showAd fills in its content later.
        view.setVisibility(View.GONE);
    }

    public void showAd(Activity context) {
        try {
            // ad_content is passed as the click area and ad_cta as the second view list that
            // registerView takes.
            final List<View> clickViews = new ArrayList<>();
            clickViews.add(ad_content);
            final List<View> closeViews = new ArrayList<>();
            closeViews.add(ad_cta);
            FrameLayout.LayoutParams oprlayout = new FrameLayout.LayoutParams(0, 0);

            // feedAd stays null until onFeedAdLoaded, so a call before the load finishes does
            // nothing and reports nothing.
            if (feedAd != null) {
                ad_containe.setVisibility(View.VISIBLE);
                feedAd.registerView(
                        context,
                        ad_containe, ad_content, clickViews, closeViews,
                        oprlayout,
                        this, null);
                ad_title.setText(feedAd.getTitle());
                ad_des.setText(feedAd.getDescription());
                if (feedAd.getAdLogo() != null) {
                    ad_logo.setImageBitmap(feedAd.getAdLogo());
                } else {
                    ad_logo.setImageBitmap(null);
                }
                // An empty or null CTA text keeps whatever text the layout already holds.
                if (!TextUtils.isEmpty(feedAd.getCTAText())) {
                    ad_cta.setText(feedAd.getCTAText());
                }
                // Any pattern type other than 1, 2, 3 or 5 falls to default and leaves every
                // view's visibility as it is.
                switch (feedAd.getPatternType()) {
                    // large image
                    case 1:
                        if (feedAd.getImageList().size() > 0) {
                            Glide.with(context).load(feedAd.getImageList().get(0).getUrl()).into(ad_large_img);
                            ad_large_img.setVisibility(View.VISIBLE);
                            ad_icon.setVisibility(View.GONE);
                            ad_video_container.setVisibility(View.GONE);
                            setCompsImgVisibility(View.GONE);
                        }
                        break;
                    // small image
                    case 2:
                        // Visibilities change only on the image-list fallback; when an icon
                        // exists, only the icon is loaded, and the other views keep their state.
                        if (feedAd.getIcon() != null) {
                            Glide.with(context).load(feedAd.getIcon().getUrl()).into(ad_icon);
                        } else if (feedAd.getImageList().size() > 0) {
                            Glide.with(context).load(feedAd.getImageList().get(0).getUrl()).into(ad_icon);
                            ad_icon.setVisibility(View.VISIBLE);
                            ad_large_img.setVisibility(View.GONE);
                            ad_video_container.setVisibility(View.GONE);
                            setCompsImgVisibility(View.GONE);
                        }
                        break;
                    // composition of images
                    case 3:
                        ad_icon.setVisibility(View.VISIBLE);
                        ad_video_container.setVisibility(View.GONE);
                        ad_large_img.setVisibility(View.GONE);
                        if (feedAd.getIcon() != null) {
                            Glide.with(context).load(feedAd.getIcon().getUrl()).into(ad_icon);
                        }
                        if (feedAd.getImageList().size() > 0) {
                            if (feedAd.getImageList().get(0) != null) {
                                Glide.with(context).load(feedAd.getImageList().get(0).getUrl()).into(ad_composImg1);
                            }
                            // The size checks guard each index; for example, a list of two images
                            // fills composImg1 and composImg2, leaves composImg3 untouched, and
                            // then all three are made visible.
                            if (feedAd.getImageList().size() > 1 && feedAd.getImageList().get(1) != null) {
                                Glide.with(context).load(feedAd.getImageList().get(1).getUrl()).into(ad_composImg2);
                            }
                            if (feedAd.getImageList().size() > 2 && feedAd.getImageList().get(2) != null) {
                                Glide.with(context).load(feedAd.getImageList().get(2).getUrl()).into(ad_composImg3);
                            }
                            setCompsImgVisibility(View.VISIBLE);
                        }
                        break;
                    // video
                    case 5:
                        ad_video_container.setVisibility(View.VISIBLE);
                        ad_large_img.setVisibility(View.GONE);
                        ad_icon.setVisibility(View.GONE);
                        setCompsImgVisibility(View.GONE);
                        // The SDK supplies the video view, which is stretched to fill the
                        // container.
                        View videoView = feedAd.getVideoView(context);
                        ad_video_container.addView(videoView,
                                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.MATCH_PARENT));
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Failures while binding are only printed and no callback is reported, so the caller
            // receives no failure event.
            e.printStackTrace();

        }
    }

    private void setCompsImgVisibility(int visibility) {
        ad_composImg1.setVisibility(visibility);
        ad_composImg2.setVisibility(visibility);
        ad_composImg3.setVisibility(visibility);
    }

    /**
     * Removes and hides the window and drops the shared instance.
     */
    public void closeAd() {
        // adView is cleared before the removal is tried, so the next getInstance rebuilds even if
        // removeView throws, for example when the view is not attached.
        adView = null;
        try {
            mWindowManager.removeView(view);
            view.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdShown(MMFeedAd mmFeedAd) {
        MIAdApi.getMIAdCallBack().onADPresent(MIAdCallBack.SINGLENEWSFEEDAD, methodName);
    }

    @Override
    public void onAdClicked(MMFeedAd mmFeedAd) {
        MIAdApi.getMIAdCallBack().onADClicked(MIAdCallBack.SINGLENEWSFEEDAD, methodName);
    }

    @Override
    public void onAdError(MMFeedAd mmFeedAd, MMAdError error) {
        MIAdApi.getMIAdCallBack().onNoAD(MIAdCallBack.SINGLENEWSFEEDAD, error.errorCode+"|"+error.errorMessage, methodName);
        // Closing drops the window and the shared instance, so the next getInstance loads anew.
        closeAd();
    }

    @Override
    public void onFeedAdLoaded(List<MMFeedAd> list) {
        if (list == null || list.size() == 0) {
            MIAdApi.getMIAdCallBack().onNoAD(MIAdCallBack.SINGLENEWSFEEDAD, "-100"+"|onFeedAdLoaded list is null or size 0 ", methodName);
            closeAd();
        } else {
            // Only the first ad is kept; with adCount set to 1, the list normally holds a single
            // ad.
            feedAd = list.get(0);
            MIAdApi.getMIAdCallBack().onAdReady(MIAdCallBack.SINGLENEWSFEEDAD, methodName);
        }
    }

    @Override
    public void onFeedAdLoadError(MMAdError error) {
        MIAdApi.getMIAdCallBack().onNoAD(MIAdCallBack.SINGLENEWSFEEDAD, error.errorCode+"|"+error.errorMessage, methodName);
        closeAd();
    }
}
