/*
 * Removes a session's cached entry, and its persisted copy if a persistence backend is set, when
 * the servlet container destroys an HTTP session. On the first destroyed session that carries a
 * session id attribute, the cache manager and persistence manager are built from servlet context
 * init parameters, and later events on this listener reuse them. The entry is removed only when
 * the version stored in the HTTP session equals the cached SessionMap's version.
 */
package eet.evar.framework.session;

import eet.evar.tool.Logger;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * @Description Listener to clear Session
 */
public class SessionListener implements HttpSessionListener {

    private MemcachedCacheManager cacheManager = null;

    private IPersistenceManager persistenceManager = null;

    public void sessionCreated(HttpSessionEvent event) {
    }

    public void sessionDestroyed(HttpSessionEvent event) {
        String sessionId = (String) event.getSession().getAttribute(SessionFilter.SESSION_NAME);
        if (sessionId == null) {
            return;
        }
        // Persistence is set up only here, together with the first cache manager, so a missing or
        // unsupported setting leaves persistenceManager null for the listener's whole life.
        if (cacheManager == null) {
            String serverList = event.getSession().getServletContext().getInitParameter(SessionFilter.CACHE_SERVER_LIST);
            if (serverList == null || serverList.trim().length() == 0) {
                // The exception is thrown before cacheManager is assigned, so the next destroyed
                // session tries the setup again.
                throw new RuntimeException("SessionListener missing serverList parameter.");
            }
            cacheManager = new MemcachedCacheManager(serverList);
            initPersistenceManager(event);
        }
        SessionMap session = (SessionMap) cacheManager.getFromCache(sessionId);
        Integer version = (Integer) event.getSession().getAttribute(SessionFilter.SESSION_VERSION);
        if (session != null && version != null) {
            // The stored Integer is compared with the autoboxed int version; if they differ, the
            // cached entry and any persisted copy are left in place.
            if (version.equals(session.getVersion())) {
                cacheManager.flushCache(sessionId);
                if (persistenceManager != null) {
                    persistenceManager.delete(session);
                }
            }
        }
    }

    private boolean initPersistenceManager(HttpSessionEvent event) {
        String persistenceConf = event.getSession().getServletContext().getInitParameter(SessionFilter.PERSISTENCE_CONF);
        // Only the exact value "DB" selects a persistence backend; a null or any other value just
        // logs at info level and returns false.
        if (persistenceConf == null) {
            if (Logger.isInfoEnabled()) {
                Logger.infoLog("SNA Session will not persistenced.");
            }
        } else if ("DB".equals(persistenceConf)) {
            persistenceManager = new DBPersistenceManager();
            persistenceManager.init();
            if (Logger.isInfoEnabled()) {
                Logger.infoLog("SNA Session will persistence to DB");
            }
            return true;
        } else {
            if (Logger.isInfoEnabled()) {
                Logger.infoLog("SNA Session will not persistenced: not surporsed persistence type: "
                        + persistenceConf);
            }
        }
        return false;
    }
}
