/* Stand-in for the Xiaomi game centre SDK's real-name callback. */
package com.xiaomi.gamecenter.sdk;

public interface OnRealNameListener {
    void onRealNameState(boolean verified, int age);
}
