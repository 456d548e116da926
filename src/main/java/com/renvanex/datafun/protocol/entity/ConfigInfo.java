/*
 * Holds a config made of an id string, optional app info and a list of enabled event names, and
 * converts it to and from a packed three-element array. pack, getPackSize and unpack must keep the
 * same field order: mid, appInfo, then the events as a string array. The events can also travel as
 * one comma-joined string through eventsToMessage and eventsFromMessage.
 */
package com.renvanex.datafun.protocol.entity;

import com.renvanex.datafun.protocol.base.DataPackable;
import com.renvanex.datafun.protocol.base.DataPacker;
import com.renvanex.datafun.protocol.base.DataUnpackable;
import com.renvanex.datafun.protocol.base.DataUnpacker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConfigInfo implements DataPackable,DataUnpackable {
	
	final String SPLIT_TAG=",";
	
	final int ARRAY_SIZE=3;
	
	protected String mid;
	protected AppInfo appInfo;
	protected List<String> enableEvents=new ArrayList<String>();
	
	
	/**
	 * Returns a new array on each call, so changing it does not touch the list.
	 */
	public String[] getEnableEvents(){
		if(enableEvents!=null) return enableEvents.toArray(new String[0]);
		return null;
	}
	
	/**
	 * Each name is prefixed with the separator and the first separator is then cut off, e.g. [a,
	 * b] builds ",a,b" and returns "a,b". An empty list gives null.
	 */
	public String eventsToMessage(){
		if(enableEvents==null||enableEvents.isEmpty()) return null;
		StringBuilder sBuilder=new StringBuilder();
		for(String e:enableEvents){
			sBuilder.append(SPLIT_TAG);
			sBuilder.append(e);
		}
		return sBuilder.substring(SPLIT_TAG.length());
	}
	public void eventsFromMessage(String message){
		// Null or empty input leaves the current list as it is rather than clearing it. split
		// reads the separator as a regex and drops trailing empty strings, so "a,b," gives [a, b].
		if(message==null || message.length()==0) return;
		enableEvents.clear();
		String[] events=message.split(SPLIT_TAG);
		enableEvents.addAll(Arrays.asList(events));
	}
	
	
	@Override
	public void pack(DataPacker packer) throws IOException {
		packer.packArraySize(ARRAY_SIZE);
		packer.pack(mid);
		packer.pack(appInfo);
		packer.pack(getEnableEvents());
	}

	@Override
	public int getPackSize() {
		// A null appInfo packs as a one-byte nil.
		return DataPacker.getRawSize(ARRAY_SIZE)
				+ DataPacker.getPackSize(mid)
				+ (appInfo == null ? 1 : appInfo.getPackSize())
				+DataPacker.getPackSize(getEnableEvents());
	}


	@Override
	public void unpack(DataUnpacker packer) throws IOException {
		int size=packer.unpackArraySize();
		// The count must be exactly three, or the fields would not line up with what pack wrote.
		if(size!=ARRAY_SIZE){
			throw new IOException(String.format("error packable size %d -> %d", size,ARRAY_SIZE));
		}
		mid=packer.unpackString();
		
		if(packer.skipNil()){
			appInfo=null;
		}else{
			appInfo=new AppInfo();
			appInfo.unpack(packer);
		}
		// The list is cleared before reading, so unpack replaces it; a nil array leaves it empty.
		enableEvents.clear();
		String[] evts=packer.unpackStringArray();
		if(evts!=null)enableEvents.addAll(Arrays.asList(evts));	
	}

	
	
	@Override
	public String toString() {
		return "ConfigInfo [mid=" + mid + ", appInfo=" + appInfo
				+ ", enableEvents=" + enableEvents + "]";
	}

	

}
