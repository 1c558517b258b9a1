/*
 * Lifecycle contract: initialize a service, with or without a parameter string, then release it
 * through destroyService.
 */
package eet.evar.framework.busi;

import eet.evar.res.SysConfigurationException;

public interface IInitService {
    public void initService() throws SysConfigurationException;

    public void initService(String initParam) throws SysConfigurationException;

    public void destroyService();
}
