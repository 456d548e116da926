/*
 * Bundles the three MIIT identifiers, an IMEI and a mid value into one object whose text form is
 * its JSON serialization.
 */
package com.renvanex.base.entry;

import com.renvanex.base.util.BfDataGsonUtils;

public class BindDeviceIdEntry {

    private  String imei;
    private String mid;

    private String miitAaid;
    private String miitOaid;

    private String miitVaid;

    /**
     * Note the argument order: AAID, OAID, VAID, then imei and mid.
     */
    public BindDeviceIdEntry(String miitAaid, String miitOaid, String miitVaid, String imei, String mid) {
        this.imei = imei;
        this.mid = mid;
        this.miitAaid = miitAaid;
        this.miitOaid = miitOaid;
        this.miitVaid = miitVaid;
    }

    @Override
    public String toString() {
        return BfDataGsonUtils.toJson(this);
    }
}
