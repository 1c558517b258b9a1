/*
 * Reads a WSDL with WSDL4J and turns its first service into a ServiceInfo. Only the first port
 * that has a SOAP address is used, and each binding operation on it becomes an OperationInfo. That
 * OperationInfo gets the endpoint, target namespace, style and SOAPAction, plus input and output
 * parameters. addParameters reads those parameters from message parts. For element-typed parts,
 * schemaElement, children and localType walk the inline schema DOM, so a document-style wrapper
 * element is flattened into its sequence children.
 */
package eet.evar.net.ws.util;

import eet.evar.net.ws.domain.OperationInfo;
import eet.evar.net.ws.domain.ParameterInfo;
import eet.evar.net.ws.domain.ServiceInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <b>功能：</b>用WSDL4J读取WSDL，填写ServiceInfo：服务名，及第一个SOAP端口的各操作（SOAPAction、端点、命名空间、风格），
 * 消息的part作为参数（document风格下part所指的元素为序列时，序列中的各元素作为参数）。
 */
public class ComponentBuilder
{
	public ServiceInfo buildserviceinformation(ServiceInfo serviceInfo) throws WSDLException
	{
		WSDLReader lReader = WSDLFactory.newInstance().newWSDLReader();
		// Turns off WSDL4J's verbose progress output while reading.
		lReader.setFeature("javax.wsdl.verbose", false);
		Definition lDefinition = lReader.readWSDL(serviceInfo.getWsdllocation());
		Iterator lServices = lDefinition.getServices().values().iterator();
		// With no service, the ServiceInfo is returned without a name or any operations.
		if (!lServices.hasNext())
			return serviceInfo;
		Service lService = (Service) lServices.next();
		serviceInfo.setName(lService.getQName().getLocalPart());
		for (Iterator lPorts = lService.getPorts().values().iterator(); lPorts.hasNext();)
		{
			Port lPort = (Port) lPorts.next();
			SOAPAddress lAddress = (SOAPAddress) extension(lPort.getExtensibilityElements(), SOAPAddress.class);
			// Ports without a SOAP address, such as HTTP bindings, are skipped in favour of a
			// later port.
			if (lAddress == null)
				continue;
			Binding lBinding = lPort.getBinding();
			SOAPBinding lSOAPBinding = (SOAPBinding) extension(lBinding.getExtensibilityElements(), SOAPBinding.class);
			for (Iterator lOpers = lBinding.getBindingOperations().iterator(); lOpers.hasNext();)
			{
				BindingOperation lBindingOper = (BindingOperation) lOpers.next();
				SOAPOperation lSOAPOper = (SOAPOperation) extension(lBindingOper.getExtensibilityElements(), SOAPOperation.class);
				OperationInfo lOper = new OperationInfo();
				lOper.setTargetMethodName(lBindingOper.getName());
				lOper.setTargetURL(lAddress.getLocationURI());
				lOper.setNamespaceURI(lDefinition.getTargetNamespace());
				// The binding-level style is the default; a style on the operation overrides it
				// because it is set afterwards.
				if (lSOAPBinding != null && lSOAPBinding.getStyle() != null)
					lOper.setStyle(lSOAPBinding.getStyle());
				if (lSOAPOper != null && lSOAPOper.getStyle() != null)
					lOper.setStyle(lSOAPOper.getStyle());
				if (lSOAPOper != null && lSOAPOper.getSoapActionURI() != null)
					lOper.setSoapActionURI(lSOAPOper.getSoapActionURI());
				if (lBindingOper.getOperation().getInput() != null)
					addParameters(lDefinition, lBindingOper.getOperation().getInput().getMessage(), lOper.getInparameters());
				if (lBindingOper.getOperation().getOutput() != null)
					addParameters(lDefinition, lBindingOper.getOperation().getOutput().getMessage(), lOper.getOutparameters());
				serviceInfo.addOperation(lOper);
			}
			// Stops after the first SOAP port, so operations are never added twice when a service
			// exposes several ports.
			break;
		}
		return serviceInfo;
	}

