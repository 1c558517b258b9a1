package eet.evar.net.ws.process;

/**
 * <b>功能：</b>命令处理职责（职责链中的一环），由ProcessorFactory在创建Processor时声明。
 */
public interface CommandResponsibility
{
}
