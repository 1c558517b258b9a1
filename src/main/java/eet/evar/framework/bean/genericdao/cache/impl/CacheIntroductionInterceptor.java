/*
 * Spring AOP introduction interceptor that adds a cache around GenericDaoHibernateImpl targets. A
 * read with one id argument is looked up under the entity type name plus the id, and the DAO runs
 * only on a miss. Create, update and delete first run the DAO, then store or remove the entity
 * under the same key. After each of them, a new random version is stored for the type, so find
 * keys built afterwards differ from earlier ones. Find caching runs only when either enable flag
 * is set. A cache must be injected through setCache before invoke runs.
 */
package eet.evar.framework.bean.genericdao.cache.impl;

import eet.evar.core.cache.Cache;
import eet.evar.framework.bean.genericdao.GenericDao;
import eet.evar.framework.bean.genericdao.impl.GenericDaoHibernateImpl;
import eet.evar.tool.ClassUtils;
import eet.evar.tool.Logger;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.UUID;

import org.aopalliance.intercept.MethodInvocation;
import org.springframework.aop.IntroductionInterceptor;

public class CacheIntroductionInterceptor<T,PK extends Serializable> implements IntroductionInterceptor {
	public final static String GET_PK_METHOD = "getId";
    
	public final static String GET_HASH_METHOD = "getHash";

	// key of an entity type's find version: a create, update or delete takes a new one, so earlier find results miss
	private final static String FIND_VERSION = "[findVersion]";

	private Cache cache = null;

	/**
	 * Name of the public no-argument method called by reflection on an entity to get its id for
	 * the cache key.
	 */
	private String pkMethod = GET_PK_METHOD;

	private String hashMethod = GET_HASH_METHOD;

	/**
	 * invoke ORs this flag with findMethodCacheEnable, so setting either one turns on find
	 * caching.
	 */
	private boolean findMethodcacheEnable=false;
	
	private boolean findMethodCacheEnable = false;
	
	public void setCache(Cache cache) {
		this.cache = cache;
	}

	public void setPkMethod(String pkMethod) {
		this.pkMethod = pkMethod;
	}

	public void setHashMethod(String hashMethod) {
		this.hashMethod = hashMethod;
	}

	public boolean isFindMethodCacheEnable() {
		return findMethodCacheEnable;
	}

	public void setFindMethodCacheEnable(boolean findMethodCacheEnable) {
		this.findMethodCacheEnable = findMethodCacheEnable;
	}

	public boolean isFindMethodcacheEnable() {
		return findMethodcacheEnable;
	}

	public void setFindMethodcacheEnable(boolean findMethodcacheEnable) {
		this.findMethodcacheEnable = findMethodcacheEnable;
	}

