/*
 * Keeps HTTP session attributes in a SessionMap that is read from a shared cache, and optionally a
 * database, keyed by a cookie rather than held only in the container's memory. init builds the
 * cache manager from the CacheServerList context parameter, and builds a DB persistence manager
 * when PersistenceConf is "DB". For each request, doFilter resolves the id from the cookie and
 * loads the SessionMap from the cache, then from storage, or else starts an empty one. It copies
 * the map into the container session and passes on a proxied request whose session mirrors
 * attribute writes into the map. After the chain returns, the finally block deletes a stored
 * session that was cleared or emptied, or writes a modified one back to the cache and storage.
 */
package eet.evar.framework.session;

import eet.evar.framework.bean.EvarBeanFactory;
import eet.evar.tool.Logger;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Enumeration;
import java.util.Iterator;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * @Description Session Filter
 */
public class SessionFilter implements Filter {
	private static final String REMOVE_ATTRIBUTE_METHOD = "removeAttribute";

	private static final String SET_ATTRIBUTE_METHOD = "setAttribute";

	private static final String GET_SESSION_METHOD = "getSession";

	public static final String CACHE_SERVER_LIST = "CacheServerList";

	public static final String PERSISTENCE_CONF = "PersistenceConf";

	public static final String SESSION_NAME = "cookie-session-id";

	public static final String SESSION_VERSION = "_session_version";

	/**
	 * Request attribute marking that this request has already been handled by the filter.
	 */
	private static final String FILTER_APPLIED = "_session_filter_applied";

	private ICacheManager cacheManager;

	private IPersistenceManager persistenceManager = null;

