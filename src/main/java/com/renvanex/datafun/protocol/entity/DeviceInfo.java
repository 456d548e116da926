/*
 * Carries the device profile across the wire. pack and unpack walk the same fields in one fixed
 * order, and getPackSize predicts the byte count from DataPacker's size rules. String fields go
 * through pack(String), so a null becomes nil. The int fields resolve to pack(long) and take the
 * smallest integer form, isEmulator is a single boolean byte, and cpuMaxFreq is a float flag
 * followed by four bytes. Any field added must be added to pack, getPackSize, unpack and
 * ARRAY_SIZE together.
 */
package com.renvanex.datafun.protocol.entity;

import com.renvanex.datafun.protocol.base.DataPackable;
import com.renvanex.datafun.protocol.base.DataPacker;
import com.renvanex.datafun.protocol.base.DataUnpackable;
import com.renvanex.datafun.protocol.base.DataUnpacker;

import java.io.IOException;

/**
 * The device profile, packed as a 26-element array in the order the fields are declared.
 */
public class DeviceInfo implements DataPackable, DataUnpackable {
	/**
	 * Above the 16-element fixarray limit, so the header is three bytes: 0xdc 0x00 0x1a.
	 */
	final int ARRAY_SIZE = 26;
	public String mid;
	public String model;
	public String osName;
	public String osVer;
	public String country;
	public String language;
	/**
	 * Packed as an integer, so a value from -32 to 127 costs one byte.
	 */
	public int timezone;
	public String mac;
	public String imei;
	public String imsi;
	public boolean isEmulator;
	public int densityDpi;
	public int screenWidth;
	public int screenHeight;
	public String romInfo;
	public String baseBand;
	public int memoryTotal;
	public int mobileTotalSize;
	public int sdCardTotalSize;
	public String cpuABI;
	/**
	 * The only float field; it is written through pack(float), never widened to a double.
	 */
	public float cpuMaxFreq;
	public int cpuCoresNum;
	public String cpuDescription;
	public String cpuImplementor;
	public String gpuVendor;
	public String gpuRenderer;

	@Override
	public void pack(DataPacker packer) throws IOException {
		packer.packArraySize(ARRAY_SIZE);
		packer.pack(mid);
		packer.pack(model);
		packer.pack(osName);
		packer.pack(osVer);
		packer.pack(country);
		packer.pack(language);
		// An int argument picks pack(long), the most specific overload that accepts it.
		packer.pack(timezone);
		packer.pack(mac);
		packer.pack(imei);
		packer.pack(imsi);
		packer.pack(isEmulator);
		packer.pack(densityDpi);
		packer.pack(screenWidth);
		// 1080 writes 0xd1 0x04 0x38, three bytes, because it exceeds the INT8 range.
		packer.pack(screenHeight);
		packer.pack(romInfo);
		packer.pack(baseBand);
		packer.pack(memoryTotal);
		packer.pack(mobileTotalSize);
		packer.pack(sdCardTotalSize);
		packer.pack(cpuABI);
		packer.pack(cpuMaxFreq);
		packer.pack(cpuCoresNum);
		packer.pack(cpuDescription);
		packer.pack(cpuImplementor);
		packer.pack(gpuVendor);
		packer.pack(gpuRenderer);
	}

