/*
 * Wraps a packable entity into a request body and picks the type number from the entity's class.
 */
package com.renvanex.datafun.protocol;

import com.renvanex.datafun.protocol.base.DataPackable;
import com.renvanex.datafun.protocol.base.DataPacker;
import com.renvanex.datafun.protocol.entity.ConfigInfo;
import com.renvanex.datafun.protocol.entity.DeviceInfo;
import com.renvanex.datafun.protocol.entity.EventSet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A request body is a 2-element array: the request type, then the packed entity.
 */
public class RequestFactory {
	public static final int TYPE_CONFIG = 1;
	public static final int TYPE_DEVICE = 2;
	public static final int TYPE_EVENTS = 3;

	/**
	 * Only ConfigInfo, DeviceInfo and EventSet map to a type. Any other packable throws
	 * IOException, and so does null, because it fails every instanceof test.
	 */
	public static byte[] create(DataPackable packable) throws IOException {
		int type;
		if (packable instanceof ConfigInfo) {
			type = TYPE_CONFIG;
		} else if (packable instanceof DeviceInfo) {
			type = TYPE_DEVICE;
		} else if (packable instanceof EventSet) {
			type = TYPE_EVENTS;
		} else {
			throw new IOException("no request for " + packable);
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataPacker packer = new DataPacker(bos);
		// The header announces two elements, which the type and the nested entity then fill. For
		// an EventSet the body starts 0x92 (0x90 | 2), then 0x03, since 3 fits a single positive
		// fixint byte.
		packer.packArraySize(2);
		packer.pack(type);
		packer.pack(packable);
		return bos.toByteArray();
	}
}
