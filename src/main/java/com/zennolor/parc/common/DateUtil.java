package com.zennolor.parc.common;

/**
 * date Oeprate util
 *
 */
public class DateUtil {
	/**
	 * 秒をミリ秒に変換する
	 * @param second 秒
	 * @return ミリ秒
	 */
	public static long toMillisecondFromSecond(long second) {
		// Not overflow-checked: values above Long.MAX_VALUE / 1000 wrap around.
		return second * 1000;
	}
}
