/*
 * Contract for registering business service calls by service name, method name and arguments, then
 * running operate for a user id and parameter map to get a list.
 */
package eet.evar.framework.busi;

import eet.evar.framework.FrameException;

import java.util.List;
import java.util.Map;

public interface IBusiUtil {
    public static final String SET_PARAM_METHOD = "setParam";

    public void addBusiService(String serviceName, String method, Object[] args) throws BusiException;

    /**
     * Explicit parameter types let a method be chosen when argument values alone cannot pick the
     * overload.
     */
    public void addBusiService(String serviceName, String method, Object[] args, Class[] params)
            throws BusiException;

    public List operate(String userId, Map params) throws BusiException, FrameException;
}
