/*
 * Groups events sent under one id with shared app info, packed as a three-element array whose last
 * element is itself an array of EventInfo entries. unpack reads the same layout back and replaces
 * the held events. getPackSize adds up the parts in the same order. getEventIds joins the numeric
 * ids of the held events into one comma-separated string.
 */
package com.renvanex.datafun.protocol.entity;

import com.renvanex.datafun.protocol.base.DataPackable;
import com.renvanex.datafun.protocol.base.DataPacker;
import com.renvanex.datafun.protocol.base.DataUnpackable;
import com.renvanex.datafun.protocol.base.DataUnpacker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EventSet implements DataPackable,DataUnpackable {
	
	private static final int ARRAY_SIZE=3;
	
	private String mid;
	private AppInfo info;
	private List<EventInfo> events=new ArrayList<EventInfo>();
	public EventSet(){
		
	}
	
	public EventSet(String mid,AppInfo info){
		this();
		this.mid=mid;
		this.info=info;
	}
	
	public void addEvent(EventInfo event){
		events.add(event);
	}
	public void addEvents(List<EventInfo> events){
		this.events.addAll(events);
	}
	

	@Override
	public void pack(DataPacker packer) throws IOException {
		packer.packArraySize(ARRAY_SIZE);
		packer.pack(mid);
		packer.pack(info);
		// The inner array header carries the event count, so unpack knows how many EventInfo
		// entries follow.
		packer.packArraySize(events.size());
		for(EventInfo e:events){
			packer.pack(e);
		}
	}

	@Override
	public int getPackSize() {
		int size=DataPacker.getRawSize(ARRAY_SIZE)
				+DataPacker.getPackSize(mid)
				+info.getPackSize()
				+DataPacker.getRawSize(events.size());
		for(EventInfo e:events){
			size+=e.getPackSize();
		}
		return size;
	}
	@Override
	public void unpack(DataUnpacker packer) throws IOException {
		int size=packer.unpackArraySize();
		if(size!=ARRAY_SIZE){
			throw new IOException(String.format("error packable size %d -> %d", size,ARRAY_SIZE));
		}
		mid=packer.unpackString();
	
		if(packer.skipNil()){
			info=null;
		}else{
			info=new AppInfo();
			info.unpack(packer);
		}
	
		// Cleared first so that unpack replaces the events rather than adding to them.
		events.clear();
		// size is reused for the inner count once the outer check has passed.
		size=packer.unpackArraySize();
		for(int i=0;i<size;i++){
			EventInfo ei=new EventInfo();
			ei.unpack(packer);
			events.add(ei);
		}
	}

	
	@Override
	public String toString() {
		return "EventSet [mid=" + mid + ", info=" + info + ", events=" + events
				+ "]";
	}
	
	/**
	 * Events whose cid is -1 are skipped, and each kept id gets a leading comma that is cut at the
	 * end, e.g. cids 5, -1, 7 build ",5,7" and return "5,7". With no kept ids the result is "".
	 */
	public String getEventIds(){
		if(events==null||events.isEmpty()){
			return "";
		}
		String ret="";
		for(EventInfo e:events){
			if(e.cid==-1){
				continue;
			}
			ret+=","+e.cid;
		}
		if(ret.length()==0) return "";
		return ret.substring(1);
	}
	
	

}
