package com.obbedex.services.data.cache;

import java.util.HashMap;

public class IndexEntry {
	public String key;
	public String value;
	
	/**
	 * Stores the key under "0" and the value under "1" in a serialized map.
	 */
	public byte[] toBytes()
	{
		HashMap<String,String>map=new HashMap<String,String>();
		map.put("0",key);
		map.put("1",value);
		return Serializer.serialize(map);
	}
	
	public static IndexEntry fromBytes(byte[]bytes) {
		IndexEntry retVal=null;
		HashMap<String,String>map=null;
		
		try {
			HashMap<?,?>tmp=(HashMap<?,?>)Serializer.deserialize(bytes);
			map=Serializer.castMap(tmp,String.class,String.class);
			if(map==null) {
				return null;
			}
			retVal=new IndexEntry();
			// A missing key or value leaves the matching field null. Null bytes make castMap
			// return null, and null is returned.
			retVal.key=map.remove("0");
			retVal.value=map.remove("1");
		} catch(ClassCastException e) {
			retVal=null;
		}
		
		return retVal;
	}
}
