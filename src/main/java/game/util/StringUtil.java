/*
 * String helpers for lenient integer parsing, locale-fixed formatting and splitting on a literal
 * delimiter.
 */
package game.util;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	
	
	/**
	 * Both null input and text that does not parse return defaultValue.
	 */
	static public int parseIntOrDefault(String s, int defaultValue) {
		if (s == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(s);
		}
		catch (Exception ex) {
			return defaultValue;
		}
	}
	
	static public String formatString(String format, Object... args) {
	    // Locale.ENGLISH keeps the output, such as the decimal separator, the same whatever the
	    // device locale.
	    return String.format(Locale.ENGLISH, format, args);
	}
	
	static public int extractNumber(String s) {
		// The character class keeps digits, '-', '+', '.' and a literal '|'. The kept characters
		// are joined and then parsed, so "a1b2" gives 12, while "1.5" fails to parse and gives 0.
		Matcher matcher = Pattern.compile("[0-9|\\-|+|.]").matcher(s);
		StringBuilder sb = new StringBuilder();
		 
		while (matcher.find()) {
		    sb.append(matcher.group());
		}
		
		s = sb.toString();
		return parseIntOrDefault(s, 0);
	}
	
	static public String[] splitString(String s, String delimiter) {
		// Null input or an empty delimiter returns null rather than an array.
		if (s == null || delimiter == null || delimiter.length() == 0) {
			return null;
		}
		ArrayList<String> list = new ArrayList<String>();
		int pos = 0;
		int end;
		// The delimiter is matched as literal text, not as a regex, and empty parts between
		// delimiters are kept. Example: "a,,b,," split on "," gives a, "", b, and an empty string
		// gives an empty array.
		while ((end = s.indexOf(delimiter, pos)) >= 0) {
			list.add(s.substring(pos, end));
			pos = end + delimiter.length();
		}
		list.add(s.substring(pos));
		
		// drop trailing empty parts
		for (int idx = list.size() - 1; idx >= 0; idx--) {
			if (list.get(idx).length() == 0) {
				list.remove(idx);
			}
			else {
				break;
			}
		}
		
		return list.toArray(new String[0]);
	}
}
