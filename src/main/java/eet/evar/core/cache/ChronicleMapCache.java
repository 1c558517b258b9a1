/*
 * Stores cache entries in a Chronicle Map of string keys, either in memory or persisted to a file.
 * setFileName resolves a path, init builds the map once from the builder, and every read, write,
 * size and clear call goes straight to that map, so init must run first. The main method exercises
 * bulk puts against a concurrent remover thread.
 */
package eet.evar.core.cache;

import eet.evar.tool.Logger;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

import net.openhft.chronicle.map.ChronicleMapBuilder;

public class ChronicleMapCache implements Cache {
	ChronicleMapBuilder<String, Object> builder = ChronicleMapBuilder.of(String.class,Object.class);
	ConcurrentMap<String, Object> map;

	String fileName;

	public void setFileName(String fileName) {
		this.fileName = getFilePath(fileName);
	}

	/**
	 * Acts only while map is null, so repeated calls keep the first map; a null or empty fileName
	 * gives a map with no backing file.
	 */
	public void init() {
		if(map == null){
			try {
				if(fileName == null || fileName.equals("")){
					map= builder.create();
				}else{
					map= builder.createPersistedTo(new File(fileName));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public Object getFromCache(String key) {
		return map.get(key);
	}

	public <T> T getFromCache(String key, Class<T> clazz) {
		return (T) map.get(key);
	}


	/**
	 * Every requested key gets an entry, null when absent; repeated keys collapse into one.
	 */
	public Map<String, Object> getBulk(List<String> keys) {
		Map<String, Object> maps =new HashMap<String,Object>();
		for (String key: keys) {
			maps.put(key, map.get(key));
		}
		return maps;
	}

	public void putInCache(String key, Object value, Date expiry) {
		map.put(key,value);
	}

	public void putInCache(String key, Object value) {
		map.put(key,value);
	}

	public void removeFromCache(String key) {
		map.remove(key);
	}

	public int size() {
		return map.size();
	}

	public void reset() {
		map.clear();
	}

	public void destroy() {
		
	}

	public void setRefreshPeriod(int refreshPeriod) {
		
	}

	public void setCron(String cron) {
		
	}
	
	/**
	 * Null or empty names come back unchanged. An existing path is URL-decoded as UTF-8; otherwise
	 * /META-INF/, /eet/evar/ and the classpath root are tried in turn, returning the decoded file
	 * part of the first hit, or the name itself when none match.
	 */
	private String getFilePath(String asFileName) {
		String sFile = null;
		if(asFileName != null && !asFileName.equals("")){
		if (new File(asFileName).exists()) {
			try {
				sFile = URLDecoder.decode(asFileName, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				sFile = asFileName;
			}
		} else {
			URL url = getClass().getResource("/META-INF/" + asFileName);
			if (url == null) {
				url = getClass().getResource("/eet/evar/" + asFileName);
			}
			if (url == null) {
				url = getClass().getResource('/' + asFileName);
			}
			if (url == null)
				return asFileName;

			try {
				sFile = URLDecoder.decode(url.getFile(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				sFile = asFileName;
			}
		}
		}else{
			sFile = asFileName;
		}

		return sFile;
	}
	
	
	public static void main(String[] args) {
		Logger.instance("log4j.properties");
		ChronicleMapCache cache = new ChronicleMapCache();
		cache.setRefreshPeriod(100000);
		cache.setFileName("D:/workspace/evarj2ee/ChronicleMapCache-test.dat");
		cache.init();
		long t1 = System.currentTimeMillis();
		final int size =50000;
		// After 5 seconds this thread removes a0 through a99999, one per millisecond, while the
		// main thread polls.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				for (int i = 0; i < 100000; i++) {
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					cache.removeFromCache("a"+i);
				}
			}				
		}.start();			
		for (int i = 0; i < size; i++) {		
			cache.putInCache("a"+i, "a"+i);
		}
		long t2 = System.currentTimeMillis();
		// Whole-second integer division: 50000 puts in 2500 ms gives 50000/2 = 25000, and under a
		// second the divisor becomes 1.
		System.out.println("putInCache done: " + size/((t2-t1)/1000==0?1:(t2-t1)/1000));		
		
		boolean running=true;
		while (running) {
			try {
				Thread.sleep(1000);
				int size1 = cache.size();
				System.out.println("size: " + size1);
				if (size1 ==0)running=false;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		t1 = System.currentTimeMillis();
		for (int i = 0; i < size; i++) {
			cache.putInCache("a"+i, "a"+i);
		}
		
		for (int i = 0; i < size; i++) {
			cache.removeFromCache("a"+i);
		}
		t2 = System.currentTimeMillis();
		System.out.println("putInCache done: " + size/((t2-t1)/1000==0?1:(t2-t1)/1000));
		System.out.println(cache.getFromCache("a"));
	}


}
