/*
 * Inflates zlib-compressed data held in a String whose chars are raw bytes, mapped one char per
 * byte through ISO-8859-1. The result is decoded with the platform default charset. Null and empty
 * input are returned unchanged, and any failure prints the stack trace and returns an empty
 * string.
 */
package game.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public class CompressionUtil {

	public static String decompress(String s) {
		if (s == null) {
			return s;
		}
		if (s.length() == 0) {
			return s;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ByteArrayInputStream in = new ByteArrayInputStream(s.getBytes("ISO-8859-1"));
			InputStream inflaterStream = new InflaterInputStream(in);
			try {
				byte[] buffer = new byte[1024];
				int bytesRead;
				while ((bytesRead = inflaterStream.read(buffer)) > 0) {
					out.write(buffer, 0, bytesRead);
				}
			}
			finally {
				inflaterStream.close();
			}
			out.flush();

			String result = new String(out.toByteArray());
			return result;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}

}
