/*
 * Formats timestamps and Dates as strings, each call building a fresh SimpleDateFormat with the
 * default locale and time zone, from a pattern passed in or held in a pattern field. formatDate
 * and the long overload of getCurrentTime do the same thing.
 */
package cn.pellera.android.app.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	
	private static String YYYY_MM_DD = "yyyy-MM-dd";
	private static String YYYYMMDD = "yyyy年MM月dd日";
	/**
	 * The dd, HH and mm fields are the day of month, hour and minute of a Date, not a length of
	 * time: the 5th at 08:03 formats as 05天08小时03分.
	 */
	private static String DDHHmm = "dd天HH小时mm分";
	
	public static String YYYY_MM = "yyyy-MM";

	public static String MMDD = "M月d日";
	
	public static String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 *
	 * 获取刷新时的日期
     *
	 * @param context
	 * @return 最后更新：05月18日 14:14
	 */
    public static String getFormatRefreshDate(Context context) {
		// The date and time come from the system's abbreviated formatting, after the fixed 最后更新：
		// prefix.
		return "最后更新：" + DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
	}

	
	public static String getCurrentTime(long time, String formatter) {
		SimpleDateFormat fmt = new SimpleDateFormat(formatter);
		Date curDate = new Date(time);
		return fmt.format(curDate);
	}

	
	public static String getCurrentTime(Date date, String formatter) {
		SimpleDateFormat fmt = new SimpleDateFormat(formatter);
		return fmt.format(date);
	}
	
	
	public static String getTimeToYY_MM_DD(Date date) {
		SimpleDateFormat fmt = new SimpleDateFormat(YYYY_MM_DD);
		return fmt.format(date);
	}
	
	public static String getTimeToYYMMDD(Date date) {
		SimpleDateFormat fmt = new SimpleDateFormat(YYYYMMDD);
		return fmt.format(date);
	}
	
	public static String getTimeToDDhhmm(Date date) {
		SimpleDateFormat fmt = new SimpleDateFormat(DDHHmm);
		return fmt.format(date);
	}	
	
	public static String formatDate(long time,String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date = new Date(time);
		return sdf.format(date);
	}
}
