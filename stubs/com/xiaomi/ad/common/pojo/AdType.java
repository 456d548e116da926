/* Stand-in for the older Xiaomi ad SDK's ad types. */
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_PLASTER_VIDEO
}
