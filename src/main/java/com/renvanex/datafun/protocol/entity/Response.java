/*
 * A Response is built in one of two ways: by unpacking a server answer, or through the
 * two-argument constructor, which ResponseParser uses to report an unreadable answer with
 * ERROR_PARSE.
 */
package com.renvanex.datafun.protocol.entity;

import com.renvanex.datafun.protocol.base.DataUnpackable;
import com.renvanex.datafun.protocol.base.DataUnpacker;

import java.io.IOException;

/**
 * The server's answer, a 2-element array: code (0 is success), then the message.
 */
public class Response implements DataUnpackable {
	final int ARRAY_SIZE = 2;

	/**
	 * The no-argument constructor leaves code at 0 and message null until unpack fills them.
	 */
	private int code;
	private String message;

	public Response() {
	}

	public Response(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public void unpack(DataUnpacker packer) throws IOException {
		int size = packer.unpackArraySize();
		if (size != ARRAY_SIZE) {
			// Any other length throws before reading, and ResponseParser turns that into an
			// ERROR_PARSE response.
			throw new IOException(String.format("error packable size %d -> %d", size, ARRAY_SIZE));
		}
		code = packer.unpackInt();
		message = packer.unpackString();
	}
}
