/*
 * Connects the Xiaomi game SDK to the YmnChannelInterface plugin framework, turning its login,
 * exit, payment and real-name calls into sendResult codes. isInited is set in onContextChanged
 * once the context is an Activity and YmnUtilsdk reports privacy consent. Until then, login, exit,
 * pay and showVerifyRealName only call onUserAgreed and return without a result. A successful
 * login stores the uid and session that the real-name queries later pass to
 * GetVerifyRealNameInfoRequest. pay keeps its MiPayAction so that AfterInitpay can run it again.
 */
package com.renvanex.ymnsdk.xiaomi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.renvanex.ymnsdk.feature.YmnDataBuilder;
import com.renvanex.ymnsdk.feature.plugin.YmnChannelInterface;
import com.renvanex.ymnsdk.feature.protocol.YFunction;
import com.renvanex.ymnsdk.feature.protocol.YPlugin;
import com.renvanex.ymnsdk.util.Logger;
import com.renvanex.ymnsdk.util.YmnUtilsdk;
import com.renvanex.ymnsdk.xiaomi.util.GetVerifyRealNameInfoRequest;
import com.renvanex.ymnsdk.xiaomi.util.MiPayAction;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.Map;

@YPlugin(strategy = YPlugin.Policy.FORCE,entrance = YPlugin.Entrance.APPLICATION)
public class XiaomiInterface extends YmnChannelInterface{
    private static final String MI_LATOUT = "mi_layout";
    private static Application application;
    /**
     * Stays false until onContextChanged sees consent; no code resets it, so once true it stays
     * true for the object's life.
     */
    private  boolean isInited = false;//同意隐私政策之前不能调用，之后才可以调用
    /**
     * Filled from MiAccountInfo on a login with code 0 and null before that, so earlier real-name
     * requests receive a null uid and session.
     */
    private String muid;
    private String msession;
    private MiPayAction miPayAction;

    public Application getApplication() {
        return application;
    }

    @Override
    public void onInit(Context context) {
        super.onInit(context);
    }

    @Override
    public void onContextChanged(Context context) {
        super.onContextChanged(context);
        if (context instanceof Activity){
            Logger.i("ymnsdk onContextChanged");
            // Runs on every switch to an Activity context while consent holds, so results 100 and
            // 205 can be sent more than once.
            if (YmnUtilsdk.isAgreeprivacy()){//同意隐私政策实行初始化
                isInited = true;
                MiCommplatform.getInstance().onUserAgreed(getActivity());
                sendResult(100, "初始化成功");
                sendResult(205, "初始化成功");
            }
        }
    }

    @YFunction(name = "xiaomi_doInitOnActivity")
    private void doInitOnActivity(){
        MiCommplatform.getInstance().onUserAgreed(getActivity());
    }
    @YFunction(name = "isUserAgreed")
    private void isUserAgreed(String extra){
        //同意隐私协议
        MiCommplatform.getInstance().onUserAgreed(getActivity());
    }



    @Override
    public void login() {
    // Without consent only onUserAgreed is called, and the caller gets no result code for this
    // attempt.
    if (!isInited) {
        MiCommplatform.getInstance().onUserAgreed(getActivity());
        Logger.i("login：没有调用小米的同意接口");
        return;
    }
        // miLogin starts on the Activity's UI thread, and the listener maps SDK codes to results.
        // For example, -12 becomes result 106 with the message "-12|取消登录", while -18006 and every
        // unlisted code become 105.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MiCommplatform.getInstance().miLogin(getActivity(), new OnLoginProcessListener() {
                    @Override
                    public void finishLoginProcess(int code, MiAccountInfo info) {
                        switch (code) {
                            case 0:
                                muid = String.valueOf(info.getUid());
                                msession = info.getSessionId();

                                YmnDataBuilder
                                        .createJson(XiaomiInterface.this)
                                        .append("uid",String.valueOf(info.getUid()))
                                        .append("nickName",info.getNikename())
                                        .append("session",info.getSessionId())
                                        .sendResult(102);
                                break;
                            case -12:
                                sendResult(106, code+"|取消登录");
                                break;
                            case -18006:
                                sendResult(105, code+"|正在执行，请不要重复操作");
                                break;
                            default:
                                sendResult(105, code+"|登录失败");
                        }
                    }
                });
            }
        });
    }
    @YFunction(name = "exit")
    @Override
    public void exit() {
    if (!isInited) {
        MiCommplatform.getInstance().onUserAgreed(getActivity());
        Logger.i("exit：没有调用小米的同意接口");
        return;
    }
        MiCommplatform.getInstance().miAppExit(getActivity(), new OnExitListner() {
            @Override
            public void onExit(int code) {
                // Only code 10001 reports 112 and then kills the process; any other exit code
                // leaves the app running with no result sent.
                if (code == 10001) {
                    sendResult(112,null);

                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }


    @Override
    public void pay(Map<String,String> params) {
        super.pay(params);
        // The action is built before the consent check, so a blocked payment is kept and
        // AfterInitpay can later run it with the same params.
        miPayAction = new MiPayAction(this,params);
        if (!isInited) {
            MiCommplatform.getInstance().onUserAgreed(getActivity());
            Logger.i("pay：没有调用小米的同意接口");
            return;
        }
        miPayAction.pay();
    }

    @YFunction(name = "get_verify_realname_info")
    @Override
    public void getVerifyRealNameInfo() {
        super.getVerifyRealNameInfo();
        Logger.i("查询实名认证");
        GetVerifyRealNameInfoRequest.getVerifyRealNameInfoWithNeedShow(this,false,msession,muid);
    }
    @YFunction(name = "show_verify_realname")
    @Override
    public void showVerifyRealName() {
        super.showVerifyRealName();
        if (!isInited) {
            MiCommplatform.getInstance().onUserAgreed(getActivity());
            Logger.i("showVerifyRealName：没有调用小米的同意接口");
            return;
        }
        sendResult(999900018,"渠道未提供该接口");
    }
    @YFunction(name = "get_show_verify_realname")
    @Override
    public void getAndShowVerifyRealName() {
        super.getAndShowVerifyRealName();
        GetVerifyRealNameInfoRequest.getVerifyRealNameInfoWithNeedShow(this,true,msession,muid);
    }

    /**
     * Runs the most recently stored pay action, if any, with its original params on every call,
     * and it skips the isInited check that pay applies.
     */
    public void AfterInitpay() {
        if (miPayAction != null){
            miPayAction.pay();
        }
    }
    @Override
    public int getPluginVersion() {
        return 83;
    }

    @Override
    public String getSdkVersion() {
        return "3.3.0.7";
    }

    @Override
    public String getPluginId() {
        return "10038";
    }

    @Override
    public String getPluginName() {
        return "xiaomi";
    }


}
