/*
 * Reads values from a byte stream where each value starts with a one-byte header, in the
 * MessagePack style. The header picks the type, and often holds the length too: small integers and
 * array, map and string sizes sit inside the header, and larger ones follow as big-endian bytes.
 * Callers must read fields in the exact order a writer put them, since each method consumes one
 * value and stops at the start of the next. The peek methods mark and reset the stream, so the
 * stream must support both, as a ByteArrayInputStream does.
 */
package com.renvanex.datafun.protocol.base;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataUnpacker implements DataFlag{
	/**
	 * Every method reads from this one stream, and each read moves it forward, so a method that
	 * reads too few or too many bytes misaligns every read after it.
	 */
	protected InputStream in;
	public DataUnpacker(InputStream in) {
		this.in = in;
	}
	/**
	 * A nil header gives null. Otherwise an array count is read, then that many strings, and each
	 * string may itself be nil and become a null element.
	 */
	public String[] unpackStringArray() throws IOException {
		if(skipNil()) return null;
		int number = unpackArraySize();
		List<String> list = new ArrayList<String>();
		
		for(int i=0; i<number; i++) {
			list.add(unpackString());
		}
		
		return list.toArray(new String[list.size()]);
	}
	/**
	 * Headers 0x90 to 0x9f hold the count in their low four bits, e.g. 0x93 gives 3. After 0xdc or
	 * 0xdd comes a 16- or 32-bit big-endian count. Any other header is still consumed and yields
	 * 0, so a value of the wrong type reads as an empty array.
	 */
	public int unpackArraySize() throws IOException {
		int b = in.read();
		if ((b >> 4) == 9) {  // 0x90 & 0xf0
			return b & 0x0f;  // fixarray
		} else if (b == 0xdc) {
			return checkSize((in.read() << 8) | in.read());
		} else if (b == 0xdd) {
			// A 32-bit count with its top bit set turns negative as an int, and checkSize rejects
			// it.
			return checkSize((in.read() << 24) | (in.read() << 16) | (in.read() << 8) | in.read());
		} else {
			return 0;
		}
	}
	/**
	 * After the nil check, the raw header gives the byte length, and exactly that many bytes are
	 * decoded as UTF-8.
	 */
	public String unpackString() throws IOException {
		if(skipNil()) return null;
		byte[] raw = unpackRawBody(unpackRaw());
		return new String(raw, "UTF-8");
	}
	
	/**
	 * Peeks one byte using mark. Only a 0xcf header is read here, with its eight bytes placed bit
	 * for bit into the long. Any other header is stepped back over and handed to unpackLong.
	 */
	public long unpackBigInteger() throws IOException {
		in.mark(1);
		if (in.read() == 0xcf) {
			return ((long) in.read() << 56) | ((long) in.read() << 48) | ((long) in.read() << 40) | ((long) in.read() << 32) | ((long) in.read() << 24) | ((long) in.read() << 16) | ((long) in.read() << 8) | (long) in.read();
		} else {
			in.reset();
			return unpackLong();
		}
	}
	/**
	 * Reads one integer of any width. The byte and short casts sign-extend the signed forms, while
	 * the unsigned forms widen without sign, e.g. 0xcc 0xff gives 255 but 0xd0 0xff gives -1.
	 */
	public long unpackLong() throws IOException {
		int b = in.read();
		if (b == 0xd0) {      // signed int 8
			return (byte) in.read();
		} else if (b == 0xd1) { // signed int 16
			return (short) ((in.read() << 8) | in.read());
		} else if (b == 0xd2) { // signed int 32
			return (in.read() << 24) | (in.read() << 16) | (in.read() << 8) | in.read();
		} else if (b == 0xd3) { // signed int 64
			return ((long) in.read() << 56) | ((long) in.read() << 48) | ((long) in.read() << 40) | ((long) in.read() << 32) | ((long) in.read() << 24) | ((long) in.read() << 16) | ((long) in.read() << 8) | (long) in.read();
		} else if (b == 0xcc) { // unsigned int 8
			return in.read();
		} else if (b == 0xcd) { // unsigned int 16
			return (in.read() << 8) | in.read();
		} else if (b == 0xce) { // unsigned int 32
			// The long casts keep values above 2^31 positive, e.g. 0xce followed by four 0xff
			// bytes gives 4294967295.
			return ((long) in.read() << 24) | ((long) in.read() << 16) | ((long) in.read() << 8) | (long) in.read();
		} else if (b == 0xcf) { // unsigned int 64
			return ((long) in.read() << 56) | ((long) in.read() << 48) | ((long) in.read() << 40) | ((long) in.read() << 32) | ((long) in.read() << 24) | ((long) in.read() << 16) | ((long) in.read() << 8) | (long) in.read();
		} else {
			// Any other header is taken as the value itself: through the byte cast, 0x00 to 0x7f
			// read as 0 to 127 and 0xe0 to 0xff as -32 to -1.
			return (byte) b;
		}
	}
	public boolean unpackBoolean() throws IOException {
		// The header byte is consumed before the check, so after the exception the stream is
		// already past it.
		int b = in.read();
		if(b == 0xc3) {
			return true;
		} else if(b == 0xc2) {
			return false;
		} else {
			throw new IOException("boolean value not 0xc3 or 0xc2");
		}
	}
	
	
	/**
	 * Only the one-byte signed form has a payload byte; any other header is returned as the byte
	 * itself.
	 */
	public byte unpackByte() throws IOException {
		int b = in.read();
		if (b == 0xd0) {      // signed int 8
			return (byte) in.read();
		} else {
			return (byte) b;
		}
	}
	public byte[] unpackByteArray() throws IOException {
		if(skipNil()) return null;
		return unpackRawBody(unpackRaw());
	}
	public ByteBuffer unpackByteBuffer() throws IOException {
		// Unlike unpackByteArray, no nil check comes first.
		return ByteBuffer.wrap(unpackRawBody(unpackRaw()));
	}
	public double unpackDouble() throws IOException {
		// The header is consumed before the check. The next eight bytes are the big-endian IEEE
		// 754 bits of the double.
		if( in.read() != 0xcb ){ //Not Pack Double
			throw new IOException("double value not start with 0xcb");
		}
		return Double.longBitsToDouble( ((long) in.read() << 56) | ((long) in.read() << 48) | ((long) in.read() << 40) | ((long) in.read() << 32) | ((long) in.read() << 24) | ((long) in.read() << 16) | ((long) in.read() << 8) | (long) in.read() );
	}
	public float unpackFloat() throws IOException {
		if( in.read() != 0xca ){ //Not Pack float
			throw new IOException("float value not start with 0xca");
		}
		return Float.intBitsToFloat( (int)(((long) in.read() << 24) | ((long) in.read() << 16) | ((long) in.read() << 8) | (long) in.read()) );
	}
	/**
	 * Follows the same rules as unpackLong but without the 64-bit forms. A 0xce value is built as
	 * a long and then narrowed, so values over Integer.MAX_VALUE keep their low 32 bits and come
	 * out negative.
	 */
	public int unpackInt() throws IOException {
		int b = in.read();
		if (b == 0xd0) {      // signed int 8
			return (byte) in.read();
		} else if (b == 0xd1) { // signed int 16
			return (short) ((in.read() << 8) | in.read());
		} else if (b == 0xd2) { // signed int 32
			return (in.read() << 24) | (in.read() << 16) | (in.read() << 8) | in.read();
		} else if (b == 0xcc) { // unsigned int 8
			return in.read();
		} else if (b == 0xcd) { // unsigned int 16
			return (in.read() << 8) | in.read();
		} else if (b == 0xce) { // unsigned int 32
			return (int) (((long) in.read() << 24) | ((long) in.read() << 16) | ((long) in.read() << 8) | (long) in.read());
		} else {
			return (byte) b;
		}
	}
	/**
	 * The 0xcc and 0xcd payloads are narrowed to short, so 0xcd with 0xffff yields -1.
	 */
	public short unpackShort() throws IOException {
		int b = in.read();
		if (b == 0xd0) {      // signed int 8
			return (byte) in.read();
		} else if (b == 0xd1) { // signed int 16
			return (short) ((in.read() << 8) | in.read());
		} else if (b == 0xcc) { // unsigned int 8
			return (short) in.read();
		} else if (b == 0xcd) { // unsigned int 16
			return (short) ((in.read() << 8) | in.read());
		} else {
			return (byte) b;
		}
	}
	/**
	 * Works like unpackArraySize but for maps: headers 0x80 to 0x8f hold the entry count, e.g.
	 * 0x82 gives 2, and 0xde or 0xdf carry a 16- or 32-bit count.
	 */
	private int unpackMapSize() throws IOException{
		int b=in.read();
		if ((b >> 4) == 8) {  // 0x80 & 0xf0
			return b & 0x0f;  // fixmap
		} else if (b == 0xde) {
			return checkSize((in.read() << 8) | in.read());
		} else if (b == 0xdf) {
			return checkSize((in.read() << 24) | (in.read() << 16) | (in.read() << 8) | in.read());
		} else {
			return 0;
		}
	}
	
	/**
	 * A nil header gives null. Each entry is a string key, then a value typed by peeking its
	 * header: null for nil, Boolean, Double, String, or else Long.
	 */
	public Map<String,Object> unpackMap() throws IOException{
		// The nil check comes before the size read, so a nil map consumes only its one header
		// byte.
		if(skipNil()) return null;
		Map<String,Object> map=new HashMap<String, Object>();
		
		int size=unpackMapSize();	
		for(int i=0;i<size;i++){
			String key=unpackString();
			Object value;
			// These tests only peek at the header, so whichever unpack method is chosen still sees
			// it. Any header matched by none of them is read by unpackLong.
			if(skipNil()){
				value=null;
			}else if(isPackBoolean()){
				value=unpackBoolean();
			}else if(isPackDouble()){
				value=unpackDouble();
			}else if(isPackRaw()){
				value=unpackString();
			}else{
				//consider Long enough!
				value=unpackLong();
			}
			
			map.put(key, value);
			
		}
		return map;
	}
	
	
	/**
	 * Consumes the header only when it is nil, so a caller can test for nil and, if the test
	 * fails, read the real value from the same position.
	 */
	public boolean skipNil() throws IOException {
		if (isPackNil()) {
			unpackNil();
			return true;
		}
		return false;
	}
	public void unpackNil() throws IOException {
		in.read(); // nil
	}
	public boolean isPackDouble() throws IOException {
		return getFlag() == 0xcb;
	}
	public boolean isPackFloat() throws IOException {
		return getFlag() == 0xca;
	}
	public boolean isPackNil() throws IOException {
		return getFlag() == 0xc0;
	}
	public boolean isPackBoolean() throws IOException {
		int b = getFlag();
		return b == 0xc3 || b == 0xc2;
	}
	public boolean isPackRaw() throws IOException {
		int b = getFlag();
		return (b & 0xe0) == 0xa0 ||  // fixraw
		b == 0xda ||  // raw 16
		b == 0xdb;    // raw 32	
	}
	/**
	 * Returns -1 at the end of the stream. The one-byte mark lets reset step back over the byte
	 * just read, so repeated peeks see the same header.
	 */
	public int getFlag() throws IOException {
		in.mark(1);
		int b = in.read(); // peek next byte
		in.reset();        // Reset Buffer
		return b;
	}
	/**
	 * A negative size comes from a 32-bit length whose top bit overflows the int.
	 */
	private int checkSize(int size) throws IOException {
		if (size < 0) {
			throw new IOException("size out of range: " + size);
		}
		return size;
	}
	/**
	 * Unlike the size readers, this throws EOFException on an empty stream. Headers 0xa0 to 0xbf
	 * hold the length in their low five bits, e.g. 0xa5 gives 5. 0xda and 0xdb read a 16- or
	 * 32-bit length, and any other header gives 0.
	 */
	private int unpackRaw() throws IOException {
		int b = in.read();
		if (b < 0) {
			throw new EOFException();
		}
		
		if ((b & 0xe0) == 0xa0) { // fixraw
			return b & 31; // 0x1f: low five bits hold the length
		} else if (b == 0xda) { // raw 16
			return (in.read() << 8) | in.read();
		} else if (b == 0xdb) { // raw 32
			return (in.read() << 24) | (in.read() << 16) | (in.read() << 8) | in.read();
		} else {
			return 0;
		}
	}
	/**
	 * The buffer starts at no more than 8192 bytes and doubles, capped at size, each time it
	 * fills. A large declared length therefore costs memory only as bytes actually arrive, e.g.
	 * size 20000 grows through 8192, 16384 and 20000. A size of 0 returns an empty array, and a
	 * stream that ends early throws EOFException.
	 */
	public byte[] unpackRawBody(int size) throws IOException {
		checkSize(size);
		byte[] bytes = new byte[Math.min(size, 8192)];
		int read = 0;
		while (read < size) {
			if (read == bytes.length) {
				bytes = Arrays.copyOf(bytes, (int) Math.min(size, 2L * bytes.length));
			}
			// A single read may return fewer bytes than asked for, so the loop repeats until the
			// count reaches size.
			int n = in.read(bytes, read, bytes.length - read);
			if (n < 0) {
				throw new EOFException();
			}
			read += n;
		}
		return bytes;
	}
	/**
	 * Returns an array whose first from bytes are left zero and whose last size bytes are filled
	 * from the stream, leaving room in front for the caller. readFully throws EOFException if the
	 * stream ends first.
	 */
	public byte[] unpackRawBody(int from, int size) throws IOException {
		byte[] bytes = new byte[from + checkSize(size)];
		new DataInputStream(in).readFully(bytes, from, size);
		return bytes;
	}
	
}
