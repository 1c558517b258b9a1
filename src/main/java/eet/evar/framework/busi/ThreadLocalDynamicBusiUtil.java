/*
 * Runs queued reflective service calls in order, chaining each result into the next bean. The
 * queue is held per thread, so calls must be added and run on the same thread. Unlike the other
 * runners, every failure during a call stops the run with a BusiException. ExceptionProto errors
 * raised by a service are passed on as the cause.
 */
package eet.evar.framework.busi;

import eet.evar.base.ExceptionProto;
import eet.evar.framework.FrameException;
import eet.evar.framework.bean.EvarBeanFactory;
import eet.evar.tool.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.SessionFactory;

public class ThreadLocalDynamicBusiUtil implements IBusiUtil {
    private SessionFactory sessionFactory;

    /**
     * It is static, so one queue per thread is shared by every instance: calls queued on one
     * instance are run by operate on another instance on the same thread.
     */
    private static final ThreadLocal singlePerThread = new ThreadLocal();

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    public void addBusiService(String serviceName, String method, Object[] args) throws BusiException {
        Class[] params = null;
        // Types are the arguments' runtime classes, for example {"world"} gives {String.class}. A
        // null element throws NullPointerException, and an empty array leaves params null and is
        // rejected below.
        if (args != null && args.length > 0) {
            params = new Class[args.length];
            for (int i = 0; i < args.length; i++) {
                params[i] = args[i].getClass();
            }
        }
        addBusiService(serviceName, method, args, params);
    }

    public void addBusiService(String serviceName, String method, Object[] args, Class[] params)
            throws BusiException {
        if (serviceName == null || serviceName.equals(""))
            throw new BusiException("业务名称为空");
        if (method == null || method.equals(""))
            throw new BusiException("业务方法为空");

        // The check against this thread's queue happens before any append, so a rejected call
        // leaves the queue unchanged.
        List<ServicePointer> pointers = getServicePointers();

        if (args == null && params == null) {
            pointers.add(new ServicePointer(serviceName, method, params, args));
        } else if (args != null && params != null) {
            if (args.length != params.length)
                throw new BusiException("业务方法参数错误[" + serviceName + ":" + method + "]");
            pointers.add(new ServicePointer(serviceName, method, params, args));
        } else {
            throw new BusiException("业务方法参数错误[" + serviceName + ":" + method + "]");
        }
    }

    public List operate(String userId, Map params) throws BusiException, FrameException {
        Object returnObj = null;
        List returnObjs = null;
        // This reads the same thread's list that addBusiService filled. Calls queued on other
        // threads are not seen.
        List<ServicePointer> pointers = getServicePointers();

        returnObjs = new ArrayList(pointers.size());
        try {
            for (ServicePointer svePointer : pointers) {
                // An unknown bean name is retried as a class name with a no-argument constructor;
                // failing both aborts the run.
                Object bean = getBean(svePointer.getServiceName());
                if (bean == null) {
                    try {
                        bean = Class.forName(svePointer.getServiceName()).newInstance();
                    } catch (Exception e) {
                        throw new BusiException("业务Bean没有找到[" + svePointer.getServiceName() + "]");
                    }
                }
                try {
                    // The session factory is injected only into Hibernate services that report no
                    // bean factory.
                    if (bean instanceof AbstractHibernateService) {
                        if (((AbstractHibernateService) bean).getBeanFactory() == null) {
                            ((AbstractHibernateService) bean).setSessionFactory(sessionFactory);
                        }
                    }
                    try {
                        // The previous result is offered to SET_PARAM_METHOD by its exact class,
                        // then by each directly declared interface, first match wins. Without a
                        // previous result the no-argument form is tried. Any failure here is only
                        // debug-logged.
                        if (returnObj != null) {
                            Method method = null;
                            Class classType = returnObj.getClass();
                            try {
                                method = bean.getClass().getMethod(SET_PARAM_METHOD, new Class[]{classType});
                            } catch (Exception e) {
                            }
                            if (method == null) {
                                // 查找接口
                                Class[] interfaces = returnObj.getClass().getInterfaces();
                                int size = 0;
                                if (interfaces != null)
                                    size = interfaces.length;
                                for (int i = 0; i < size; i++) {
                                    classType = interfaces[i];
                                    try {
                                        method = bean.getClass().getMethod(SET_PARAM_METHOD, new Class[]{classType});
                                        break;
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            if (method != null) {
                                method.invoke(bean, new Object[]{returnObj});
                            }
                        } else {
                            Method method = bean.getClass().getMethod(SET_PARAM_METHOD, (Class[]) null);
                            method.invoke(bean, (Object[]) null);
                        }
                    } catch (Exception e) {
                        if (Logger.isDebugEnabled()) {
                            Logger.debugLog("DynamicBusiUtil:" + bean.getClass() + "execute method error:" + SET_PARAM_METHOD + ":" + e);
                        }
                    }
                    // The method is matched on exact parameter types, and its result is both
                    // recorded and chained into the next bean.
                    returnObj = bean.getClass().getMethod(svePointer.getMethod(), svePointer.getParams()).invoke(bean, svePointer.getArgs());
                    returnObjs.add(returnObj);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    throw new BusiException("业务方法执行失败，请与系统管理员联系！", e);
                } catch (SecurityException e) {
                    e.printStackTrace();
                    throw new BusiException("业务方法执行失败，请与系统管理员联系！", e);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    throw new BusiException("业务方法执行失败，请与系统管理员联系！", e);
                } catch (InvocationTargetException e) {
                    // The nested cause is checked first. If a service throws a wrapper around an
                    // ExceptionProto, the inner one is rethrown. If it throws ExceptionProto
                    // directly, the second branch rethrows it. Anything else gets the generic
                    // message and is printed.
                    if (e.getCause().getCause() instanceof ExceptionProto) {
                        throw new BusiException((Exception) e.getCause().getCause());
                    } else if (e.getCause() instanceof ExceptionProto) {
                        throw new BusiException((Exception) e.getCause());
                    } else {
                        e.printStackTrace();
                        throw new BusiException("业务方法执行失败，请与系统管理员联系！");
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    throw new BusiException("业务方法没有找到，请与系统管理员联系！");
                }
            }
            return returnObjs;
        } finally {
            // The thread's list is emptied but kept in the ThreadLocal, so the next addBusiService
            // on this thread reuses it and starts with an empty queue.
            pointers.clear();
        }
    }

    private Object getBean(String beanName) {
        Object bean = null;
        try {
            bean = EvarBeanFactory.instance().makeBean(beanName);
        } catch (Exception e) {
            return null;
        }
        return bean;
    }

    private class ServicePointer {
        private String serviceName;
        private String method;
        private Class[] params;
        private Object[] args;

        public ServicePointer(String serviceName, String method, Class[] params, Object[] args) {
            this.serviceName = serviceName;
            this.method = method;
            this.params = params;
            this.args = args;
        }

        public Class[] getParams() {
            return params;
        }

        public void setParams(Class[] params) {
            this.params = params;
        }

        public Object[] getArgs() {
            return args;
        }

        public void setArgs(Object[] args) {
            this.args = args;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }
    }

    /**
     * The list is created lazily the first time a thread asks, then stored so later calls on that
     * thread get the same list.
     */
    private List<ServicePointer> getServicePointers() {
        List<ServicePointer> pointers = (List<ServicePointer>) singlePerThread.get();
        if (pointers == null) {
            pointers = new ArrayList<ServicePointer>();
            singlePerThread.set(pointers);
        }
        return pointers;
    }
}
