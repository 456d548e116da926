/*
 * Checks the channel plugin as reached through CfUtils start-up and YmnSupport: consent gating,
 * calls by name, login, pay, real-name queries and exit. The game-centre object is a shared
 * instance, and each test sets its login, pay and real-name answers. The result listener records
 * each code with its message, along with the plugin that sent it. Every test resets the registry
 * and withdraws consent first, so start() brings up plugins only when the test gave consent
 * beforehand.
 */
package com.renvanex.ymnsdk;

import android.app.Activity;

import com.renvanex.Fixtures;
import com.renvanex.ymnsdk.feature.YmnPluginWrapper;
import com.renvanex.ymnsdk.util.YmnUtilsdk;
import com.renvanex.ymnsdk.xiaomi.XiaomiInterface;
import com.solvotix.cfutils.CfUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.cocos2dx.lua.YmnSupport;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class XiaomiChannelTest {
    private final List<String> results = new ArrayList<>();
    private final List<YmnPluginWrapper> senders = new ArrayList<>();
    private final MiCommplatform gameCentre = MiCommplatform.getInstance();

    @Before
    public void freshSdk() throws Exception {
        Fixtures.resetStatic(YmnSupport.class, "plugins");
        YmnUtilsdk.setAgreeprivacy(false);
        gameCentre.setLoginAnswer(MiCommplatform.LOGIN_FAILED, null);
        gameCentre.setPayAnswer(MiCommplatform.PAY_FAILED);
        gameCentre.setRealName(false, 0, false);
        // Each result is stored as the code, followed by a space and the message when there is
        // one. senders keeps the plugin so tests can check its context and activity.
        YmnPluginWrapper.setResultListener((plugin, code, msg, tag) -> {
            senders.add(plugin);
            results.add(code + (msg == null ? "" : " " + msg));
        });
    }

    /**
     * Runs CfUtils start-up on a new activity. The first test shows that plugins report init only
     * when consent was given before this call.
     */
    private Activity start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CfUtils.DoInit(activity);
        CfUtils.initYMN();
        return activity;
    }

    private String last() {
        return results.get(results.size() - 1);
    }

    private static Map<String, String> order(String amount) {
        Map<String, String> order = new HashMap<>();
        order.put("orderId", "o-1");
        order.put("productId", "gem60");
        order.put("amount", amount);
        return order;
    }

    @Test
    public void theStartInitsThePluginsOnceConsentIsGiven() {
        Activity first = start();
        assertEquals("nothing before consent", List.of(), results);

        YmnUtilsdk.setAgreeprivacy(true);
        Activity second = start();
        // With consent given, two init results arrive. The first sender holds the application
        // context and the second activity rather than the first.
        assertEquals(List.of("100 初始化成功", "205 初始化成功"), results);
        assertSame(Fixtures.app(), senders.get(0).getContext());
        assertSame(second, senders.get(0).getActivity());
        assertTrue(first != second);
    }

    @Test
    public void callsByNameReachTheirFunctionsAndUnknownNamesChangeNothing() {
        start();
        int agreed = ShadowLog.getLogsForTag("MiCommplatform(stand-in)").size();
        // The call with an extra argument and the call to xiaomi_doInitOnActivity each add one log
        // line on the game-centre tag. isUserAgreed without arguments adds none, and an unknown
        // name only logs its notice and sends no result.
        YmnSupport.callFunction("isUserAgreed", "extra");
        YmnSupport.callFunction("xiaomi_doInitOnActivity");
        assertEquals(agreed + 2, ShadowLog.getLogsForTag("MiCommplatform(stand-in)").size());

        YmnSupport.callFunction("isUserAgreed");
        YmnSupport.callFunction("no_such_function", "x");
        assertEquals(agreed + 2, ShadowLog.getLogsForTag("MiCommplatform(stand-in)").size());
        assertTrue(ShadowLog.getLogsForTag("ymnsdk").stream()
                .anyMatch(l -> l.msg.contains("no plug-in function no_such_function")));
        assertEquals(List.of(), results);
    }

    @Test
    public void beforeConsentTheChannelOnlyPassesTheConsentOn() {
        start();
        // Before consent all four calls are blocked: none of them reports a result, and each logs
        // the same notice.
        YmnSupport.login();
        YmnSupport.callFunction("exit");
        YmnSupport.pay(order("600"));
        YmnSupport.callFunction("show_verify_realname");
        assertEquals(List.of(), results);
        assertEquals(4, ShadowLog.getLogsForTag("ymnsdk").stream()
                .filter(l -> l.msg.contains("没有调用小米的同意接口")).count());
    }

    @Test
    public void loginReportsTheAccountOrWhyNot() throws Exception {
        YmnUtilsdk.setAgreeprivacy(true);
        start();
        YmnSupport.login();
        // Each platform answer maps to a result code followed by the platform code and message
        // after a bar. -18006 is reported under the same result code as a plain failure, while -12
        // gets its own.
        assertEquals("105 -1|登录失败", last());
        gameCentre.setLoginAnswer(-12, null);
        YmnSupport.login();
        assertEquals("106 -12|取消登录", last());
        gameCentre.setLoginAnswer(-18006, null);
        YmnSupport.login();
        assertEquals("105 -18006|正在执行，请不要重复操作", last());

        gameCentre.setLoginAnswer(0, new MiAccountInfo(42, "sess-9", "Mia"));
        YmnSupport.login();
        assertTrue(last(), last().startsWith("102 "));
        // On success, the text after the four-character "102 " prefix is JSON in which uid is a
        // string, alongside nickName and session.
        JSONObject account = new JSONObject(last().substring(4));
        assertEquals("42", account.getString("uid"));
        assertEquals("Mia", account.getString("nickName"));
        assertEquals("sess-9", account.getString("session"));
    }

    @Test
    public void payReportsPaidFailedOrCancelledAndReplaysTheLastOrder() {
        start();
        // A pay made before consent is kept. Once consent exists, AfterInitpay replays it, and
        // here it fails with the default pay answer.
        YmnSupport.pay(order("600"));
        YmnUtilsdk.setAgreeprivacy(true);
        start();
        results.clear();
        XiaomiInterface channel = (XiaomiInterface) senders.get(0);
        channel.AfterInitpay();
        assertEquals(List.of("111 -1|支付失败"), results);

        gameCentre.setPayAnswer(MiCommplatform.PAY_CANCELLED);
        YmnSupport.pay(order("600"));
        assertEquals("113 -12|取消支付", last());
        gameCentre.setPayAnswer(MiCommplatform.PAY_OK);
        YmnSupport.pay(order("600"));
        assertEquals("110 o-1", last());
        // A non-numeric amount reports a failure whose message starts with the parameter-error
        // text.
        YmnSupport.pay(order("six"));
        assertTrue(last(), last().startsWith("111 -1|订单参数错误"));
    }

    @Test
    public void realNameQueriesNeedALoginAndMayShowTheStep() throws Exception {
        YmnUtilsdk.setAgreeprivacy(true);
        start();
        // Without a login the query reports the not-logged-in result. After a successful login,
        // the configured unverified state and the age of 17 come back.
        YmnSupport.callFunction("get_verify_realname_info");
        assertEquals("212 未登录", last());
        gameCentre.setLoginAnswer(0, new MiAccountInfo(42, "sess-9", "Mia"));
        YmnSupport.login();

        gameCentre.setRealName(false, 17, true);
        YmnSupport.callFunction("get_verify_realname_info");
        assertEquals("211 未实名认证", last());
        YmnSupport.callFunction("get_show_verify_realname");
        assertEquals(17, new JSONObject(last().substring(4)).getInt("age"));
        assertTrue(last().startsWith("210 "));
        YmnSupport.callFunction("show_verify_realname");
        // show_verify_realname reports the code 999900018 here, even though the age query above
        // worked.
        assertEquals("999900018 渠道未提供该接口", last());
    }

    @Test
    public void exitReportsAndEndsTheProcess() {
        YmnUtilsdk.setAgreeprivacy(true);
        start();
        // exit reports 112 with no message and kills the current process, which ShadowProcess
        // records.
        YmnSupport.callFunction("exit");
        assertEquals("112", last());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
