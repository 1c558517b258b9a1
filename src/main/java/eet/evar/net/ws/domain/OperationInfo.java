/*
 * Mutable description of one web-service operation: method name, namespace, SOAPAction, endpoint
 * URL, style, and input and output parameter lists. Every string starts empty except style.
 */
package eet.evar.net.ws.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>功能：</b>Web服务的一个操作：方法名、命名空间、SOAPAction、服务端点、风格（document/rpc）及输入、输出参数表。
 */
public class OperationInfo
{
	private String targetMethodName = "";
	private String namespaceURI = "";
	private String soapActionURI = "";
	private String targetURL = "";
	/**
	 * Starts as "document"; setStyle stores any string without checking it.
	 */
	private String style = "document";
	/**
	 * No setters exist for the two lists, so callers fill them through the live lists the getters
	 * return.
	 */
	private List inparameters = new ArrayList();
	private List outparameters = new ArrayList();

	public String getTargetMethodName()
	{
		return targetMethodName;
	}

	public void setTargetMethodName(String targetMethodName)
	{
		this.targetMethodName = targetMethodName;
	}

	public String getNamespaceURI()
	{
		return namespaceURI;
	}

	public void setNamespaceURI(String namespaceURI)
	{
		this.namespaceURI = namespaceURI;
	}

	public String getSoapActionURI()
	{
		return soapActionURI;
	}

	public void setSoapActionURI(String soapActionURI)
	{
		this.soapActionURI = soapActionURI;
	}

	public String getTargetURL()
	{
		return targetURL;
	}

	public void setTargetURL(String targetURL)
	{
		this.targetURL = targetURL;
	}

	public String getStyle()
	{
		return style;
	}

	public void setStyle(String style)
	{
		this.style = style;
	}

	/**
	 * Returns the field itself, not a copy, so additions made by the caller change this operation.
	 */
	public List getInparameters()
	{
		return inparameters;
	}

	public List getOutparameters()
	{
		return outparameters;
	}
}
