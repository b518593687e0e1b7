package cl.cytenix.gmm.shared;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Genera un mapa en que cada entrada tiene una clave asociada y un listado de
 * elementos que se les puede agregar. Como valor retorna el primer elemento de
 * cada listado asociado a la clave.
 * 
 */
public class HashMapList {

	private HashMap<String, ArrayList<String>> hm;
	
	public HashMapList() {
		hm = new HashMap<String, ArrayList<String>>();
	}
	
	/**
	 * Appends and never replaces, so repeated values under one key are all kept. A null key or
	 * value is rejected with false.
	 */
	public boolean put(String key, String value) {
		if(key == null || value == null) {
			return false;
		}
		if(hm.containsKey(key)) {
			ArrayList<String> al = hm.get(key);
			al.add(value);
		} else {
			ArrayList<String> al = new ArrayList<String>();
			al.add(value);
			hm.put(key, al);
		}
		return true;
	}
	
	public boolean containsKey(String key) {
		if(key == null)
			return false;
		return hm.containsKey(key);
	}
	
	/**
	 * Returns only the first value still listed for the key, or null if none remain.
	 */
	public String get(String key) {
		if(key == null || !hm.containsKey(key))
			return null;
		ArrayList<String> al = hm.get(key);
		if(al.size()>0)
			return al.get(0);
		return null;
	}
	
	/**
	 * Removes one occurrence. The key stays even when its list becomes empty, so containsKey is
	 * still true afterwards. Returns true even when nothing was removed.
	 */
	public boolean remove(String key, String value) {
		if(key == null || value == null) {
			return false;
		}
		
		if(hm.containsKey(key)) {
			ArrayList<String> al = hm.get(key);
			al.remove(value);
		}
		return true;
	}
	
	/**
	 * Each key appears once per value, e.g. a->[x,y] gives [a,a].
	 */
	public List<String> keySet() {
		ArrayList<String> keys = new ArrayList<String>();
		for(String key : hm.keySet()) {
			ArrayList<String> a = hm.get(key);
			if(a!=null) {
				for (int i = 0; i < a.size(); i++) {
					keys.add(key);
				}
			}
		}
		return keys;
	}
	
	public void clear() {
		hm.clear();
	}
	
	/**
	 * Counts values, not keys.
	 */
	public int size() {
		int n=0;
		String key;
		
		for(Iterator<String> i=hm.keySet().iterator();i.hasNext();) {
			key=i.next();
			ArrayList<String> a = hm.get(key);
			if(a!=null) {
				n += a.size();
			}
		}
		return n;
	}

	
}
