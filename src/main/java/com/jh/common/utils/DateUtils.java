package com.jh.common.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtils {
	private static final Pattern JSON_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");

	/**
	 * 把服务端的 /Date(毫秒+时区)/ 日期按 pattern 格式化，pattern 为空时用 yyyy-MM-dd HH:mm；
	 * 无法识别的原样返回
	 */
	public static String dealDate2String(String date, String pattern) {
		if (TextUtils.isEmpty(date)) {
			return "";
		}
		Matcher m = JSON_DATE.matcher(date);
		if (!m.find()) {
			return date;
		}
		return new SimpleDateFormat(TextUtils.isEmpty(pattern) ? "yyyy-MM-dd HH:mm" : pattern)
				.format(new Date(Long.parseLong(m.group(1))));
	}
}
