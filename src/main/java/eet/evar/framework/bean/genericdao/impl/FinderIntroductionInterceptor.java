package eet.evar.framework.bean.genericdao.impl;

import eet.evar.framework.bean.genericdao.GenericDao;

import org.aopalliance.intercept.MethodInvocation;
import org.springframework.aop.IntroductionInterceptor;

/**
 * Runs the find.../iterate... methods of a DAO interface, which GenericDaoHibernateImpl does not
 * implement, as the named queries of its entity; other methods go on to the target.
 */
public class FinderIntroductionInterceptor implements IntroductionInterceptor {

	public Object invoke(MethodInvocation invocation) throws Throwable {
		String methodName = invocation.getMethod().getName();
		if (invocation.getThis() instanceof GenericDaoHibernateImpl
				&& (methodName.startsWith("find") || methodName.startsWith("iterate"))) {
			return ((GenericDaoHibernateImpl) invocation.getThis()).executeFinder(invocation.getMethod(),
					invocation.getArguments());
		}
		return invocation.proceed();
	}

	public boolean implementsInterface(Class clz) {
		return clz.isInterface() && GenericDao.class.isAssignableFrom(clz);
	}
}
