/*
 * Stand-in for the Xiaomi game centre SDK (sign-in, billing and real-name services), which is not
 * rebuilt here. It answers at once on the calling thread: login fails, pay answers unpaid, the
 * player is not real-name verified, exit answers 10001 - unless a test's own call sets another
 * answer.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {
    public static final int LOGIN_FAILED = -1;
    public static final int PAY_OK = 0;
    public static final int PAY_CANCELLED = -12;
    public static final int PAY_FAILED = -1;
    public static final int EXIT_OK = 10001;
    private static final String TAG = "MiCommplatform(stand-in)";
    private static final MiCommplatform instance = new MiCommplatform();

    private int loginCode = LOGIN_FAILED;
    private MiAccountInfo account;
    private int payCode = PAY_FAILED;
    private boolean realNameVerified;
    private int age;
    private boolean realNameStepPasses;

    public static MiCommplatform getInstance() {
        return instance;
    }

    /** For a test: the next logins answer this code and account. */
    public void setLoginAnswer(int code, MiAccountInfo account) {
        loginCode = code;
        this.account = account;
    }

    /** For a test: the next payments answer this code. */
    public void setPayAnswer(int code) {
        payCode = code;
    }

    /** For a test: the player's real-name state, and whether the real-name step verifies them. */
    public void setRealName(boolean verified, int age, boolean stepPasses) {
        realNameVerified = verified;
        this.age = age;
        realNameStepPasses = stepPasses;
    }

    public void onUserAgreed(Activity activity) {
        Log.i(TAG, "user agreed");
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        listener.finishLoginProcess(loginCode, loginCode == 0 ? account : null);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(EXIT_OK);
    }

    public void miPay(Activity activity, MiBuyInfo order, OnPayProcessListener listener) {
        Log.i(TAG, "pay " + order.cpOrderId + " " + order.productCode + " x" + order.count
                + " = " + order.amount);
        listener.finishPayProcess(payCode);
    }

    public void miGetRealNameState(Activity activity, String session, String uid,
            OnRealNameListener listener) {
        listener.onRealNameState(realNameVerified, age);
    }

    /** Opens the real-name step; the listener gets the state after it. */
    public void miShowRealNameStep(Activity activity, OnRealNameListener listener) {
        realNameVerified |= realNameStepPasses;
        listener.onRealNameState(realNameVerified, age);
    }
}
