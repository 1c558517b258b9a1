/*
 * Probes web applications over HTTP and turns a failed probe into an alarm string. It returns null
 * when the probe passes. Three checks send a GET to an application path, and three POST login form
 * fields to a test JSP under that application. Each call builds its own HttpClient with 10-second
 * connect and read timeouts. Any status other than 200, and any I/O error, yields that check's
 * pipe-delimited alarm. The base address is read from the system property inms.web.url on every
 * call, so changing the property affects later checks; no other state is shared.
 */
package eet.evar.inms.agent.example;

import java.io.IOException;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class AlarmWebInfo {
	// 被检查WEB服务器的地址，取系统属性inms.web.url
	private static String url(String asPath) {
		return System.getProperty("inms.web.url", "http://127.0.0.1:8090") + asPath;
	}
	// 连接和等待应答的超时(ms)：服务器接受了连接却不应答时也要告警，不能一直等下去
	private static final int TIMEOUT = 10000;

	// 告警为web应用异常告警
	// 检查admin应用是否可用
	public String alarmAdminWeb() throws Exception{
		String URL = url("/admin");
		// Fixed fields are joined by "|", and the last field names the failing application; every
		// check in this class shares the same prefix.
		String sAlarm = "web服务器不可用告警|1.3.6.1.4.1.255.20|";
		sAlarm = sAlarm +"不可用"+"|"+"只读"+"|"+"必备"+"|WEB服务器发生异常！[应用：admin]";
		
		String error = null;
		HttpClient httpClient = new HttpClient();
		// Connect and read timeouts are both set, so an unanswered probe ends in an IOException
		// instead of blocking the caller indefinitely.
		httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT);
		httpClient.getHttpConnectionManager().getParams().setSoTimeout(TIMEOUT);
		GetMethod getMethod = new GetMethod(URL);
		// The default retry handler re-sends a GET up to three times on recoverable I/O failures,
		// so one check can take several timeout periods before it reports.
		getMethod.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
		new DefaultHttpMethodRetryHandler());
		
		try {
			int statusCode = httpClient.executeMethod(getMethod);
			// Only exactly 200 passes; for example, a 404 or 500 sets the alarm.
			if (statusCode != HttpStatus.SC_OK) {
				error = sAlarm;
			}
		} catch (HttpException e) {
			System.out.println("httpclient意外错误：检查地址："+URL);
		} catch (IOException e) {
			// Refused connections, unknown hosts and timeouts all arrive here and raise the alarm.
			error = sAlarm;
		} finally {
			// Runs on every path so the connection is handed back even after an exception.
			getMethod.releaseConnection();
		}
		// Null means the application answered 200.
		return error;
		
	}
	
	// 告警为特定web服务器与数据库之间的通讯发生异常
	// 用于检查admin应用与数据库通讯是否正常
	public String alarmAdminDatabase() throws Exception {
		String URL = url("/admin/evarmain/public/http_ceshi.jsp");
		String sAlarm = "web服务器不可用告警|1.3.6.1.4.1.255.20|";
		sAlarm = sAlarm +"不可用"+"|"+"只读"+"|"+"必备"+"|WEB服务器与数据库之间的通讯发生异常！[应用：admin]";
		
		String error = null;
		HttpClient client =new HttpClient();
		client.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT);
		client.getHttpConnectionManager().getParams().setSoTimeout(TIMEOUT);
		// Unlike the GET checks, no retry handler is set on this request.
		PostMethod method = new PostMethod(URL); 
		//添加参数，模拟用户登录
		method.setParameter("opercode","<OPERATOR_CODE>");//用户名 
		method.addParameter("operpasswd","<OPERATOR_PASSWORD>");//密码 
		try { 
			int statusCode = client.executeMethod(method);
			// A 302 reply from the login page also counts as failure here, because only 200
			// passes.
			if (statusCode != HttpStatus.SC_OK) {
				error = sAlarm;
			}
		}catch (Exception e) { 
			error = sAlarm;
		}
		finally {
			method.releaseConnection();
		}
		return error;
	}
	
	// 告警为web应用异常告警
	// 检查evarbbs应用是否可用
	public String alarmEvarbbsWeb() throws Exception{
		// The root path probes whichever application is mapped at the server root.
		String URL = url("/");
		String sAlarm = "web服务器不可用告警|1.3.6.1.4.1.255.20|";
		sAlarm = sAlarm +"不可用"+"|"+"只读"+"|"+"必备"+"|WEB服务器发生异常！[应用：evarbbs]";
		
		String error = null;
		HttpClient httpClient = new HttpClient();
		httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT);
		httpClient.getHttpConnectionManager().getParams().setSoTimeout(TIMEOUT);
		GetMethod getMethod = new GetMethod(URL);
		getMethod.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
		new DefaultHttpMethodRetryHandler());
		
		try {
			int statusCode = httpClient.executeMethod(getMethod);
			if (statusCode != HttpStatus.SC_OK) {
				error = sAlarm;
			}
		} catch (HttpException e) {
			System.out.println("httpclient意外错误：检查地址："+URL);
		} catch (IOException e) {
			error = sAlarm;
		} finally {
			getMethod.releaseConnection();
		}
		return error;
		
	}
	
	// 告警为特定web服务器与数据库之间的通讯发生异常
	// 用于检查evarbbs应用与数据库通讯是否正常
	public String alarmEvarbbsDatabase() throws Exception {
		// This test page path lies under the root application, so it has no application prefix.
		String URL = url("/public/http_ceshi.jsp");
		String sAlarm = "web服务器不可用告警|1.3.6.1.4.1.255.20|";
		sAlarm = sAlarm +"不可用"+"|"+"只读"+"|"+"必备"+"|WEB服务器与数据库之间的通讯发生异常！[应用：evarbbs]";
		
		String error = null;
		HttpClient client =new HttpClient();
		client.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT);
		client.getHttpConnectionManager().getParams().setSoTimeout(TIMEOUT);
		PostMethod method = new PostMethod(URL); 
		//添加参数，模拟用户登录
		method.setParameter("opercode","<OPERATOR_CODE>");//用户名 
		method.addParameter("operpasswd","<OPERATOR_PASSWORD>");//密码 
		try { 
			int statusCode = client.executeMethod(method);
			if (statusCode != HttpStatus.SC_OK) {
				error = sAlarm;
			}
		}catch (Exception e) { 
			error = sAlarm;
		}
		finally {
			method.releaseConnection();
		}
		return error;
	}
	
	// 告警为web应用异常告警
	// 检查evarmtk应用是否可用
	public String alarmEvarmtkWeb() throws Exception{
		// Same GET check as the admin one, against the evarmtk path.
		String URL = url("/evarmtk");
		String sAlarm = "web服务器不可用告警|1.3.6.1.4.1.255.20|";
		sAlarm = sAlarm +"不可用"+"|"+"只读"+"|"+"必备"+"|WEB服务器发生异常！[应用：evarmtk]";
		
		String error = null;
		HttpClient httpClient = new HttpClient();
		httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT);
		httpClient.getHttpConnectionManager().getParams().setSoTimeout(TIMEOUT);
		GetMethod getMethod = new GetMethod(URL);
		getMethod.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
		new DefaultHttpMethodRetryHandler());
		
		try {
			int statusCode = httpClient.executeMethod(getMethod);
			if (statusCode != HttpStatus.SC_OK) {
				error = sAlarm;
			}
		} catch (HttpException e) {
			System.out.println("httpclient意外错误：检查地址："+URL);
		} catch (IOException e) {
			error = sAlarm;
		} finally {
			getMethod.releaseConnection();
		}
		return error;
		
	}
	
	// 告警为特定web服务器与数据库之间的通讯发生异常
	// 用于检查evarmtk应用与数据库通讯是否正常
	public String alarmEvarmtkDatabase() throws Exception {
		// Same POST check as the admin one, against the evarmtk test page.
		String URL = url("/evarmtk/public/http_ceshi.jsp");
		String sAlarm = "web服务器不可用告警|1.3.6.1.4.1.255.20|";
		sAlarm = sAlarm +"不可用"+"|"+"只读"+"|"+"必备"+"|WEB服务器与数据库之间的通讯发生异常！[应用：evarmtk]";
		
		String error = null;
		HttpClient client =new HttpClient();
		client.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT);
		client.getHttpConnectionManager().getParams().setSoTimeout(TIMEOUT);
		PostMethod method = new PostMethod(URL); 
		//添加参数，模拟用户登录
		method.setParameter("opercode","<OPERATOR_CODE>");//用户名 
		method.addParameter("operpasswd","<OPERATOR_PASSWORD>");//密码 
		try { 
			int statusCode = client.executeMethod(method);
			if (statusCode != HttpStatus.SC_OK) {
				error = sAlarm;
			}
		}catch (Exception e) { 
			error = sAlarm;
		}
		finally {
			method.releaseConnection();
		}
		// Null when the test page answered 200; otherwise the evarmtk alarm.
		return error;
	}
}
