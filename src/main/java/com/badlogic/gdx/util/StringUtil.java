/*
 * Converts strings to numbers, booleans and times without throwing, and formats durations and
 * timestamps. The convert methods return the caller's default on null or unparsable input, and
 * getNum builds on convertInt. Dates use the pattern yyyy-MM-dd HH:mm:ss in the default time zone,
 * and split cuts on literal text instead of a regular expression.
 */
package com.badlogic.gdx.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	public static boolean convertBoolean(String contenet, boolean def) {
		if (contenet == null) {
			return def;
		}
		try {
			// parseBoolean does not throw: any text other than true, in any case, gives false, so
			// def is returned only for null.
			return Boolean.parseBoolean(contenet);
		} catch (Exception e) {
			return def;
		}
	}

	public static double convertDouble(String contenet, double def) {
		if (contenet == null) {
			return def;
		}
		try {
			return Double.parseDouble(contenet);
		} catch (Exception e) {
			return def;
		}
	}

	public static float convertFloat(String contenet, float def) {
		if (contenet == null) {
			return def;
		}
		try {
			return Float.parseFloat(contenet);
		} catch (Exception e) {
			return def;
		}
	}

	public static int convertInt(String contenet, int def) {
		if (contenet == null) {
			return def;
		}
		try {
			// Text outside the int range, e.g. 3000000000, fails to parse and gives def.
			return Integer.parseInt(contenet);
		} catch (Exception e) {
			return def;
		}
	}

	public static long convertLong(String contenet, long def) {
		if (contenet == null) {
			return def;
		}
		try {
			return Long.parseLong(contenet);
		} catch (Exception e) {
			return def;
		}
	}

	public static short convertShort(String contenet, short def) {
		if (contenet == null) {
			return def;
		}
		try {
			// Values outside -32768..32767, such as 40000, fail to parse and give def.
			return Short.parseShort(contenet);
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * Parses a date in the form yyyy-MM-dd HH:mm:ss.
	 * 
	 * @param str
	 * @return the time in milliseconds, or 0 if it cannot be parsed
	 */
	public static long dateToLong(String str) {
		try {
			// A fresh formatter is made on each call because SimpleDateFormat instances are not
			// thread-safe; a null or malformed str throws inside the try and gives 0.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = sdf.parse(str);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			return calendar.getTimeInMillis();
		} catch (Exception e) {
			return 0;
		}
	}

	public static String format(String formate, Object... args) {
		// Locale.ENGLISH keeps the decimal point a dot and the digits ASCII whatever the device
		// locale is.
		return String.format(Locale.ENGLISH, formate, args);
	}

	public static int getNum(String str) {
		// Every matching character in the string is joined in order before parsing, e.g. "a1b2"
		// gives "12" and so 12, while "1.5" keeps its dot, fails convertInt and gives 0.
		Matcher m = Pattern.compile("[0-9|-|+|\\.]").matcher(str);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			sb.append(m.group());
		}
		return convertInt(sb.toString(), 0);
	}

	/**
	 * Reverse of dateToLong, also in the default time zone.
	 */
	public static String longToDate(long longValue) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(longValue));
	}

	public static void main(String[] args) {
		// getNum finds "099" in the sample text, giving 99, so this prints 0.99.
		System.out.println(StringUtil.getNum("mb_supersale_099") / 100f);
	}

	public static String md5(String source) {
		return Md5Utils.md5(source);
	}

	/**
	 * Returns null when source or dec is null or dec is empty. Leading and middle empty parts are
	 * kept and trailing ones dropped, e.g. split(",a,,b,,", ",") gives ["", "a", "", "b"], and an
	 * empty source gives an empty array.
	 */
	public static String[] split(String source, String dec) {
		if (source == null || dec == null || dec.length() == 0) {
			return null;
		}
		List<String> alistStrings = new ArrayList<String>();
		int start = 0;
		for (;;) {
			int index = source.indexOf(dec, start);
			if (index < 0) {
				break;
			}
			alistStrings.add(source.substring(start, index));
			// Moving past the whole delimiter keeps a multi-character delimiter from matching
			// again inside itself.
			start = index + dec.length();
		}
		alistStrings.add(source.substring(start));
		// drop trailing empty parts only
		for (int a = alistStrings.size() - 1; a >= 0 && alistStrings.get(a).length() == 0; a--) {
			alistStrings.remove(a);
		}
		return alistStrings.toArray(new String[0]);
	}

	public static String subString(String string, int length) {
		if (string != null && string.length() > length) {
			string = string.substring(0, length - 1);
		}
		return string;
	}

	public static String toDateString(int sec) {
		return toDateString(sec, null);
	}

	/**
	 * Zero or negative seconds give def, or 00:00:00 when def is null or empty. Otherwise the time
	 * is shown as HH:mm:ss, with whole days as a nD: prefix, e.g. 90061 gives h=25, m=1, s=1,
	 * day=1 and realH=1, so 1D:01:01:01.
	 */
	public static String toDateString(int sec, String def) { 
		if (sec <= 0) {
			if (def == null || def.length() == 0) {
				return "00:00:00";
			}
			return def;
		}
		int HOUR = 60 * 60;
		int h = sec / HOUR;
		int m = (sec % HOUR) / 60;
		int s = sec % 60;

		int day = h / 24;
		int realH = h % 24;

		String str = "";
		if (day > 0) {
			str = day + "D:";
		}
		str += (realH < 10 ? "0" : "") + realH;
		str += ":" + (m < 10 ? "0" : "") + m;
		str += ":" + (s < 10 ? "0" : "") + s;

		return str;
	}
}
