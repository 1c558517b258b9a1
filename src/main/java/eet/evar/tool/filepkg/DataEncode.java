package eet.evar.tool.filepkg;

import eet.evar.net.messagepkg.MessageFormatDeal;

/**
 * <br>
 * <b>功能：</b>定长文件的数据编码, 即 MessageFormatDeal 的静态方法.<br>
 */
public class DataEncode extends MessageFormatDeal
{
}
