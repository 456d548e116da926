package com.renvanex.datafun.protocol.base;

/**
 * Header bytes of the MessagePack form that DataPacker writes and DataUnpacker reads.
 */
public interface DataFlag {
	int FLAG_NIL = 0xc0;
	int FLAG_FALSE = 0xc2;
	int FLAG_TRUE = 0xc3;
	int FLAG_FLOAT = 0xca;
	int FLAG_DOUBLE = 0xcb;
	int FLAG_INT8 = 0xd0;
	int FLAG_INT16 = 0xd1;
	int FLAG_INT32 = 0xd2;
	int FLAG_INT64 = 0xd3;
	int FLAG_FIXRAW = 0xa0;
	int FLAG_RAW16 = 0xda;
	int FLAG_RAW32 = 0xdb;
	int FLAG_FIXARRAY = 0x90;
	int FLAG_ARRAY16 = 0xdc;
	int FLAG_ARRAY32 = 0xdd;
	int FLAG_FIXMAP = 0x80;
	int FLAG_MAP16 = 0xde;
	int FLAG_MAP32 = 0xdf;
}
