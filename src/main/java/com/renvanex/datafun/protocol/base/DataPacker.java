/*
 * Writes straight into the wrapped stream, while the static getPackSize helpers count the bytes
 * each pack overload would write, so entities can report their size without packing. Every size
 * header goes through writeHeader and every multi-byte number through writeBytes, most significant
 * byte first. The packer keeps no count, so after packArraySize the caller must write exactly as
 * many values as the header announces.
 */
package com.renvanex.datafun.protocol.base;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Writes values in the MessagePack form that DataUnpacker reads: strings as fixraw, raw16 or
 * raw32, integers in the smallest signed form, floating map values as doubles, null as nil.
 */
public class DataPacker implements DataFlag {
	/**
	 * Neither buffered nor closed here; the caller owns the stream.
	 */
	protected OutputStream out;

	public DataPacker(OutputStream out) {
		this.out = out;
	}

	public void pack(String value) throws IOException {
		if (value == null) {
			out.write(FLAG_NIL);
			return;
		}
		byte[] raw = value.getBytes(StandardCharsets.UTF_8);
		// The length counts UTF-8 bytes, not chars. "abc" writes 0xa3 (0xa0 | 3) followed by its
		// three bytes.
		writeHeader(raw.length, FLAG_FIXRAW, 32, FLAG_RAW16, FLAG_RAW32);
		out.write(raw);
	}

	public void pack(long value) throws IOException {
		// Values from -32 to 127 take one byte, and write keeps only the low 8 bits, so -1 goes
		// out as 0xff. Because only signed forms are used, 200 misses the INT8 range and writes
		// 0xd1 0x00 0xc8.
		if (value >= -32 && value <= 127) {
			out.write((int) value);
		} else if (value >= Byte.MIN_VALUE && value <= Byte.MAX_VALUE) {
			out.write(FLAG_INT8);
			out.write((int) value);
		} else if (value >= Short.MIN_VALUE && value <= Short.MAX_VALUE) {
			out.write(FLAG_INT16);
			writeBytes(value, 2);
		} else if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
			out.write(FLAG_INT32);
			writeBytes(value, 4);
		} else {
			out.write(FLAG_INT64);
			writeBytes(value, 8);
		}
	}

	public void pack(boolean value) throws IOException {
		out.write(value ? FLAG_TRUE : FLAG_FALSE);
	}

	public void pack(float value) throws IOException {
		out.write(FLAG_FLOAT);
		writeBytes(Float.floatToIntBits(value), 4);
	}

	public void pack(double value) throws IOException {
		out.write(FLAG_DOUBLE);
		writeBytes(Double.doubleToLongBits(value), 8);
	}

	/**
	 * An entity packs itself through this same packer, which is how arrays nest inside arrays.
	 */
	public void pack(DataPackable value) throws IOException {
		if (value == null) {
			out.write(FLAG_NIL);
		} else {
			value.pack(this);
		}
	}

	public void pack(String[] values) throws IOException {
		if (values == null) {
			out.write(FLAG_NIL);
			return;
		}
		packArraySize(values.length);
		for (String v : values) {
			pack(v);
		}
	}

	/**
	 * Values are written by type: null as nil, Boolean, Double or Float (as double), String, and any
	 * other value as an integer, which is how DataUnpacker.unpackMap reads them back.
	 */
	public void pack(Map<String, Object> map) throws IOException {
		if (map == null) {
			out.write(FLAG_NIL);
			return;
		}
		writeHeader(map.size(), FLAG_FIXMAP, 16, FLAG_MAP16, FLAG_MAP32);
		for (Map.Entry<String, Object> e : map.entrySet()) {
			pack(e.getKey());
			Object v = e.getValue();
			if (v == null) {
				out.write(FLAG_NIL);
			} else if (v instanceof Boolean) {
				pack(((Boolean) v).booleanValue());
			} else if (v instanceof Double || v instanceof Float) {
				pack(((Number) v).doubleValue());
			} else if (v instanceof String) {
				pack((String) v);
			} else {
				// Integer, Long, Short and Byte land here as integers. A value that is none of the
				// handled types and not a Number throws ClassCastException, after the earlier
				// entries were already written.
				pack(((Number) v).longValue());
			}
		}
	}

	public void packArraySize(int size) throws IOException {
		writeHeader(size, FLAG_FIXARRAY, 16, FLAG_ARRAY16, FLAG_ARRAY32);
	}

	private void writeHeader(int size, int fixFlag, int fixLimit, int flag16, int flag32)
			throws IOException {
		// Below fixLimit the header is one byte, fixFlag | size; below 65536 it is flag16 plus 2
		// bytes; otherwise flag32 plus 4 bytes. An array of 20 writes 0xdc 0x00 0x14.
		if (size < fixLimit) {
			out.write(fixFlag | size);
		} else if (size < 0x10000) {
			out.write(flag16);
			writeBytes(size, 2);
		} else {
			out.write(flag32);
			writeBytes(size, 4);
		}
	}

	private void writeBytes(long value, int count) throws IOException {
		// Writes the low count bytes of value, highest first: 0x1234 with a count of 2 gives 0x12
		// 0x34.
		for (int i = count - 1; i >= 0; i--) {
			out.write((int) (value >> (8 * i)) & 0xff);
		}
	}

	/**
	 * Size of an array header for that many elements.
	 */
	public static int getRawSize(int size) {
		return headerSize(size, 16);
	}

	private static int headerSize(int size, int fixLimit) {
		// Mirrors writeHeader: 1, 3 or 5 bytes.
		return size < fixLimit ? 1 : size < 0x10000 ? 3 : 5;
	}

	public static int getPackSize(String value) {
		if (value == null)
			return 1;
		int len = value.getBytes(StandardCharsets.UTF_8).length;
		// String headers switch form at 32 bytes, not 16, so a 20-byte string takes 1 + 20 = 21
		// bytes.
		return headerSize(len, 32) + len;
	}

	/**
	 * Must match pack(long) range by range, giving 1, 2, 3, 5 or 9 bytes.
	 */
	public static int getPackSize(long value) {
		if (value >= -32 && value <= 127)
			return 1;
		if (value >= Byte.MIN_VALUE && value <= Byte.MAX_VALUE)
			return 2;
		if (value >= Short.MIN_VALUE && value <= Short.MAX_VALUE)
			return 3;
		if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE)
			return 5;
		return 9;
	}

	public static int getPackSize(String[] values) {
		if (values == null)
			return 1;
		int size = getRawSize(values.length);
		for (String v : values) {
			size += getPackSize(v);
		}
		return size;
	}

	public static int getPackSize(Map<String, Object> map) {
		if (map == null)
			return 1;
		int size = headerSize(map.size(), 16);
		for (Map.Entry<String, Object> e : map.entrySet()) {
			size += getPackSize(e.getKey());
			Object v = e.getValue();
			// These sizes follow pack(Map): nil and booleans are 1 byte, and floating values are 9
			// because a Float is widened to a double.
			if (v == null || v instanceof Boolean) {
				size += 1;
			} else if (v instanceof Double || v instanceof Float) {
				size += 9;
			} else if (v instanceof String) {
				size += getPackSize((String) v);
			} else {
				size += getPackSize(((Number) v).longValue());
			}
		}
		return size;
	}
}
