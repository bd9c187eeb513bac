/*
 * Deflates a string into another string that carries the compressed bytes one per char, and
 * inflates such a string back. ISO-8859-1 maps each byte 0-255 to one char and back unchanged, so
 * the output of compress passed to uncompress gives back the original text. The text's own bytes
 * use the platform default charset on both sides. Null or empty input is returned as it is, and
 * any failure gives an empty string.
 */
package com.badlogic.gdx.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class ZipUtil {

	static public String compress(String str) {
		if (str == null || str.length() == 0) {
			return str;
		}
		String out = "";
		try {
			ByteArrayOutputStream out2 = new ByteArrayOutputStream();
			DeflaterOutputStream gzip = new DeflaterOutputStream(out2);
			gzip.write(str.getBytes());
			// close finishes the deflate stream; only after it does out2 hold the complete
			// compressed data.
			gzip.close();
			out = out2.toString("ISO-8859-1");
		} catch (Exception e) {
			out = "";
		}
		return out;
	}

	static public String uncompress(String str) {
		if (str == null || str.length() == 0) {
			return str;
		}
		String out = "";
		try {
			ByteArrayOutputStream out2 = new ByteArrayOutputStream();
			ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
			InputStream gunzip = new InflaterInputStream(in);
			byte[] buffer = new byte[1024];
			int offset = -1;
			try {
				while ((offset = gunzip.read(buffer)) > 0) {
					out2.write(buffer, 0, offset);
				}
			} finally {
				gunzip.close();
			}
			out2.flush();
			out = new String(out2.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			out = "";
		}
		return out;
	}

}
