/*
 * Holds one web-service parameter: a name and a type name fixed at construction, and a value that
 * stays null until setValue.
 */
package eet.evar.net.ws.domain;

/**
 * <b>功能：</b>Web服务操作的一个参数：名称、类型名（XML Schema类型的本地名）及取值。
 */
public class ParameterInfo
{
	private String name = "";
	private String kind = "";
	private String value = null;

	public ParameterInfo(String name, String kind)
	{
		this.name = name;
		this.kind = kind;
	}

	public String getName()
	{
		return name;
	}

	public String getKind()
	{
		return kind;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
}
