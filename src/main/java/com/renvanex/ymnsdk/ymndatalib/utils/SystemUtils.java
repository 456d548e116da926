package com.renvanex.ymnsdk.ymndatalib.utils;

import a.a.a.a.b.YmnDatalibException;

import java.text.SimpleDateFormat;

public class SystemUtils {
    public static String getRFC3339(Long time) throws YmnDatalibException {
        try {
            // time is epoch milliseconds. XXX writes the offset with a colon, e.g. +08:00 (Z for
            // UTC), as RFC 3339 expects. A null time throws and is wrapped in YmnDatalibException.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
            return dateFormat.format(time);
        } catch (Exception e) {
            YmnDatalibLogger.i("RFC3339:" + e.getMessage());
            throw new YmnDatalibException(e);
        }
    }

    /**
     * Each character is an independent digit 0-9, so leading zeros are kept. A length of 0 or less
     * returns the empty string.
     */
    public static String getRandom(int length) {
        String digits = "";
        for (int i = 0; i < length; i++)
            digits = digits + String.valueOf((int) (Math.random() * 10.0D));
        return digits;
    }
}
