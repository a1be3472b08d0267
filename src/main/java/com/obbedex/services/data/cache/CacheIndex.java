/*
 * Converts a list of IndexEntry records to and from bytes. Each entry is serialized on its own,
 * the list of those byte arrays is serialized and turned into a string by ByteUtils, and that
 * string is stored under "0" in a serialized string map. Reading reverses these steps and silently
 * drops entries that fail to parse.
 */
package com.obbedex.services.data.cache;

import com.obbedex.services.data.crypto.ByteUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CacheIndex {
	public ArrayList<IndexEntry>entries;
	
	public static CacheIndex fromBytes(byte[]bytes) {
		CacheIndex retVal=null;
		HashMap<String,String>map=null;
		try {
			HashMap<?,?>tmp=(HashMap<?,?>)Serializer.deserialize(bytes);
			map=Serializer.castMap(tmp,String.class,String.class);
			if (map==null)
				return null;
		} catch(ClassCastException e) {
			return null;
		} catch(NullPointerException e) {
			// A null input, as when decoding the index file failed, makes deserialize throw
			// NullPointerException, so an unreadable index yields null rather than an empty one.
			return null;
		}
		retVal=new CacheIndex();
		ArrayList<byte[]>byteList=null;
		try {
			byteList=Serializer.castList((ArrayList<?>)Serializer.deserialize(ByteUtils.stringToBytes(map.remove("0"))),byte[].class);
		} catch (ClassCastException e) {
			byteList=null;
		}
		// When the inner list cannot be read, the index is still returned, just with no entries.
		retVal.entries=new ArrayList<IndexEntry>();
		if (byteList!=null) {
			for (byte[]b : byteList) {
				IndexEntry entry=IndexEntry.fromBytes(b);
				if (entry!=null)
					retVal.entries.add(entry);
			}
		}
		return retVal;
	}
	
	public byte[] toBytes() {
		ArrayList<byte[]>byteList=new ArrayList<byte[]>();
		// A null entries list is written as an empty list.
		if (entries!=null) {
			for (IndexEntry entry : entries)
				byteList.add(entry.toBytes());
		}
		HashMap<String,String>map=new HashMap<String,String>();
		byte[]buffer=Serializer.serialize(byteList);
		map.put("0",ByteUtils.bytesToString(buffer));
		return Serializer.serialize(map);
	}
}
