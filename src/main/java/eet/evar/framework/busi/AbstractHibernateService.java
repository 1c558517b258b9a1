package eet.evar.framework.busi;

import eet.evar.framework.bean.BeanFactory;

import org.hibernate.SessionFactory;

/**
 * Base of the Hibernate business services: a service made by a bean container carries its
 * BeanFactory; one made by a business-call chain gets the chain's SessionFactory.
 */
public abstract class AbstractHibernateService {
    private BeanFactory beanFactory;
    private SessionFactory sessionFactory;

    public BeanFactory getBeanFactory() {
        return beanFactory;
    }

    public void setBeanFactory(BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }

    public SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }
}
