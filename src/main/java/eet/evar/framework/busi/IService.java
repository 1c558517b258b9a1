/*
 * Gives callers a service's file path, database connection and bean factory.
 */
package eet.evar.framework.busi;

import eet.evar.framework.bean.BeanFactory;

import java.io.File;
import java.sql.Connection;

public interface IService {
    public File getFilePath();

    public Connection getConnection();

    public BeanFactory getBeanFactory();
}
