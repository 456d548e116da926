package com.renvanex.a;

import com.renvanex.ymnsdk.gongxiang.ApkSigningBlockReader;

import java.io.File;

/**
 * Reads the channel id that packaging wrote into the APK signing block.
 */
public class ChannelReader {
	/** Id of the channel's id-value pair in the APK signing block. */
	public static final int CHANNEL_BLOCK_ID = 0x43484e4c;

	/**
	 * Returns null when the APK has no signing block or no channel pair.
	 */
	public static String readChannelId(String apkPath) {
		return ApkSigningBlockReader.readIdValueString(new File(apkPath), CHANNEL_BLOCK_ID);
	}
}