	// Caches read and find results and keeps the cache in step with create, update and delete
	 @SuppressWarnings("unchecked")
     public Object invoke(MethodInvocation invocation) throws Throwable {
        
        Object target = invocation.getThis();
        StringBuffer key = null;
        Object value = null;
        if (target instanceof GenericDaoHibernateImpl) {
            String methodName = invocation.getMethod().getName();
            Object[] arguments = invocation.getArguments();
            // Key rule: a String or wrapper id gives type name plus "[id=...]", e.g.
            // com.acme.User[id=42]; any other id uses only its toString, so two types whose ids
            // print alike share a key.
            if (methodName.equals("read") && arguments.length == 1) {
                PK pk = (PK)arguments[0];
                if (pk instanceof String) {
                    key = new StringBuffer(((GenericDaoHibernateImpl) target).getType().getName()).append("[id=").append(
                            pk.toString()).append("]");
                }
                else if (isPrimitiveWrapClass(pk.getClass())) {
                    key = new StringBuffer(((GenericDaoHibernateImpl) target).getType().getName()).append("[id=").append(
                            pk).append("]");
                }
                else {
                    key = new StringBuffer(pk.toString());
                }
                value = cache.getFromCache(key.toString());
                // Null results are not stored, so a missing row reaches the DAO on every read.
                if (value == null) {
                    Logger.infoLog("CacheIntroductionInterceptor: read mised: key=" + key.toString());
                    value = invocation.proceed();
                    if (value != null) {
                        cache.putInCache(key.toString(), value);
                    }
                } else {
                    Logger.infoLog("CacheIntroductionInterceptor: read hited: key=" + key.toString());
                }
            }
            else if ((methodName.equals("update") || methodName.equals("delete")) && arguments.length == 1) {
				// The DAO runs first, so if it throws, the cache is left unchanged.
				value = invocation.proceed();

				T transientObject = (T) arguments[0];
                // Throws NoSuchMethodException if the entity has no public pkMethod, after the DAO
                // call has already run.
                Method method = transientObject.getClass().getMethod(pkMethod);
				PK pk = (PK) method.invoke(transientObject);
				if (pk instanceof String) {
					key = new StringBuffer(((GenericDaoHibernateImpl) target)
							.getType().getName()).append("[id=").append(
							pk.toString()).append("]");
				} else if (isPrimitiveWrapClass(pk.getClass())) {
					key = new StringBuffer(((GenericDaoHibernateImpl) target)
							.getType().getName()).append("[id=").append(pk)
							.append("]");
				} else {
					key = new StringBuffer(pk.toString());
				}
                if (methodName.equals("update")) {
					// Update caches the object passed in, not a copy reloaded from the DAO.
					cache.putInCache(key.toString(), transientObject);
				} else {
					cache.removeFromCache(key.toString());
				}
				// A fresh UUID makes every find key built before this write unreachable.
				cache.putInCache(((GenericDaoHibernateImpl) target).getType().getName() + FIND_VERSION, UUID.randomUUID().toString());
			}
			else if ((findMethodCacheEnable || findMethodcacheEnable)
					&& methodName.startsWith("find")) {
				key = new StringBuffer(((GenericDaoHibernateImpl) target).getType()
						.getName());
				// Before the first write the version lookup finds nothing, so "version=null" is
				// appended; e.g. com.acme.User[version=null][method=findByName,arg0=bob].
				key.append("[version=").append(cache.getFromCache(
						((GenericDaoHibernateImpl) target).getType().getName() + FIND_VERSION)).append("]");
				key.append("[method=").append(methodName);
				for (int i = 0; i < arguments.length; i++) {
					// Arguments are rendered with string conversion, so an array argument prints
					// as its type and identity hash rather than its contents.
					key.append(",arg").append(i).append("=").append(arguments[i]);
				}
				key.append("]");
				
				value = cache.getFromCache(key.toString());
				if (value == null){
					value = invocation.proceed();
					if (value != null) {
						cache.putInCache(key.toString(), value);
					}
				}
					
			}
			else if (methodName.equals("create")) {
				value = invocation.proceed();
				T transientObject = (T) arguments[0];
                Method method = transientObject.getClass().getMethod(pkMethod);
				// The id is read after the DAO call, so an id that create sets on the object is
				// used in the key.
				PK pk = (PK) method.invoke(transientObject);
				if (pk instanceof String) {
					key = new StringBuffer(((GenericDaoHibernateImpl) target)
							.getType().getName()).append("[id=").append(
							pk.toString()).append("]");
				} else if (isPrimitiveWrapClass(pk.getClass())) {
					key = new StringBuffer(((GenericDaoHibernateImpl) target)
							.getType().getName()).append("[id=").append(pk)
							.append("]");
				} else {
					key = new StringBuffer(pk.toString());
				}
				cache.putInCache(key.toString(), transientObject);
				cache.putInCache(((GenericDaoHibernateImpl) target).getType().getName() + FIND_VERSION, UUID.randomUUID().toString());
            }
            else {
                // Any other DAO method goes straight to the target without touching the cache.
                value = invocation.proceed();
            }
        } else {
            value = invocation.proceed();
        }
        
        
        return value;
        
    }

    public boolean implementsInterface(Class clz) {

        // Introduces only interfaces that are GenericDao or extend it.
        if (clz.isInterface() && GenericDao.class.isAssignableFrom(clz)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isPrimitiveWrapClass(Class clz) {
        return ClassUtils.isWrapClass(clz);
    }
}
