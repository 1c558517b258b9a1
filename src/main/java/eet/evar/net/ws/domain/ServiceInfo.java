/*
 * Describes one remote web service by name and WSDL location and keeps its operations in the order
 * they were added.
 */
package eet.evar.net.ws.domain;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <b>功能：</b>由WSDL得到的远端Web服务：服务名、WSDL路径及其操作。
 */
public class ServiceInfo
{
	private String name = "";
	private String wsdllocation = "";
	private List operations = new ArrayList();

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getWsdllocation()
	{
		return wsdllocation;
	}

	public void setWsdllocation(String wsdllocation)
	{
		this.wsdllocation = wsdllocation;
	}

	public void addOperation(OperationInfo operation)
	{
		operations.add(operation);
	}

	public Iterator getOperations()
	{
		// Iterates the live list, so the iterator's remove deletes an operation, and adding during
		// iteration makes the iterator fail.
		return operations.iterator();
	}
}
