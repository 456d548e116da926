/*
 * Base for a channel plug-in: subclasses must supply login and exit, while pay and the three
 * real-name calls only log the plug-in name by default, so a channel without those services still
 * accepts the calls.
 */
package com.renvanex.ymnsdk.feature.plugin;

import com.renvanex.ymnsdk.feature.YmnPluginWrapper;
import com.renvanex.ymnsdk.util.Logger;

import java.util.Map;

/**
 * A channel plug-in: the channel's account, payment and real-name services.
 */
public abstract class YmnChannelInterface extends YmnPluginWrapper {

    public abstract void login();

    public abstract void exit();

    public void pay(Map<String, String> params) {
        Logger.i(getPluginName() + " pay " + params);
    }

    public void getVerifyRealNameInfo() {
        Logger.i(getPluginName() + " getVerifyRealNameInfo");
    }

    public void showVerifyRealName() {
        Logger.i(getPluginName() + " showVerifyRealName");
    }

    public void getAndShowVerifyRealName() {
        Logger.i(getPluginName() + " getAndShowVerifyRealName");
    }
}
