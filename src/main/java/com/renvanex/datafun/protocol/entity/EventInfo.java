/*
 * Represents one event: a numeric id, an event id string, an extra string, a timestamp and a map
 * of extra values, packed as a five-element array in that order. unpack checks the count and reads
 * the fields back in the same order, so pack, getPackSize and unpack must change together. The
 * static helpers turn a map alone into bytes and back through in-memory streams. On an IOException
 * they print it and return null.
 */
package com.renvanex.datafun.protocol.entity;

import com.renvanex.datafun.protocol.base.DataPackable;
import com.renvanex.datafun.protocol.base.DataPacker;
import com.renvanex.datafun.protocol.base.DataUnpackable;
import com.renvanex.datafun.protocol.base.DataUnpacker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

public class EventInfo implements DataPackable,DataUnpackable{
	final int ARRAY_SIZE=5;	
	
	public long cid;
	public String eid;
	public String ext;
	public long time;
	public Map<String,Object> map;
	
	public EventInfo(){
		// -1 marks an unset cid, and EventSet.getEventIds skips events that hold it.
		cid=-1;
	}
	@Override
	public void pack(DataPacker packer) throws IOException {
		//cid,eid,extra string,timestamp,Extra Map<String,Object>
		packer.packArraySize(ARRAY_SIZE);
		packer.pack(cid); //cid
		packer.pack(eid);
		packer.pack(ext);
		packer.pack(time);
		packer.pack(map);
	}
	@Override
	public int getPackSize() {
		return DataPacker.getRawSize(ARRAY_SIZE)
				+DataPacker.getPackSize(cid)
				+DataPacker.getPackSize(eid)
				+DataPacker.getPackSize(ext)
				+DataPacker.getPackSize(time)
				+DataPacker.getPackSize(map);
	}
	@Override
	public String toString() {
		return "EventInfo [cid=" + cid + ", eid=" + eid
				 + ", ext=" + ext + ", time="
				+ time + ", map=" + map + "]";
	}
	@Override
	public void unpack(DataUnpacker packer) throws IOException {
		int tSize=packer.unpackArraySize();
		if( tSize != ARRAY_SIZE){
			throw new IOException(String.format("error packable size %d -> %d", tSize,ARRAY_SIZE));
		}
		
		// cid and time are read with unpackLong, which accepts whatever integer width the packer
		// chose.
		cid=packer.unpackLong();
		eid=packer.unpackString();
		ext=packer.unpackString();
		time=packer.unpackLong();
		// Whatever types were packed, map values come back only as null, Boolean, Double, String
		// or Long.
		map=packer.unpackMap();
	}
	
	public byte[] mapToBytes(){
		return mapToBytes(this.map);
	}
	/* Map<String,Object> to byte[] */
	public static byte[] mapToBytes(Map<String,Object> map){
		try {
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			DataPacker packer=new DataPacker(bos);
			packer.pack(map);
			// The bytes are taken before flush and close, and neither call has any effect on a
			// ByteArrayOutputStream.
			byte[] bytes=bos.toByteArray();
			bos.flush();
			bos.close();
			return bytes;
			
		} catch (IOException e) {
			e.printStackTrace();
		}		
		return null;
		
	}
	
	/* byte[] to Map<String,Object> */
	public static Map<String,Object> bytesToMap(byte[] bytes){
		try {
			// ByteArrayInputStream supports mark and reset, which the peeks in unpackMap need. A
			// nil encoding gives null, and so does any read error.
			ByteArrayInputStream bis=new ByteArrayInputStream(bytes);
			DataUnpacker unpacker=new DataUnpacker(bis);
			Map<String,Object> obj=unpacker.unpackMap();
			bis.close();
			return obj;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}	
	
}
