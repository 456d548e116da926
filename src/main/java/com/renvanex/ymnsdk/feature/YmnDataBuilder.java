/*
 * Collects key-value pairs into one JSONObject for a plug-in. createJson binds the plug-in, append
 * calls chain, and sendResult passes the object's text to YmnPluginWrapper.sendResult with the
 * given code.
 */
package com.renvanex.ymnsdk.feature;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one JSON object and sends it as a plug-in's result message.
 */
public class YmnDataBuilder {
    private final YmnPluginWrapper plugin;
    private final JSONObject json = new JSONObject();

    private YmnDataBuilder(YmnPluginWrapper plugin) {
        this.plugin = plugin;
    }

    public static YmnDataBuilder createJson(YmnPluginWrapper plugin) {
        return new YmnDataBuilder(plugin);
    }

    public YmnDataBuilder append(String key, Object value) {
        // A value JSONObject rejects, such as a NaN or infinite double, has its stack trace
        // printed and is skipped, and the chain carries on.
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public void sendResult(int code) {
        // Can be called more than once; each call sends every pair appended so far.
        plugin.sendResult(code, json.toString());
    }
}
