package eet.evar;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Each method builds a new SimpleDateFormat per call, so no formatter instance is shared between
 * threads. The default time zone and locale apply.
 */
public class DateDeal {
    /**
     * 日期-->字符串
     *
     * @param adDate 要格式化的日期
     * @return 日期和时间
     */
    public static String fotmatDate1(Date adDate) {
        // HH is the 0-23 hour; a lowercase hh would give 1-12.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
        return formatter.format(adDate);
    }

    /**
     * 日期-->字符串
     *
     * @param adDate 要格式化的日期
     * @return 日期
     */
    public static String fotmatDate2(Date adDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        return formatter.format(adDate);
    }

    /**
     * 日期-->字符串
     *
     * @param adDate 要格式化的日期
     * @return 日期和时间
     */
    public static String fotmatDate3(Date adDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(adDate);
    }

    /**
     * 日期-->字符串
     *
     * @param adDate 要格式化的日期
     * @return 日期
     */
    public static String fotmatDate4(Date adDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(adDate);
    }

    /**
     * 日期-->字符串
     *
     * @param adDate 要格式化的日期
     * @return 日期和时间
     */
    public static String fotmatDate5(Date adDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return formatter.format(adDate);
    }

    /**
     * 日期-->字符串
     *
     * @param adDate 要格式化的日期
     * @return 日期
     */
    public static String fotmatDate6(Date adDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        return formatter.format(adDate);
    }

    /**
     * 日期-->字符串
     *
     * @param adDate 要格式化的日期
     * @return 月日 时分
     */
    public static String fotmatDate7(Date adDate) {
        // No year appears, so dates a year apart format the same.
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
        return formatter.format(adDate);
    }
}
