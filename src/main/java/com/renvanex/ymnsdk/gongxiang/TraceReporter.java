/*
 * Sends plugin trace events through EventReporter for plugins whose signature is on the whitelist.
 * Both public report methods first resolve the signature to an item version code through
 * WhitelistManager. If none is found, they log and stop. Otherwise they fetch a trace string from
 * TraceUtils and pass everything to sendTraceEvent, which wraps it in a PluginTraceEvent inside a
 * BaseEvent and sends that event's string form.
 */
package com.renvanex.ymnsdk.gongxiang;

import android.text.TextUtils;

import com.renvanex.ymnsdk.ymndatalib.EventReporter;
import com.renvanex.ymnsdk.ymndatalib.PluginTraceEvent;
import com.renvanex.ymnsdk.ymndatalib.WhitelistManager;
import com.renvanex.ymnsdk.ymndatalib.bean.base.BaseEvent;
import com.renvanex.ymnsdk.ymndatalib.utils.ResponseDataUtils;
import com.renvanex.ymnsdk.ymndatalib.utils.TraceUtils;
import com.renvanex.ymnsdk.ymndatalib.utils.YmnDatalibLogger;

/**
 * 插件追踪事件
 */
public class TraceReporter {
    public volatile static TraceReporter instance;

    /**
     * Double-checked locking: the volatile field lets the unsynchronised first check see a fully
     * built object, and the second check inside the lock stops two threads from each creating an
     * instance.
     */
    public static TraceReporter getInstance() {
        if (null == instance) {
            synchronized (TraceReporter.class) {
                if (null == instance) {
                    instance = new TraceReporter();
                }
            }
        }
        return instance;
    }

    /**
     * The signature parameter receives the trace string from TraceUtils, not the caller's
     * signature, and the response data always carries 0L as its third value.
     */
    private void sendTraceEvent(int code, String signature, String itemVersionCode, String tag, String className, String methodName, int returnValue, String errorCode, String otherError) {
        ResponseDataUtils dataUtils = new ResponseDataUtils(returnValue, errorCode, 0L);
        PluginTraceEvent topic = new PluginTraceEvent(dataUtils, signature, tag, className, methodName, otherError);
        EventReporter.getInstance().sendEvent(new BaseEvent(topic, code, itemVersionCode).toString());

    }


    /**
     * 插件使用上报
     *
     * @param signature
     * @param tag
     * @param className
     * @param methodName
     * @param returnValue
     * @param errorCode
     * @param otherError
     */
    public void reportPluginEvent(String signature, String tag, String className, String methodName, int returnValue, String errorCode, String otherError) {
        String itemVersionCode = WhitelistManager.getInstance().getItemVersionCode(signature);
        if (TextUtils.isEmpty(itemVersionCode)) {
            YmnDatalibLogger.i("不在白名单" + signature);
            return;
        }
        try {
            String pluginTrace = TraceUtils.getInstance().getPluginTrace(itemVersionCode);
            // Usage events go out with code 30899, and any exception from the trace lookup or the
            // send is dropped without logging.
            sendTraceEvent(30899, pluginTrace, itemVersionCode, tag, className, methodName, returnValue, errorCode, otherError);
        } catch (Exception e) {

        }
    }


    /**
     * 插件启动上报
     */
    public void reportPluginStart(String signature, String tag, String className, String methodName, String otherError) {
        YmnDatalibLogger.i("测试：" + signature);
        String itemVersionCode = WhitelistManager.getInstance().getItemVersionCode(signature);
        if (TextUtils.isEmpty(itemVersionCode)) {
            YmnDatalibLogger.i("不在白名单" + signature);
            return;
        }
        try {
            String startPluginTrace = TraceUtils.getInstance().getStartPluginTrace(itemVersionCode);
            // Start events use code 30001 with return value 0; the caller's otherError is placed
            // in the error code slot, and an empty string is sent as otherError.
            sendTraceEvent(30001, startPluginTrace, itemVersionCode, tag, className, methodName, 0, otherError, "");
        } catch (Exception e) {

            e.printStackTrace();
        }

    }


}