	@Override
	public int getPackSize() {
		// The two literals are fixed sizes: 1 for the isEmulator boolean, and 5 for cpuMaxFreq's
		// flag plus four bytes. The header from getRawSize(26) is 3 bytes.
		return DataPacker.getRawSize(ARRAY_SIZE)
				+ DataPacker.getPackSize(mid)
				+ DataPacker.getPackSize(model)
				+ DataPacker.getPackSize(osName)
				+ DataPacker.getPackSize(osVer)
				+ DataPacker.getPackSize(country)
				+ DataPacker.getPackSize(language)
				+ DataPacker.getPackSize(timezone)
				+ DataPacker.getPackSize(mac)
				+ DataPacker.getPackSize(imei)
				+ DataPacker.getPackSize(imsi)
				+ 1
				+ DataPacker.getPackSize(densityDpi)
				+ DataPacker.getPackSize(screenWidth)
				+ DataPacker.getPackSize(screenHeight)
				+ DataPacker.getPackSize(romInfo)
				+ DataPacker.getPackSize(baseBand)
				+ DataPacker.getPackSize(memoryTotal)
				+ DataPacker.getPackSize(mobileTotalSize)
				+ DataPacker.getPackSize(sdCardTotalSize)
				+ DataPacker.getPackSize(cpuABI)
				+ 5
				+ DataPacker.getPackSize(cpuCoresNum)
				+ DataPacker.getPackSize(cpuDescription)
				+ DataPacker.getPackSize(cpuImplementor)
				+ DataPacker.getPackSize(gpuVendor)
				+ DataPacker.getPackSize(gpuRenderer);
	}

	@Override
	public void unpack(DataUnpacker packer) throws IOException {
		// A wrong length throws before any field is read, so a partly filled profile is never left
		// behind.
		int size = packer.unpackArraySize();
		if (size != ARRAY_SIZE) {
			throw new IOException(String.format("error packable size %d -> %d", size, ARRAY_SIZE));
		}
		// The stream carries no field names, so the reads must follow pack's order exactly;
		// swapping two reads of the same type would silently swap their values.
		mid = packer.unpackString();
		model = packer.unpackString();
		osName = packer.unpackString();
		osVer = packer.unpackString();
		country = packer.unpackString();
		language = packer.unpackString();
		timezone = packer.unpackInt();
		mac = packer.unpackString();
		imei = packer.unpackString();
		imsi = packer.unpackString();
		isEmulator = packer.unpackBoolean();
		densityDpi = packer.unpackInt();
		screenWidth = packer.unpackInt();
		screenHeight = packer.unpackInt();
		romInfo = packer.unpackString();
		baseBand = packer.unpackString();
		memoryTotal = packer.unpackInt();
		mobileTotalSize = packer.unpackInt();
		sdCardTotalSize = packer.unpackInt();
		cpuABI = packer.unpackString();
		cpuMaxFreq = packer.unpackFloat();
		cpuCoresNum = packer.unpackInt();
		cpuDescription = packer.unpackString();
		cpuImplementor = packer.unpackString();
		gpuVendor = packer.unpackString();
		gpuRenderer = packer.unpackString();
	}

	@Override
	public String toString() {
		// Lists all the fields in packing order; unset strings show as null.
		return "DeviceInfo ["
				+ "mid=" + mid + ", "
				+ "model=" + model + ", "
				+ "osName=" + osName + ", "
				+ "osVer=" + osVer + ", "
				+ "country=" + country + ", "
				+ "language=" + language + ", "
				+ "timezone=" + timezone + ", "
				+ "mac=" + mac + ", "
				+ "imei=" + imei + ", "
				+ "imsi=" + imsi + ", "
				+ "isEmulator=" + isEmulator + ", "
				+ "densityDpi=" + densityDpi + ", "
				+ "screenWidth=" + screenWidth + ", "
				+ "screenHeight=" + screenHeight + ", "
				+ "romInfo=" + romInfo + ", "
				+ "baseBand=" + baseBand + ", "
				+ "memoryTotal=" + memoryTotal + ", "
				+ "mobileTotalSize=" + mobileTotalSize + ", "
				+ "sdCardTotalSize=" + sdCardTotalSize + ", "
				+ "cpuABI=" + cpuABI + ", "
				+ "cpuMaxFreq=" + cpuMaxFreq + ", "
				+ "cpuCoresNum=" + cpuCoresNum + ", "
				+ "cpuDescription=" + cpuDescription + ", "
				+ "cpuImplementor=" + cpuImplementor + ", "
				+ "gpuVendor=" + gpuVendor + ", "
				+ "gpuRenderer=" + gpuRenderer + "]";
	}
}
