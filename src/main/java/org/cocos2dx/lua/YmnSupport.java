package org.cocos2dx.lua;

import android.app.Activity;

import com.renvanex.miad.MIAdInterface;
import com.renvanex.ymnsdk.feature.YmnPluginWrapper;
import com.renvanex.ymnsdk.feature.plugin.YmnChannelInterface;
import com.renvanex.ymnsdk.util.Logger;
import com.renvanex.ymnsdk.xiaomi.XiaomiInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The SDK's start and the game's way to its plug-ins.
 */
public class YmnSupport {
    private static List<YmnPluginWrapper> plugins;
    private static YmnChannelInterface channel;

    /**
     * The first call creates the plug-ins and starts them with the application context; every
     * call hands them the activity.
     */
    public static void init(Activity activity) {
        if (plugins == null) {
            channel = new XiaomiInterface();
            plugins = new ArrayList<YmnPluginWrapper>();
            plugins.add(new MIAdInterface());
            plugins.add(channel);
            for (YmnPluginWrapper plugin : plugins) {
                plugin.onInit(activity.getApplicationContext());
            }
        }
        for (YmnPluginWrapper plugin : plugins) {
            plugin.onContextChanged(activity);
        }
    }

    /**
     * Calls the plug-in function of that name with these parameters. A name that no plug-in has
     * is logged.
     */
    public static void callFunction(String name, String... params) {
        if (plugins != null) {
            for (YmnPluginWrapper plugin : plugins) {
                if (plugin.callFunction(name, params)) {
                    return;
                }
            }
        }
        Logger.e("no plug-in function " + name + " with " + params.length + " parameters");
    }

    public static void login() {
        channel.login();
    }

    public static void pay(Map<String, String> params) {
        channel.pay(params);
    }
}
