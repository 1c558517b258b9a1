package eet.evar.framework.session;

/**
 * @Description Session CRUD service backed by the session DAO
 */
public class SessionService {
	/**
	 * Must be set before any CRUD method runs; each one calls it without a null check.
	 */
	private SessionDao sessionDao;

	public SessionDao getSessionDao() {
		return sessionDao;
	}

	public void setSessionDao(SessionDao sessionDao) {
		this.sessionDao = sessionDao;
	}
	
	/**
	 * @param session
	 */
	public void createSession(Session session){
		sessionDao.create(session);
	}
	
	/**
	 * @param session
	 */
	public void updateSession(Session session){
		sessionDao.update(session);
	}
	
	/**
	 * @param id
	 * @return
	 */
	public Session readSession(String id){
		return sessionDao.read(id);
	}
	
	/**
	 * @param session
	 */
	public void deleteSession(Session session){
		sessionDao.delete(session);
	}
}
