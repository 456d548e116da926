package com.renvanex.datafun.protocol.base;

import java.io.IOException;

public interface DataPackable {
	void pack(DataPacker packer) throws IOException;

	/**
	 * The number of bytes that pack writes.
	 */
	int getPackSize();
}
