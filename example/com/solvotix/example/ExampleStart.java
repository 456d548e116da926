package com.solvotix.example;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.renvanex.stub.CollectServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example's start, run by the README's start command: the host device is Robolectric. It
 * gives the settings a game puts in its manifest, starts the collection server stand-in on
 * loopback, starts the game's activity and prints what the server received.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {

    @Test
    public void run() throws Exception {
        CollectServer server = new CollectServer("login,pay,level_up");
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("YMN_DATAFUN_URL", server.getUrl());
        metaData.putString("MI_AD_APP_ID", "example-app");
        metaData.putString("MI_AD_INTERSTIAL_ID", "example-interstitial");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;

        Robolectric.buildActivity(GameActivity.class).setup();
        // The events are stored, then uploaded by the library's timer within about two seconds.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !server.getReceived().toString().contains("eid=level_up")) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        server.stop();
        System.out.println("== The collection server received " + server.getReceived().size() + " requests:");
        for (Object request : server.getReceived()) {
            System.out.println("  " + request);
        }
    }
}
