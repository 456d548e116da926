/*
 * Full-screen activity that loads a plaster video ad into its layout container and plays it as
 * soon as it has loaded. start passes the position id in the intent, and onCreate inflates the
 * layout, builds the video worker and loads it. onAdLoaded reports readiness and calls showAd,
 * which shows and plays on a new thread. Each forwarded SDK event reaches MIAdApi's callback
 * tagged PLASTERVIDEO, with null as the last argument.
 */
package com.renvanex.miad.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.renvanex.miad.ResourceManger;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IVideoAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public class MIPlasterVideoActivity extends Activity implements MimoVideoListener {
    private ViewGroup mContainer;
    IVideoAdWorker mVideoAdWorker;
    private String myappId = null;
    private String myvideoPosId = null;


    /**
     * The position id travels as the "videoPosId" extra, which onCreate reads back under the same
     * key.
     */
    public static void start(Context context, String videoPosId) {
        Intent intent = new Intent(context, MIPlasterVideoActivity.class);
        intent.putExtra("videoPosId", videoPosId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are resolved at runtime from name strings through ResourceManger,
        // not from R constants.
        setContentView(ResourceManger.getId(this, "R.layout.plaster_video_layout"));
        this.myvideoPosId = getIntent().getStringExtra("videoPosId");
        this.mContainer = findViewById(ResourceManger.getId(this, "R.id.container"));
        try {
            // If creating or loading the worker throws, MIAdApi gets onNoAD and the screen closes.
            this.mVideoAdWorker = AdWorkerFactory.getVideoAdWorker(this, this.myvideoPosId, AdType.AD_PLASTER_VIDEO);
            this.mVideoAdWorker.setListener(this);
            // recycle runs on the fresh worker before the ready check. load is called only when
            // isReady is false, and its result arrives through onAdLoaded.
            this.mVideoAdWorker.recycle();
            if (!this.mVideoAdWorker.isReady()) {
                this.mVideoAdWorker.load();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onAdFailed("" + e.getMessage());
            finish();
        }
    }


    public void onAdClick() {
        MIAdApi.getMIAdCallBack().onADClicked(MIAdCallBack.PLASTERVIDEO, null);
    }

    public void onAdDismissed() {
        MIAdApi.getMIAdCallBack().onADDismissed(MIAdCallBack.PLASTERVIDEO, null);
    }

    public void onAdFailed(String message) {
        MIAdApi.getMIAdCallBack().onNoAD(MIAdCallBack.PLASTERVIDEO, message, null);
    }

    /**
     * Loading immediately triggers showAd, so the video plays without a separate show call from
     * the caller.
     */
    public void onAdLoaded(int size) {
        MIAdApi.getMIAdCallBack().onAdReady(MIAdCallBack.PLASTERVIDEO, null);
        showAd();
    }

    public void onAdPresent() {
        MIAdApi.getMIAdCallBack().onADPresent(MIAdCallBack.PLASTERVIDEO, null);
    }

    /**
     * Reward and video progress events are received but not forwarded to the callback.
     */
    public void onStimulateSuccess() {
    }

    public void onVideoComplete() {
    }

    public void onVideoPause() {
    }

    public void onVideoStart() {
    }

    public void showAd() {
        try {
            // Only the container clear depends on isReady, because the if has no braces; the
            // thread below starts either way.
            if (this.mVideoAdWorker.isReady())
                this.mContainer.removeAllViews();
            // Each call starts a new thread. Exceptions from show and play are reported there
            // through onAdFailed and never reach the outer catch.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        MIPlasterVideoActivity.this.mVideoAdWorker.show(MIPlasterVideoActivity.this.mContainer);
                        MIPlasterVideoActivity.this.mVideoAdWorker.play();
                    } catch (Exception e) {
                        onAdFailed("" + e.getMessage());
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
