package com.renvanex.base.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class SecurityUtil {
    /**
     * Decodes a plug-in file's trailer, the Base64 form of "name|version|class". Text that is not
     * Base64 throws IllegalArgumentException.
     */
    public static String mixDecrypt(String data) {
        return new String(Base64.decode(data.trim(), Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
