package com.solvotix.example;

import android.app.Activity;
import android.os.Bundle;

import com.renvanex.datafun.entry.DatafunEntry;
import com.renvanex.ymnsdk.feature.YmnPluginWrapper;
import com.renvanex.ymnsdk.util.YmnUtilsdk;
import com.solvotix.cfutils.CfUtils;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.YmnSupport;

import java.util.HashMap;
import java.util.Map;

/**
 * A game's activity, doing the host's part: it starts the engine and the SDK, printing every
 * result that reaches the game, loads an interstitial ad, then starts the analytics library and sends a few events.
 */
public class GameActivity extends Activity {
    private final DatafunEntry datafun = new DatafunEntry();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        YmnPluginWrapper.setResultListener(new YmnPluginWrapper.ResultListener() {
            @Override
            public void onResult(YmnPluginWrapper plugin, int code, String msg, String tag) {
                System.out.println("== result from " + plugin.getPluginName() + ": " + code + " " + msg
                        + (tag == null ? "" : " [" + tag + "]"));
            }
        });
        // The player agreed the game's privacy policy.
        YmnUtilsdk.setAgreeprivacy(true);
        CfUtils.DoInit(this);
        CfUtils.initYMN();
        YmnSupport.callFunction("miad_start_interstial");

        datafun.init(getApplicationContext());
        Map<String, Object> detail = new HashMap<String, Object>();
        detail.put("level", 3);
        detail.put("gold", 120.5);
        datafun.onEvent("login", "first", detail);
        datafun.onEvent("pay", "6.00", null);
        datafun.onEvent("level_up", null, detail);
    }
}
