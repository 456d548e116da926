/*
 * Stand-in for the Xiaomi ad mediation SDK's entry: init succeeds with a non-empty app id and
 * fails without one.
 */
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.ad.mediation.StandIn;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {
    public static final int ERROR_NO_APP_ID = -1;
    private static final String TAG = "MiMoNewSdk(stand-in)";

    public static void init(Context context, final String appId, String appName, MIMOAdSdkConfig config,
            final IMediationConfigInitListener listener) {
        Log.i(TAG, "init " + appId + " " + appName + " debug=" + config.debug + " staging=" + config.staging);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    listener.onFailed(ERROR_NO_APP_ID);
                } else {
                    listener.onSuccess();
                }
            }
        });
    }

    /**
     * Only logs here; no code in this stub reads the setting.
     */
    public static void setDebugLog(boolean debug) {
        Log.i(TAG, "debug log " + debug);
    }

    public static void setStaging(boolean staging) {
        Log.i(TAG, "staging " + staging);
    }
}
