/*
 * Implemented by entities that read their fields back from a DataUnpacker.
 */
package com.renvanex.datafun.protocol.base;

import java.io.IOException;

public interface DataUnpackable {
	void unpack(DataUnpacker unpacker) throws IOException;
}
