/*
 * Converts an exception into a display string, printing its stack trace to standard error before
 * returning.
 */
package eet.evar.base;

/**
 * <p>Title:eet.evar.base.ExceptionDeal</p>
 * <p>Description:系统异常类，将系统产生的异常进行分类处理</p>
 */
public class ExceptionDeal
{
    public String getMessage(Exception e) {
        // A null exception returns an empty string without printing anything.
        if (e == null) {
            return "";
        }
        
        if (e instanceof ExceptionProto) {
            e.printStackTrace();
            return e.getMessage();
        }
        
        //不是系统设定的Excepton时系统异常信息加前缀输出
        e.printStackTrace();
        // The colon and original message are appended only when getMessage() is non-null.
        return "操作因系统出现异常而终止，请与管理员联系 " + ((e.getMessage() != null) ? ("：" + e.getMessage()):"");
    }
}
