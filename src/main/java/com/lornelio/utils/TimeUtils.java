/*
 * Formats Unix timestamps given in seconds as local-time strings by multiplying them by 1000 to
 * get milliseconds; getMoreTime drops the year and the seconds.
 */
package com.lornelio.utils;

import android.annotation.SuppressLint;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * 
 * @ClassName: TimeUtils
 * @Description: TODO(时间工具类)
 * 
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtils {
	public static String getTime(long data) {
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
				"MM/dd/yyyy HH:mm:ss");
		Date date = new Date(data * 1000);
		return mSimpleDateFormat.format(date);
	}

	public static String getMoreTime(long data) {
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM/dd HH:mm");
		Date date = new Date(data * 1000);
		return mSimpleDateFormat.format(date);
	}

}
