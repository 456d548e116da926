/*
 * Moves the app's identity through the wire form. pack writes the header and then six strings,
 * getPackSize adds up the same parts without writing, and unpack reads them back in the same
 * order. All three must stay in step, so adding a field means changing ARRAY_SIZE and all three
 * methods.
 */
package com.renvanex.datafun.protocol.entity;

import com.renvanex.datafun.protocol.base.DataPackable;
import com.renvanex.datafun.protocol.base.DataPacker;
import com.renvanex.datafun.protocol.base.DataUnpackable;
import com.renvanex.datafun.protocol.base.DataUnpacker;

import java.io.IOException;

/**
 * Packed as a 6-element array: pkgName, verName, verCode, appId, channelId, sdkVer.
 */
public class AppInfo implements DataPackable, DataUnpackable {
	/**
	 * An instance constant; unpack rejects an array of any other length.
	 */
	final int ARRAY_SIZE = 6;

	protected String pkgName;
	protected String verName;
	protected String verCode;
	protected String appId;
	protected String channelId;
	protected String sdkVer;

	public String getChannelId() {
		return channelId;
	}

	@Override
	public void pack(DataPacker packer) throws IOException {
		packer.packArraySize(ARRAY_SIZE);
		packer.pack(pkgName);
		packer.pack(verName);
		packer.pack(verCode);
		packer.pack(appId);
		packer.pack(channelId);
		packer.pack(sdkVer);
	}

	@Override
	public int getPackSize() {
		// A null field counts 1 byte, because pack writes it as nil. Six short strings give 1 +
		// the sum of (1 + length).
		return DataPacker.getRawSize(ARRAY_SIZE) + DataPacker.getPackSize(pkgName)
				+ DataPacker.getPackSize(verName) + DataPacker.getPackSize(verCode)
				+ DataPacker.getPackSize(appId) + DataPacker.getPackSize(channelId)
				+ DataPacker.getPackSize(sdkVer);
	}

	@Override
	public void unpack(DataUnpacker packer) throws IOException {
		// The size check runs before any field is read, so a mismatched array leaves every field
		// unchanged.
		int size = packer.unpackArraySize();
		if (size != ARRAY_SIZE) {
			throw new IOException(String.format("error packable size %d -> %d", size, ARRAY_SIZE));
		}
		pkgName = packer.unpackString();
		verName = packer.unpackString();
		verCode = packer.unpackString();
		appId = packer.unpackString();
		channelId = packer.unpackString();
		sdkVer = packer.unpackString();
	}

	@Override
	public String toString() {
		return "AppInfo [pkgName=" + pkgName + ", verName=" + verName + ", verCode=" + verCode
				+ ", appId=" + appId + ", channelId=" + channelId + ", sdkVer=" + sdkVer + "]";
	}
}
