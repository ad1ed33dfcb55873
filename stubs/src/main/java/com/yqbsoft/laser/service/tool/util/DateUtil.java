/*
 * Stand-in for the vendor framework's date helper (com.yqbsoft.laser), which no registry serves.
 */
package com.yqbsoft.laser.service.tool.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static String getDateString(Date date, String pattern) {
		return null == date ? null : new SimpleDateFormat(pattern).format(date);
	}

	public static Date getDateToString(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}
}