	/**
	 * Returns the first extensibility element of the given class, or null, so callers can treat a
	 * missing SOAP extension as optional.
	 */
	private static Object extension(List aExtensions, Class aClass)
	{
		for (Iterator it = aExtensions.iterator(); it.hasNext();)
		{
			Object lExt = it.next();
			if (aClass.isInstance(lExt))
				return lExt;
		}
		return null;
	}

	/**
	 * A part with a type attribute (rpc style) becomes one parameter directly. A part with an
	 * element attribute is looked up in the schema, and every element in that element's
	 * complexType/sequence becomes a parameter.
	 */
	private static void addParameters(Definition aDefinition, Message aMessage, List aParams)
	{
		if (aMessage == null)
			return;
		for (Iterator it = aMessage.getOrderedParts(null).iterator(); it.hasNext();)
		{
			Part lPart = (Part) it.next();
			if (lPart.getTypeName() != null)
			{
				aParams.add(new ParameterInfo(lPart.getName(), lPart.getTypeName().getLocalPart()));
				continue;
			}
			QName lElementName = lPart.getElementName();
			Element lElement = schemaElement(aDefinition, lElementName);
			List lSequence = new ArrayList();
			for (Iterator lTypes = children(lElement, "complexType").iterator(); lTypes.hasNext();)
				for (Iterator lSeqs = children((Element) lTypes.next(), "sequence").iterator(); lSeqs.hasNext();)
					lSequence.addAll(children((Element) lSeqs.next(), "element"));
			// If the element has no sequence, or cannot be found, the part's element name itself
			// is the single parameter, with kind "" when the element is missing.
			if (lSequence.isEmpty())
				aParams.add(new ParameterInfo(lElementName.getLocalPart(), lElement == null ? "" : localType(lElement)));
			for (Iterator lItems = lSequence.iterator(); lItems.hasNext();)
			{
				Element lItem = (Element) lItems.next();
				aParams.add(new ParameterInfo(lItem.getAttribute("name"), localType(lItem)));
			}
		}
	}

	/**
	 * Searches only top-level elements of schemas whose targetNamespace equals the QName's
	 * namespace, and returns the first whose name matches.
	 */
	private static Element schemaElement(Definition aDefinition, QName aName)
	{
		if (aName == null || aDefinition.getTypes() == null)
			return null;
		for (Iterator it = aDefinition.getTypes().getExtensibilityElements().iterator(); it.hasNext();)
		{
			Object lExt = it.next();
			if (!(lExt instanceof Schema))
				continue;
			Element lSchema = ((Schema) lExt).getElement();
			if (!aName.getNamespaceURI().equals(lSchema.getAttribute("targetNamespace")))
				continue;
			for (Iterator lElements = children(lSchema, "element").iterator(); lElements.hasNext();)
			{
				Element lElement = (Element) lElements.next();
				if (aName.getLocalPart().equals(lElement.getAttribute("name")))
					return lElement;
			}
		}
		return null;
	}

	/**
	 * Collects direct child elements by local name only, ignoring namespace and prefix; a null
	 * parent yields an empty list.
	 */
	private static List children(Element aParent, String asLocalName)
	{
		List lChildren = new ArrayList();
		if (aParent == null)
			return lChildren;
		for (Node lNode = aParent.getFirstChild(); lNode != null; lNode = lNode.getNextSibling())
		{
			if (lNode instanceof Element && asLocalName.equals(lNode.getLocalName()))
				lChildren.add(lNode);
		}
		return lChildren;
	}

	/**
	 * Strips any prefix from the type attribute. For example, "xsd:string" becomes "string"; with
	 * no colon, indexOf gives -1 and the whole value is kept; a missing attribute gives "".
	 */
	private static String localType(Element aElement)
	{
		String lsType = aElement.getAttribute("type");
		return lsType.substring(lsType.indexOf(':') + 1);
	}
}
