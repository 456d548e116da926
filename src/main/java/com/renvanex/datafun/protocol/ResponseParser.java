package com.renvanex.datafun.protocol;

import com.renvanex.datafun.action.HttpCode;
import com.renvanex.datafun.protocol.base.DataUnpacker;
import com.renvanex.datafun.protocol.entity.Response;

import java.io.ByteArrayInputStream;

public class ResponseParser {
	/**
	 * Bytes that do not read as a response give one with code HttpCode.ERROR_PARSE.
	 */
	public static Response parse(byte[] bytes) {
		try {
			Response response = new Response();
			response.unpack(new DataUnpacker(new ByteArrayInputStream(bytes)));
			return response;
		} catch (Exception e) {
			return new Response(HttpCode.ERROR_PARSE, "bad response: " + e);
		}
	}
}
