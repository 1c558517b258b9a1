/*
 * Keeps cache entries in a MapDB hash map that expires by size and by time since write, held
 * either in direct memory or in a file. setFileName resolves the path, the other setters shape the
 * store, and init opens the database and the named map once; every get, put, remove and size call
 * then uses that map, so init must come first. destroy clears and closes both, after which init
 * can build them again. The main method times puts against concurrent removals.
 */
package eet.evar.core.cache;

import eet.evar.tool.Logger;

import java.io.File;
import java.io.IOError;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.mapdb.DB;
import org.mapdb.DBMaker;
import org.mapdb.HTreeMap;

/**
 * Cache backed by a MapDB hash map, kept in memory or in a file.
 */
public class MapDBCache implements Cache {
	private DB db = null;
	private HTreeMap<Object, Object> htreeMap;
	private int refreshPeriod = 0;
	/**
	 * Used both as the instance-cache size, when above zero, and as the map's maximum entry count.
	 */
	private long cacheSize = 0l;
	private String poolName = "defaultCache";
	private String fileName;

	/*
	 * (non-Javadoc)
	 * 
	 * @see eet.evar.core.cache.Cache#destroy()
	 */
	public void destroy() {
		// Clearing before close removes the entries from the store itself, not only the reference.
		if(htreeMap != null){
			htreeMap.clear();
			htreeMap = null;
		}
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see eet.evar.core.cache.Cache#getBulk(java.util.List)
	 */
	public Map<String, Object> getBulk(List<String> keys) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see eet.evar.core.cache.Cache#getFromCache(java.lang.String)
	 */
	public Object getFromCache(String key) {
		return htreeMap.get(key);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see eet.evar.core.cache.Cache#getFromCache(java.lang.String,
	 * java.lang.Class)
	 */
	public <T> T getFromCache(String key, Class<T> clazz) {
		return (T) htreeMap.get(key);
	}

	/**
	 * set fileName
	 * 
	 * @param fileName
	 */
	public void setFileName(String fileName) {
		this.fileName = getFilePath(fileName);
	}

	/**
	 * Opens the database (in memory, or in fileName when it is set; a broken
	 * file is deleted and recreated) and the expiring map named poolName.
	 * 
	 * @see eet.evar.core.cache.Cache#init()
	 */
	public void init() {
		// A null fileName selects a direct-memory database; any other value, including one
		// getFilePath returned unchanged, opens a file database.
		if (db == null) {
			if(fileName == null){
				DBMaker maker = DBMaker.newMemoryDirectDB();
				if (cacheSize > 0) {
					// Only a positive cacheSize turns on an LRU instance cache of that many
					// objects.
					maker = maker.cacheSize((int) cacheSize).cacheLRUEnable();
				}
				db = maker.make();
			}else{
				try {
					File file = new File(fileName);
					db = DBMaker.newFileDB(file).checksumEnable().transactionDisable()
							.asyncWriteFlushDelay(100)
							.closeOnJvmShutdown()
							.make();
				} catch (IOError e) {
					// An IOError while opening is treated as a damaged store: the data file and
					// its fileName + ".p" companion are deleted and the same open is tried once
					// more, so a second failure propagates and the old contents are lost.
					e.printStackTrace();
					if(new File(fileName).exists()) new File(fileName).delete();
					if(new File(fileName + ".p").exists()) new File(fileName + ".p").delete();
					db = DBMaker.newFileDB(new File(fileName)).checksumEnable().transactionDisable()
							.asyncWriteFlushDelay(100)
							.closeOnJvmShutdown()
							.make();
				}	
			}
		}

		// Built only when absent; makeOrGet reopens a map already stored under poolName in a file,
		// and later changes to cacheSize or refreshPeriod do not reach a map that already exists.
		if (htreeMap == null) {
			htreeMap = db
					.createHashMap(poolName)
					.expireMaxSize(cacheSize)
					.expireAfterWrite(refreshPeriod, TimeUnit.SECONDS)
					.makeOrGet();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see eet.evar.core.cache.Cache#putInCache(java.lang.String,
	 * java.lang.Object, java.util.Date)
	 */
	public void putInCache(String key, Object value, Date expiry) {
		htreeMap.put(key, value);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see eet.evar.core.cache.Cache#putInCache(java.lang.String,
	 * java.lang.Object)
	 */
	public void putInCache(String key, Object value) {
		htreeMap.put(key, value);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see eet.evar.core.cache.Cache#removeFromCache(java.lang.String)
	 */
	public void removeFromCache(String key) {
		htreeMap.remove(key);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see eet.evar.core.cache.Cache#reset()
	 */
	public void reset() {
		if(htreeMap != null){
			htreeMap.clear();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see eet.evar.core.cache.Cache#setCron(java.lang.String)
	 */
	public void setCron(String cron) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see eet.evar.core.cache.Cache#setRefreshPeriod(int)
	 */
	public void setRefreshPeriod(int refreshPeriod) {
		this.refreshPeriod = refreshPeriod;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see eet.evar.core.cache.Cache#size()
	 */
	public int size() {
		return htreeMap.size();
	}

	/**
	 * @return the poolName
	 */
	public String getPoolName() {
		return poolName;
	}

	/**
	 * @param poolName
	 *            the poolName to set
	 */
	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}

	/**
	 * @return the cacheSize
	 */
	public long getCacheSize() {
		return cacheSize;
	}

	/**
	 * @param cacheSize
	 *            the cacheSize to set
	 */
	public void setCacheSize(long cacheSize) {
		this.cacheSize = cacheSize;
	}

	/**
	 * Expects a non-null name. Only an existing regular file is taken as a path and URL-decoded as
	 * UTF-8; a directory or missing file falls through to the classpath search of /META-INF/,
	 * /eet/evar/ and the root, returning the decoded file part of the first hit or the name
	 * unchanged.
	 */
	private String getFilePath(String asFileName) {
		String sFile = null;
		if (new File(asFileName).isFile()) {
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

		return sFile;
	}
	
	public static void main(String[] args) {
		Logger.instance("log4j.properties");
		MapDBCache cache = new MapDBCache();
		// 100000 seconds, so nothing expires by time during the run; the map empties only through
		// removals.
		cache.setRefreshPeriod(100000);
		cache.setFileName("mapdb-test");
		cache.init();
		long t1 = System.currentTimeMillis();
		final int size =10000;		
		// After 5 seconds, removes a0 through a19999 one per millisecond; only the first 10000
		// exist.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				for (int i = 0; i < 20000; i++) {
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					cache.removeFromCache("a"+i);
				}
			}				
		}.start();
		
		for (int i = 0; i < 10000; i++) {		
			cache.putInCache("a"+i, "a"+i);
		}
		long t2 = System.currentTimeMillis();
		System.out.println("putInCache done: " + 10000/((t2-t1)/1000==0?1:(t2-t1)/1000));		
		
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
		for (int i = 0; i < 10000; i++) {
			cache.putInCache("a"+i, "a"+i);
		}
		t2 = System.currentTimeMillis();
		System.out.println("putInCache done: " + 10000/((t2-t1)/1000==0?1:(t2-t1)/1000));
		System.out.println(cache.getFromCache("a"));
	}
}
