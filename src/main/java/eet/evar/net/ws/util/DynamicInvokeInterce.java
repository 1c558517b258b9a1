/*
 * Calls one web service operation through SAAJ. It builds a request whose body holds an element
 * named after the operation with one child per input parameter, sends it to the operation's URL,
 * and closes the connection. It then reads each declared output parameter from the first element
 * of the reply body. A SOAP Fault becomes a SOAPException carrying the fault string.
 */
package eet.evar.net.ws.util;

import eet.evar.net.ws.domain.OperationInfo;
import eet.evar.net.ws.domain.ParameterInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.messaging.URLEndpoint;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

/**
 * <b>功能：</b>动态调用Web服务的一个操作：按OperationInfo用SAAJ生成请求（操作名元素下各输入参数一个子元素），
 * 发往其端点，返回带取值的输出参数表；服务端回SOAP Fault时抛出SOAPException。
 */
public class DynamicInvokeInterce
{
	private static final String NS_PREFIX = "ns";

	public List invokeOperation(OperationInfo operation) throws SOAPException
	{
		SOAPMessage lRequest = MessageFactory.newInstance().createMessage();
		// The SOAPAction header is added, in quotes, only when one is set; an empty value means no
		// header.
		if (!operation.getSoapActionURI().equals(""))
			lRequest.getMimeHeaders().addHeader("SOAPAction", "\"" + operation.getSoapActionURI() + "\"");
		SOAPEnvelope lEnvelope = lRequest.getSOAPPart().getEnvelope();
		SOAPElement lCall = lEnvelope.getBody().addBodyElement(
				lEnvelope.createName(operation.getTargetMethodName(), NS_PREFIX, operation.getNamespaceURI()));
		// In document style the argument elements are qualified with the operation's namespace
		// prefix; otherwise they are added without one.
		boolean lbQualified = "document".equals(operation.getStyle());
		for (Iterator it = operation.getInparameters().iterator(); it.hasNext();)
		{
			ParameterInfo lParam = (ParameterInfo) it.next();
			SOAPElement lArg = lbQualified ? lCall.addChildElement(lParam.getName(), NS_PREFIX) : lCall.addChildElement(lParam.getName());
			// A null parameter value is sent as an empty element rather than being left out.
			lArg.addTextNode(lParam.getValue() == null ? "" : lParam.getValue());
		}
		lRequest.saveChanges();

		SOAPConnection lConnection = SOAPConnectionFactory.newInstance().createConnection();
		SOAPMessage lResponse = null;
		try
		{
			lResponse = lConnection.call(lRequest, new URLEndpoint(operation.getTargetURL()));
		}
		finally
		{
			lConnection.close();
		}
		SOAPBody lBody = lResponse.getSOAPBody();
		if (lBody.hasFault())
			throw new SOAPException(lBody.getFault().getFaultString());
		// The first element of the body is taken as the result wrapper; null when the body has no
		// element.
		SOAPElement lResult = child(lBody, null);
		List lOutputs = new ArrayList();
		for (Iterator it = operation.getOutparameters().iterator(); it.hasNext();)
		{
			ParameterInfo lParam = (ParameterInfo) it.next();
			ParameterInfo lOutput = new ParameterInfo(lParam.getName(), lParam.getKind());
			// If an output's name equals the wrapper's own name, the wrapper holds the value.
			// Otherwise the value is read from a child of that name: for example, output "return"
			// inside getXResponse reads the text of its return child. An output that is not found
			// gets a null value.
			SOAPElement lValue = lResult == null || lParam.getName().equals(lResult.getLocalName()) ? lResult : child(lResult, lParam.getName());
			lOutput.setValue(lValue == null ? null : lValue.getTextContent());
			lOutputs.add(lOutput);
		}
		return lOutputs;
	}

	/** 第一个（本地名为asLocalName的，为null时任意）子元素 */
	private static SOAPElement child(SOAPElement aParent, String asLocalName)
	{
		for (Iterator it = aParent.getChildElements(); it.hasNext();)
		{
			Object lChild = it.next();
			if (lChild instanceof SOAPElement && (asLocalName == null || asLocalName.equals(((SOAPElement) lChild).getLocalName())))
				return (SOAPElement) lChild;
		}
		return null;
	}
}
