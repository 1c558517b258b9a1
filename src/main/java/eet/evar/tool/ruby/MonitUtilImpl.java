/*
 * Implements MonitUtil mostly by forwarding each call to a delegate MonitUtil obtained from
 * JrubyUtil, and adds two parsers on top. getProcessInfo and getSystemInfo fetch the raw service
 * description string from the delegate, rewrite it into JSON text, bind it with Jackson to
 * MonitProcessServiceType or MonitSystemServiceType, and attach the re-serialised JSON to the
 * result. Every failure in that path is logged and turned into null. The system variants reuse the
 * delegate's per-service methods under the fixed service name "system", and a main method offers
 * start, stop and restart from the command line against port 2812.
 */
package eet.evar.tool.ruby;

import eet.evar.tool.logger.Logger;
import eet.evar.tool.logger.LoggerFactory;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public class MonitUtilImpl implements MonitUtil {

	private static final Logger logger = LoggerFactory
			.getLogger(MonitUtilImpl.class);	

	/**
	 * Each MonitUtilImpl builds its own JrubyUtil and asks it for the delegate while the object is
	 * constructed; the forwarding methods below call only monitUtil and never touch ju again.
	 */
	JrubyUtil ju = new JrubyUtil();
	MonitUtil monitUtil = (MonitUtil) ju.getInstance(MonitUtil.class);

	@Override
	public int checkService(String serviceName, String host,
			int port, String userName, String password) {
		return monitUtil.checkService(serviceName, host, port, userName, password);
	}

	@Override
	public String getServiceInfo(String serviceName, String host, int port,
			String userName, String password) {
		return monitUtil.getServiceInfo(serviceName, host, port, userName, password);
	}

	@Override
	public MonitProcessServiceType getProcessInfo(String serviceName,
			String host, int port, String userName, String password) {
		String serviceInfo = monitUtil.getServiceInfo(serviceName, host, port, userName, password);		
		if(serviceInfo != null){
			// The four replacements must run in this order: "=>" is folded to "=" before ">"
			// becomes "}", otherwise it would turn into "=}". For example #<Monit::Service a=>"1">
			// becomes {a=>"1">, then {a="1">, then {a="1"} and finally {a:"1"}.
			serviceInfo = serviceInfo.replace("#<Monit::Service ", "{");
			serviceInfo = serviceInfo.replace("=>", "=");
			serviceInfo = serviceInfo.replace(">", "}");
			serviceInfo = serviceInfo.replace("=", ":");
			logger.info(serviceInfo);
			@SuppressWarnings("rawtypes")
			Map<String, HashMap> map = new HashMap<String, HashMap>();
			ObjectMapper mapper = new ObjectMapper();
			// Keys the rewrite leaves bare, such as a in {a:"1"}, parse only because unquoted
			// field names are enabled on this mapper.
			mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
			StringWriter writer = null;
			JsonGenerator gen = null;
			try {
				MonitProcessServiceType processInfo = null;
				// After the rewrite a system entry carries service_type:"5", the
				// SERVICE_TYPE_SYSTEM value, so it is rejected with null instead of being bound as
				// a process; the match is on this exact text, quotes included.
				if(serviceInfo.contains("service_type:\"5\"")){
					logger.error("通过服务名称" + serviceName + "获取到的进程信息是："
							+ serviceInfo + "，他是一个系统信息，不是进程信息");
					return null;
				}else{
					
					processInfo = mapper.readValue(serviceInfo, MonitProcessServiceType.class);			
					writer = new StringWriter();
					gen = new JsonFactory().createJsonGenerator(writer);
					// The bound object is written back out, so jsonString holds Jackson's
					// serialised form of the bound fields rather than the rewritten input text.
					mapper.writeValue(gen, processInfo);	
					String json = writer.toString();
					processInfo.setJsonString(json);	
					return processInfo;
				}
							
			}catch(Exception e){					
				e.printStackTrace();
				logger.error("通过服务名称" + serviceName + "获取到的进程信息是："
						+ serviceInfo + "，在json解析过程中发生错误", e);
				return null;				
			}finally{					
				// Generator and writer are closed in separate try blocks so that a failure closing
				// one does not skip the other; this runs after the return value is computed, also
				// on the early null return for system entries.
				try{
					if(gen != null){
						gen.close();						
					}
				}catch(IOException e){
					e.printStackTrace();
				}
				
				try{
					if(writer != null){
						writer.close();						
					}
					
				}catch(IOException e){
					e.printStackTrace();
				}						
			}		
		}else{
			// A null description means nothing came back; the log names a wrong service name, no
			// network route or monit not running as likely causes.
			logger.error("通过服务名称" + serviceName + "从"+ host+ "获取到进程信息为空，可能的问题是："
					+ "服务名称有误" + "、或者与该机器之间的网络不通" + "、或者机器上没有启动monit");
			return null;
		}
	}

	@Override
	public MonitSystemServiceType getSystemInfo(String host, int port,
			String userName, String password) {
		// The system entry is read through the per-service call under the fixed name "system";
		// unlike getProcessInfo there is no service_type check, so any entry that binds is
		// returned.
		String serviceInfo = monitUtil.getServiceInfo("system", host, port, userName, password);		
		if(serviceInfo != null){
			// Same rewrite, binding, re-serialisation and null-on-failure handling as in
			// getProcessInfo.
			serviceInfo = serviceInfo.replace("#<Monit::Service ", "{");
			serviceInfo = serviceInfo.replace("=>", "=");
			serviceInfo = serviceInfo.replace(">", "}");
			serviceInfo = serviceInfo.replace("=", ":");
			logger.info(serviceInfo);
			@SuppressWarnings("rawtypes")
			Map<String, HashMap> map = new HashMap<String, HashMap>();
			ObjectMapper mapper = new ObjectMapper();
			mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
			StringWriter writer = null;
			JsonGenerator gen = null;
			try {
				MonitSystemServiceType systemInfo = null;
				systemInfo = mapper.readValue(serviceInfo, MonitSystemServiceType.class);			
				writer = new StringWriter();
				gen = new JsonFactory().createJsonGenerator(writer);
				mapper.writeValue(gen, systemInfo);	
				String json = writer.toString();
				systemInfo.setJsonString(json);	
				return systemInfo;
							
			}catch(Exception e){					
				e.printStackTrace();
				logger.error("从"+ host+ "获取到的系统信息是：" + serviceInfo + "，在json解析过程中发生错误", e);
				return null;				
			}finally{					
				try{
					if(gen != null){
						gen.close();						
					}
				}catch(IOException e){
					e.printStackTrace();
				}
				
				try{
					if(writer != null){
						writer.close();						
					}
					
				}catch(IOException e){
					e.printStackTrace();
				}						
			}		
		}else{
			logger.error("从"+ host+ "获取到系统信息为空，可能的问题是："
					+ "服务器未启动" + "、服务器上没有启动moni" + "、该服务器之间的网络存在问题");
			return null;
		}
	}

	@Override
	public int restartService(String serviceName, String host,
			int port, String userName, String password, int timeOut) {
		return monitUtil.restartService(serviceName, host, port, userName, password, timeOut);		
	}

	@Override
	/**
	 * @return 1 表示成功 -1表示失败
	 */
	public int startService(String serviceName, String host, int port,
			String userName, String password, int timeOut) {
		return monitUtil.startService(serviceName, host, port, userName, password, timeOut);
	}

	@Override
	public int stopService(String serviceName, String host,
			int port, String userName, String password) {
		return monitUtil.stopService(serviceName, host, port, userName, password);
	}
	
	public static void main(String[] args) {
		// Arguments are positional: host, user name, password, service name and operation. The
		// port is fixed at 2812 and the timeout at 120, and the delegate's return codes are
		// discarded, so success or failure is not reported.
		if(args.length != 5){
			System.out.println("usage：host userName password service start/stop/restart");
			return;
		}
		MonitUtil result = new MonitUtilImpl();
		
		String host = args[0];
		String userName = args[1];
		String password = args[2];
		String serviceName = args[3];
		String oper = args[4];		
		int timeOut = 120;
		
		if(oper.equals("start")){
			result.startService(serviceName, host, 2812, userName, password, timeOut);
		}else if(oper.equals("stop")){
			result.stopService(serviceName, host, 2812, userName, password);
		}else if(oper.equals("restart")){
			result.restartService(serviceName, host, 2812, userName, password, timeOut);
		}else{
			System.out.println("unknow oper: " + oper + ", usage：host userName password service start|stop|restart");
		}		
	}

	@Override
	public int monitorSystem(String host, int port,
			String userName, String password) {
		// System monitoring goes through the delegate's monitorService under the name "system",
		// not through its monitorSystem; unmonitorSystem below does the same with
		// unmonitorService.
		return monitUtil.monitorService("system", host, port, userName, password);		
	}

	@Override
	public int monitorService(String serviceName, String host, int port,
			String userName, String password) {
		return monitUtil.monitorService(serviceName, host, port, userName, password);		
	}

	@Override
	public int unmonitorService(String serviceName, String host,
			int port, String userName, String password) {
		return monitUtil.unmonitorService(serviceName, host, port, userName, password);		
	}

	@Override
	public int unmonitorSystem(String host, int port,
			String userName, String password) {
		return monitUtil.unmonitorService("system", host, port, userName, password);		
	}
}
