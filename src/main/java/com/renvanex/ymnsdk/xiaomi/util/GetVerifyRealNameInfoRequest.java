package com.renvanex.ymnsdk.xiaomi.util;

import com.renvanex.ymnsdk.feature.YmnDataBuilder;
import com.renvanex.ymnsdk.xiaomi.XiaomiInterface;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnRealNameListener;

/**
 * The player's real-name state from the game centre: 210 verified (JSON with the age), 211 not
 * verified, 212 when nobody is logged in.
 */
public class GetVerifyRealNameInfoRequest {

    /**
     * With needShow, a player who is not verified is first taken through the game centre's
     * real-name step, and the state after it is sent.
     */
    public static void getVerifyRealNameInfoWithNeedShow(final XiaomiInterface plugin, final boolean needShow,
            String session, String uid) {
        if (session == null || uid == null) {
            plugin.sendResult(212, "未登录");
            return;
        }
        MiCommplatform.getInstance().miGetRealNameState(plugin.getActivity(), session, uid,
                new OnRealNameListener() {
                    @Override
                    public void onRealNameState(boolean verified, int age) {
                        if (!verified && needShow) {
                            MiCommplatform.getInstance().miShowRealNameStep(plugin.getActivity(),
                                    new OnRealNameListener() {
                                        @Override
                                        public void onRealNameState(boolean verified, int age) {
                                            send(plugin, verified, age);
                                        }
                                    });
                        } else {
                            send(plugin, verified, age);
                        }
                    }
                });
    }

    private static void send(XiaomiInterface plugin, boolean verified, int age) {
        if (verified) {
            YmnDataBuilder.createJson(plugin).append("age", age).sendResult(210);
        } else {
            plugin.sendResult(211, "未实名认证");
        }
    }
}
