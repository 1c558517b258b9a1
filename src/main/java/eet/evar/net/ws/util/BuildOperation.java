/*
 * Fills in the input parameter values of an operation from system properties, changing the given
 * object in place and returning the same instance.
 */
package eet.evar.net.ws.util;

import eet.evar.net.ws.domain.OperationInfo;
import eet.evar.net.ws.domain.ParameterInfo;

import java.util.Iterator;

/**
 * <b>功能：</b>设置演示调用的输入参数值：参数name取系统属性"ws.param.name"，未设时为空串。
 */
public class BuildOperation
{
	public OperationInfo build(OperationInfo operation)
	{
		for (Iterator it = operation.getInparameters().iterator(); it.hasNext();)
		{
			ParameterInfo lParam = (ParameterInfo) it.next();
			// A parameter named "name" reads property ws.param.name; if that property is unset,
			// the value becomes "".
			lParam.setValue(System.getProperty("ws.param." + lParam.getName(), ""));
		}
		return operation;
	}
}
