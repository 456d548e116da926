package com.renvanex.ymnsdk.gongxiang;

/**
 * The file has no well-formed APK signing block.
 */
public class ApkSigningBlockException extends Exception {
    public ApkSigningBlockException(String message) {
        super(message);
    }
}
