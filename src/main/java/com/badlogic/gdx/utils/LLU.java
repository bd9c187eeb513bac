package com.badlogic.gdx.utils;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Set;

/**
 * Tagged log lines: "HH:mm:ss.cc L " (14 characters), the tag, '|', then the arguments joined
 * without separators. The debug log view reads the tag from character 14 up to the '|'.
 * The tag is a String, a Class or an object whose class names it.
 */
public class LLU {

	/** 日志输出流,调试工具会换成缓存流 */
	public static PrintStream streamDebug = System.out;
	/** 出现过的日志标签,调试工具设置后才记录 */
	public static Set<String> cacheTagList;

	private static final Calendar calendar = Calendar.getInstance();

	public static void v(Object msg) {
		out('V', null, msg);
	}

	public static void v(Object tag, Object... args) {
		out('V', tag, args);
	}

	public static void w(Object tag, Object... args) {
		out('W', tag, args);
	}

	public static void e(Object msg) {
		out('E', null, msg);
	}

	public static void e(Object tag, Object... args) {
		out('E', tag, args);
	}

	public static void debug(Object msg) {
		out('D', null, msg);
	}

	private static String tagOf(Object tag) {
		if (tag == null)
			return "";
		if (tag instanceof String)
			return (String) tag;
		Class<?> cls = tag instanceof Class ? (Class<?>) tag : tag.getClass();
		// an anonymous class has no simple name
		String name = cls.getSimpleName();
		return name.isEmpty() ? cls.getName() : name;
	}

	private static String textOf(Object arg) {
		if (arg != null && arg.getClass().isArray()) {
			String s = Arrays.deepToString(new Object[] { arg });
			return s.substring(1, s.length() - 1);
		}
		return String.valueOf(arg);
	}

	private static synchronized void out(char level, Object tag, Object... args) {
		String tagStr = tagOf(tag);
		if (cacheTagList != null && !tagStr.isEmpty()) {
			cacheTagList.add(tagStr);
		}
		calendar.setTimeInMillis(System.currentTimeMillis());
		StringBuilder sb = new StringBuilder();
		sb.append(String.format(Locale.ENGLISH, "%02d:%02d:%02d.%02d %c ", calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), calendar.get(Calendar.MILLISECOND) / 10,
				level));
		sb.append(tagStr).append('|');
		if (args != null) {
			for (Object arg : args) {
				sb.append(textOf(arg));
			}
		}
		streamDebug.println(sb);
	}
}
