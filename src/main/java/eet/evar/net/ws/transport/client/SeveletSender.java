/*
 * Sends a SOAP message to a URL endpoint over a newly created SOAP connection and returns the
 * server's reply. The constructor sets the endpoint string and the setter can replace it. Each
 * send uses the value held at that moment.
 */
package eet.evar.net.ws.transport.client;

import javax.xml.messaging.URLEndpoint;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

/**
 * 连接Client端到Server端的发送器.
 * <br/>输入的是一个由soap提交的有效信息内容,输出的是服务端的response信息内容
 */
public class SeveletSender
{
	private String serviceEndPoint; 

	public SeveletSender(String serviceEndPoint)
	{
		this.serviceEndPoint = serviceEndPoint;
	}
	
	public SOAPMessage send(SOAPMessage soapMessage)
	{
		SOAPConnectionFactory scf = null;
		SOAPConnection sc = null;
		URLEndpoint urlEndpoint = null;
		SOAPMessage responseSOAPMessage = null;
		// A null message skips the call entirely and null is returned.
		if (soapMessage != null)
		{	
			try
			{
				// Create the connection factory
				scf = SOAPConnectionFactory.newInstance();
				sc = scf.createConnection();
				
				// create point
				urlEndpoint = new URLEndpoint(serviceEndPoint);
				// send message
                responseSOAPMessage = sc.call(soapMessage, urlEndpoint);  
			}
			catch(Exception e)
			{
				// A failure to connect or call is only printed, so the caller gets null instead of
				// an exception.
				e.printStackTrace();
			}
			finally
			{
				// The connection is closed whether or not the call succeeded, and a failure while
				// closing is printed and ignored.
				if (sc != null)
				{
					try
					{
						sc.close();
					}
					catch (SOAPException e)
					{
						e.printStackTrace();
					}
					sc = null;
				}
			}

		} // end if
		return responseSOAPMessage;
	} 
	
	public void setServiceEndPoint(String serviceEndPoint)
	{
		this.serviceEndPoint = serviceEndPoint;
	}
	
	public String getServiceEndPoint()
	{
		return this.serviceEndPoint;
	}
	
	public String toString()
	{
		return this.getClass().getName();
	}
}
