/*
 * Declares string names for the MIIT support flag and the AAID, VAID, OAID and IMEI identifiers,
 * plus the TRUE and FALSE values used for that flag.
 */
package com.renvanex.base.entry;

public final class BfDataConstants {

    public static String bfDataMiitIsSupport = "bfDataMiitIsSupport";
    public static String bfDataMiitAaid = "bfDataMiitAaid";

    public static String bfDataMiitVaid = "bfDataMiitVaid";

    public static String bfDataMiitOaid = "bfDataMiitOaid";

    public static String bfDataImei = "bfDataImei";

    public static String bfDataMiitSupport = "TRUE";  //支持oaid

    public static String bfDataMiitNotSupport = "FALSE"; //不支持oaid

}
