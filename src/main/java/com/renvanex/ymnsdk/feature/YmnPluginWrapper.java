package com.renvanex.ymnsdk.feature;

import android.app.Activity;
import android.content.Context;

import com.renvanex.ymnsdk.feature.protocol.YFunction;
import com.renvanex.ymnsdk.util.Logger;
import com.renvanex.ymnsdk.util.YmnUtilsdk;

import java.lang.reflect.Method;

/**
 * Base of every plug-in: the contexts it runs in, its manifest settings, the results it hands to
 * the game, and the calls by function name that reach its {@link YFunction} methods.
 */
public abstract class YmnPluginWrapper {

    /** Receives every result a plug-in sends; tag is null when the plug-in gives none. */
    public interface ResultListener {
        void onResult(YmnPluginWrapper plugin, int code, String msg, String tag);
    }

    private static ResultListener resultListener;
    private Context context;
    private Activity activity;

    /** The game sets the one listener that receives results. */
    public static void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    public void onInit(Context context) {
        this.context = context.getApplicationContext();
    }

    public void onContextChanged(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * A value of the application's manifest meta-data, or null when absent.
     */
    public String getMetaData(String key) {
        return YmnUtilsdk.getMetaData(context, key);
    }

    public void sendResult(int code, String msg) {
        sendResult(code, msg, null);
    }

    public void sendResult(int code, String msg, String tag) {
        Logger.i(getPluginName() + " result " + code + " " + msg + (tag == null ? "" : " [" + tag + "]"));
        if (resultListener != null) {
            resultListener.onResult(this, code, msg, tag);
        }
    }

    /**
     * Invokes the {@link YFunction} method of that name taking that many String parameters,
     * private ones included. Returns false when this plug-in has none.
     */
    public boolean callFunction(String name, String... params) {
        for (Class<?> cls = getClass(); cls != null; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                YFunction function = method.getAnnotation(YFunction.class);
                if (function != null && function.name().equals(name)
                        && method.getParameterTypes().length == params.length) {
                    try {
                        method.setAccessible(true);
                        method.invoke(this, (Object[]) params);
                    } catch (Exception e) {
                        Logger.e(getPluginName() + " function " + name + " failed: " + e);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public abstract String getPluginName();

    public abstract int getPluginVersion();

    public abstract String getPluginId();

    public abstract String getSdkVersion();
}
