/*
 * Wraps a MemCacheX client as an ICacheManager. The constructor splits the comma-separated server
 * list, gives it to the client and initialises it. After that, get, put and flush calls pass
 * straight to the client under string keys. The put and flush methods return true without looking
 * at any result from the client, and close destroys the client.
 */
package eet.evar.framework.session;

import eet.evar.core.cache.Cache;
import eet.evar.core.cache.MemCacheX;

import java.util.Calendar;
import java.util.Date;

/**
 * @Description Memcached based Cache Manager
 */
public class MemcachedCacheManager implements ICacheManager {

    private static final int EXPIRED_TIME = 30;

    private String serverList;

    private int expiredTime = EXPIRED_TIME;

    // the cache client
    private Cache cache = null;

    public MemcachedCacheManager(String serverList) {
        this.serverList = serverList;
        cache = new MemCacheX();
        ((MemCacheX) cache).setServers(serverList.split(","));
        cache.init();
        System.out.println("SNA Cache Manager start.");
    }

    public Object getFromCache(String key) {
        return cache.getFromCache(key);
    }

    public boolean putToCache(String key, Object value) {
        cache.putInCache(key, value);
        return true;
    }

    public boolean flushCache(String key) {
        cache.removeFromCache(key);
        return true;
    }

    public void refreshCache(String key) {
        cache.putInCache(key, "");
    }

    public void close() {
        if (cache != null) {
            try {
                // Any exception from destroy is ignored, so the stop message below still prints.
                cache.destroy();
            } catch (Exception e) {
            }
        }
        System.out.println("SNA Cache Manager stop.");
    }

    public void setExpiredTime(int expiredTime) {
        this.expiredTime = expiredTime;
    }

    protected Date getExpiredDate() {
        Calendar calendar = Calendar.getInstance();
        // With the default of 30, the result is the current time plus 30 minutes; a negative
        // setting gives a time in the past.
        calendar.add(Calendar.MINUTE, expiredTime); 
        return calendar.getTime();
    }
}
