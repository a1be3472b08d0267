/*
 * Converts objects to and from Java serialization bytes and checks the element types of
 * deserialized lists and maps. The two conversion methods swallow stream and class errors and
 * return null instead. The cast helpers copy a raw collection into a typed one and throw
 * ClassCastException at the first element of the wrong type, so callers must catch it.
 */
package com.obbedex.services.data.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;

public class Serializer {
	/**
	 * Returns null for corrupt data, unknown classes or a non-Serializable object, but a null
	 * array throws NullPointerException when the input stream is built.
	 */
	public static Serializable deserialize(byte[] data) {
		Serializable retVal = null;
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		ObjectInputStream ois;
		try {
			ois = new ObjectInputStream(bis);
			retVal = (Serializable)ois.readObject();
		} catch(ClassCastException e) {
		} catch(StreamCorruptedException e) {
		} catch (IOException e) {
		} catch (ClassNotFoundException e) {
		}
		return retVal;
	}
	
	/**
	 * Returns null if writing fails, for example when an element of the graph is not serializable.
	 */
	public static byte[] serialize(Serializable object) {
		byte[] retVal = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(bos);
			oos.writeObject(object);
			oos.close();
			bos.flush();
			retVal = bos.toByteArray();
		} catch (IOException e) { 
		} finally {
			try {
				if (oos != null)
					oos.close();
				bos.close();
			} catch (IOException e) {
			}
		}
		return retVal;
	}
	
	/**
	 * A null list gives null. Null elements pass the check and are kept as null.
	 */
	public static <T>ArrayList<T>castList(ArrayList<?>list,Class<T>theClass) throws ClassCastException {
		ArrayList<T>retVal=null;
		if (list==null) {
		} else {
			retVal=new ArrayList<T>();
			for (Object o : list) {
				// For example, a list holding a String checked against byte[] throws here before
				// any later element is looked at.
				if (o!=null&&!theClass.isAssignableFrom(o.getClass())) {
					throw new ClassCastException("Cannot cast to ArrayList<"+theClass.getSimpleName()+">, elm "+o+" is not a "+theClass.getSimpleName());
				}
				retVal.add(theClass.cast(o));
			}
		}
		return retVal;
	}
	
	public static <K,V>HashMap<K,V>castMap(HashMap<?,?>map,Class<K>keyClass,Class<V>valueClass) throws ClassCastException {
		HashMap<K,V>retVal=null;
		if (map==null) {
		} else {
			retVal=new HashMap<K,V>();
			// Iterates over a snapshot of the keys and checks each key and its value, allowing
			// nulls for both.
			for (Object key : map.keySet().toArray()) {
				if (key!=null&&!keyClass.isAssignableFrom(key.getClass()))
					throw new ClassCastException("Cannot cast to HashMap<"+keyClass.getSimpleName()+", "+valueClass.getSimpleName()+">, key "+key+" is not a "+keyClass.getSimpleName());
				Object value=map.get(key);
				if (value!=null&&!valueClass.isAssignableFrom(value.getClass()))
					throw new ClassCastException("Cannot cast to HashMap<"+keyClass.getSimpleName()+", "+valueClass.getSimpleName()+">, value "+value+" is not a "+valueClass.getSimpleName());
				retVal.put(keyClass.cast(key),valueClass.cast(value));
			}
		}
		return retVal;
	}

}
