/* Stand-in for the Xiaomi game centre SDK's order. */
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfo {
    public String cpOrderId;
    public String productCode;
    public int count;
    public int amount;
    public String cpUserInfo;
}
