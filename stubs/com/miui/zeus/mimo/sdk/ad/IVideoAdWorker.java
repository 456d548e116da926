/* Stand-in for the older Xiaomi ad SDK's video ad worker. */
package com.miui.zeus.mimo.sdk.ad;

import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.listener.MimoVideoListener;

public interface IVideoAdWorker {
    void setListener(MimoVideoListener listener);

    void recycle();

    boolean isReady();

    void load();

    void show(ViewGroup container);

    void play();
}