	public void init(FilterConfig config) throws ServletException {
		Logger.instance();
		EvarBeanFactory.instance(new String[] { "spring-bean-container.xml",
				"spring-bean-container-cache.xml",
				"spring-bean-container-datasource.xml" });
		String serverList = config.getServletContext().getInitParameter(
				CACHE_SERVER_LIST);
		// A blank or missing server list makes init throw, so the container does not put the
		// filter into service.
		if (serverList == null || serverList.trim().length() == 0) {
			throw new ServletException("SessionFilter missing serverList parameter.");
		}
		cacheManager = new MemcachedCacheManager(serverList);
		String persistenceConf = config.getServletContext().getInitParameter(PERSISTENCE_CONF);
		// An unset value means cache only. Any value other than exactly "DB", "db" included, also
		// runs cache only and logs the type.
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
		} else {
			if (Logger.isInfoEnabled()) {
				Logger.infoLog("SNA Session will not persistenced: not surporsed persistence type: "
								+ persistenceConf);
			}
		}
	}

	public void destroy() {
		if (cacheManager != null) {
			cacheManager.close();
		}
		if (persistenceManager != null) persistenceManager.close();
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		// A request that reaches the filter again, such as a forward dispatched through the same
		// mapping, sees the marker and passes straight through, so the session is loaded and saved
		// once per request.
		if (request.getAttribute(FILTER_APPLIED) != null) {
			chain.doFilter(request, response);
			return;
		}

		request.setAttribute(FILTER_APPLIED, Boolean.TRUE);

		HttpServletRequest hrequest = (HttpServletRequest) request;
		HttpServletResponse hresponse = (HttpServletResponse) response;
		String sessionId = getSessionId(hrequest, hresponse);
		SessionMap session = getSession(sessionId);
		initialHttpSession(session, hrequest.getSession());
		try {
			chain.doFilter(proxyRequest(hrequest, session), hresponse);
		} finally {
			// The write-back runs in finally, so changes made before an exception in the chain are
			// still saved or removed. An empty or cleared session is deleted only if it was stored
			// earlier; a new session that ends empty is never written.
			if (session.isClear() || session.isEmpty()) {
				if (session.isStored()) {
					// clear session
					cacheManager.flushCache(sessionId);
					if (persistenceManager != null) {
						persistenceManager.delete(session);
					}
				}
			} else {
				if (session.isModified()) {
					// The flags are reset before the cache write, so the cached copy is marked
					// unmodified and stored. isStored is captured first so the first write creates
					// the database record and later writes update it.
					session.setModified(false);
					boolean isStored = session.isStored();
					session.setStored(true);
					// update session
					cacheManager.putToCache(sessionId, session);
					// the listener removes the session only while this version is the stored one
					hrequest.getSession().setAttribute(SESSION_VERSION, session.getVersion());
					if (persistenceManager != null) {
						if (isStored) {
							persistenceManager.update(session);
						} else {
							persistenceManager.create(session);
						}
					}
				}
			}
		}
	}

	private HttpServletRequest proxyRequest(final HttpServletRequest request,
			final SessionMap session) {
		// The real session is fetched, and created if needed, once here. getSession() and
		// getSession(boolean) both match by name and return one lazily built proxy session, so
		// even getSession(false) returns a session.
		final HttpSession hSession = request.getSession();
		return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader()
                , new Class[] { HttpServletRequest.class }
                , new InvocationHandler() {
                    private HttpSession proxySession = null;
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equalsIgnoreCase(GET_SESSION_METHOD)) {
                            if (proxySession == null) {
                                proxySession = proxySession(hSession, session);
                            }
                            return proxySession;
                        }
                        // Every other call goes to the real request. The InvocationTargetException
                        // is unwrapped so callers see the original exception.
                        try {
                            return method.invoke(request, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
        });
	}

	private HttpSession proxySession(final HttpSession hsession,
			final SessionMap session) {
		return (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(),
				new Class[] { HttpSession.class }, 
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						String methodName = method.getName();
						if (methodName.equalsIgnoreCase(SET_ATTRIBUTE_METHOD)) {
						    if (Logger.isDebugEnabled()) {
                                Logger.debugLog("name:" + args[0] + ",value:" + args[1]);
                            }
							// setAttribute and removeAttribute are recorded in the SessionMap, and
							// the call still falls through to the real session, so both hold the
							// same attributes.
							session.put(args[0], args[1]);
						} else if (methodName.equalsIgnoreCase(REMOVE_ATTRIBUTE_METHOD)) {
                            if (Logger.isDebugEnabled()) {
                                Logger.debugLog("remove:" + args[0]);
                            }
							session.remove(args[0]);
						}
						try {
							return method.invoke(hsession, args);
						} catch (InvocationTargetException e) {
							throw e.getTargetException();
						}
					}
				});
	}

	/**
	 * Clears every attribute left in the container session, then copies in the SessionMap entries
	 * plus the map's id and version. Code down the chain therefore sees only the shared map's
	 * content. These writes go to the real session, not the proxy, so they do not touch the map.
	 */
	private void initialHttpSession(SessionMap session, HttpSession hsession) {
		Enumeration oldAttributes = hsession.getAttributeNames();
		while (oldAttributes.hasMoreElements()) {
			hsession.removeAttribute((String) oldAttributes.nextElement());
		}
		Iterator newAttributes = session.keySet().iterator();
		while (newAttributes.hasNext()) {
			String attribute = (String) newAttributes.next();
			hsession.setAttribute(attribute, session.get(attribute));
		}
		hsession.setAttribute(SESSION_NAME, session.getId());
		hsession.setAttribute(SESSION_VERSION, session.getVersion());
	}

	/**
	 * Takes the first cookie named cookie-session-id. A non-blank value that isIssuedSessionId
	 * does not recognise, such as an arbitrary "abc" found nowhere, is dropped. A dropped, blank
	 * or missing id is replaced by the container session id and sent back in a new cookie.
	 */
	private String getSessionId(HttpServletRequest request,
			HttpServletResponse hresponse) {
		Cookie[] cookies = request.getCookies();
		String sessionId = null;
		if (cookies != null) {
			for (int i = 0; cookies != null && i < cookies.length; i++) {
				if (SESSION_NAME.equals(cookies[i].getName())) {
					sessionId = cookies[i].getValue();
					break;
				}
			}
		}
		if (sessionId != null && sessionId.trim().length() > 0
				&& !isIssuedSessionId(sessionId, request)) {
			sessionId = null;
		}
		if (sessionId == null || sessionId.trim().length() == 0) {
			sessionId = buildSessionId(request);
			createCookie(sessionId, hresponse);
		}
		return sessionId;
	}

	/**
	 * Checks the cheapest source first: the current container id, then the cache, and then storage
	 * only when persistence is configured.
	 */
	private boolean isIssuedSessionId(String sessionId, HttpServletRequest request) {
		if (sessionId.equals(request.getSession().getId())) {
			return true;
		}
		if (cacheManager.getFromCache(sessionId) != null) {
			return true;
		}
		return persistenceManager != null && persistenceManager.read(sessionId) != null;
	}

	private void createCookie(String sessionId, HttpServletResponse response) {
		Cookie cookie = new Cookie(SESSION_NAME, sessionId);
		cookie.setPath("/");
		response.addCookie(cookie);
	}

	/**
	 * New ids reuse the container id, so on later requests to the same container the first check
	 * in isIssuedSessionId succeeds for as long as that container session lives.
	 */
	private String buildSessionId(HttpServletRequest request) {
		return request.getSession().getId();
	}

	/**
	 * Looks in the cache first. A storage hit is put back into the cache so the next request finds
	 * it there, and a miss everywhere yields a fresh, empty SessionMap under the same id. A cached
	 * value that is not a SessionMap fails the cast.
	 */
	protected SessionMap getSession(String sessionId) {
		Object value = cacheManager.getFromCache(sessionId);
		if (value == null) {
			if (persistenceManager != null) {
				SessionMap sessionMap = persistenceManager.read(sessionId);
				if (sessionMap != null) {
					cacheManager.putToCache(sessionId, sessionMap);
					return sessionMap;
				} else {
					return new SessionMap(sessionId);
				}
			} else {
				return new SessionMap(sessionId);
			}
		} else {
			return (SessionMap) value;
		}
	}
}
