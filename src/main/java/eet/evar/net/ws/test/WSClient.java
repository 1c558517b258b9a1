/*
 * Reads a web service description from a WSDL location and lists every operation it offers, with
 * its input parameter names and its output parameter names and kinds. It then calls the first
 * operation dynamically and prints the value of the first result. The two steps share the static
 * serviceInfo and dii fields: testWSDL4J fills both and testSAAJ reads them, so testWSDL4J must
 * run first, as main does.
 */
package eet.evar.net.ws.test;

import eet.evar.net.ws.domain.OperationInfo;
import eet.evar.net.ws.domain.ParameterInfo;
import eet.evar.net.ws.domain.ServiceInfo;
import eet.evar.net.ws.util.BuildOperation;
import eet.evar.net.ws.util.ComponentBuilder;
import eet.evar.net.ws.util.DynamicInvokeInterce;

import java.util.Iterator;
import java.util.List;

/**
 * 该范例演示了动态远程Web服务调用。
 */
public class WSClient
{

	/**
	 * Stays null until testWSDL4J builds it; testSAAJ dereferences it without a check.
	 */
	static ServiceInfo serviceInfo;
	static Iterator iter;
	static Iterator iter2; // 另一个迭代器，为了第1次和第2次的迭代需要各自一个
	/**
	 * Created in testWSDL4J and reused by testSAAJ to run the remote call.
	 */
	static DynamicInvokeInterce dii;
	
	public static void testWSDL4J()
	{
		int i;
		i = 0;

		try
		{
			dii = new DynamicInvokeInterce(); // 创建动态接口

			ComponentBuilder builder = new ComponentBuilder();
			serviceInfo = new ServiceInfo();

			// The WSDL location comes from the ws.wsdl.location system property and falls back to
			// a local service URL when that property is unset.
			String wsdllocation = System.getProperty("ws.wsdl.location", "http://127.0.0.1:8089/webservice/song.asmx?wsdl");// 设置WSDL路径

			serviceInfo.setWsdllocation(wsdllocation);
			// The builder returns the populated ServiceInfo, which replaces the empty one that
			// only carried the location.
			serviceInfo = builder.buildserviceinformation(serviceInfo); //调用本地方法进行初始化

			System.out.println("");
			iter = serviceInfo.getOperations(); //得到第一次迭代引用

			System.out
					.println("现在可以查看远端Web服务对象的有关情况了(对应本地Web服务类,ServiceInfo)");
			System.out.println(serviceInfo.getName() + "提供的操作有:"); // 服务名
			// 迭代开始，遍历Web服务类的所有操作
			while (iter.hasNext())
			{
				// Operations are numbered from 1 for display, so the third one is printed as
				// "操作:3".
				i++;
				OperationInfo oper = (OperationInfo) iter.next(); //得到Web服务类里的一对象
				System.out.println("");
				System.out.println("操作:" + i + " " + oper.getTargetMethodName()); // 得到Web服务类里该对象的方法名
				// 迭代开始，进入该对象方法的参数表
				List inps = oper.getInparameters();
				List outps = oper.getOutparameters();
				if (inps.size() != 0)
				{
					System.out.println("此操作所需的输入参数为:");
					Iterator iterator1 = inps.iterator(); // 得到该对象方法的参数表的迭代指针
					while (iterator1.hasNext())
					{
						ParameterInfo element = (ParameterInfo) iterator1
								.next();
						System.out.println("参数名为:" + element.getName()); // 取出一具体参数
					}
				}
				else
				{
					// With no inputs the heading is still printed before the note; the output
					// branch below prints only its note.
					System.out.println("此操作所需的输入参数为:");
					System.out.println("执行此操作不需要输入任何参数!");
				}

				if (outps.size() != 0)
				{
					System.out.println("此操作的输出参数为:");
					Iterator iterator2 = outps.iterator(); // 得到该对象方法的参数表的迭代指针
					while (iterator2.hasNext())
					{
						ParameterInfo element = (ParameterInfo) iterator2
								.next();
						System.out.println("参数名:" + element.getName());
						System.out.println("类型为:" + element.getKind());
					}
				}
				else
				{
					System.out.println("执行此操作不返回任何参数!");
				}

				System.out.println("");
			}
		}
		catch (Exception e)
		{
			// A failure here is only reported, and main still goes on to testSAAJ with whatever
			// serviceInfo and dii hold at that point.
			System.err.println(e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * 从这里开始进行Web服务的调用了
	 *
	 */
	public static void testSAAJ()
	{
		System.out.println(""); // 换个行

		System.out.println("×××××××××××××××××××××");
		System.out.println("现在开始准备调用第1个操作：");
		// A fresh iterator starts again at the first operation, however far the listing loop moved
		// iter. Its next() call sits outside the try, so an empty operation list ends main with an
		// exception.
		iter2 = serviceInfo.getOperations(); // 得到第2次迭代的指针
		// 与第一次迭代相互独立
		OperationInfo oper1 = (OperationInfo) iter2.next(); // Web服务类第一个方法的对象

		System.out.println("第1个操作的有关情况为：");
		System.out.println("操作名：" + oper1.getTargetMethodName());

		// 调用不同的操作时，改动的代码要写在BuildOperation类-build方法中
		oper1 = (new BuildOperation()).build(oper1);// 调用本地方法设置调用操作的参数

		try
		{
			// Only the first entry of the returned result list is read and printed. Any further
			// results are ignored.
			List results = dii.invokeOperation(oper1); // 得到远程Web服务的结果集
			ParameterInfo p = (ParameterInfo) results.iterator().next();
			System.out.println("结果为:" + p.getValue());
			System.out.println("×××××××××××××××××××××");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void main(String[] args)
	{
		testWSDL4J();
		testSAAJ();
	}
}
