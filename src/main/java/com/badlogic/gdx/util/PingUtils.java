/*
 * Tests network reachability by running the system ping command against a fixed host and reading
 * its whole output. Windows uses its default ping count, while other systems send 4 packets. The
 * call blocks until ping exits.
 */
package com.badlogic.gdx.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PingUtils {

	
	public static boolean isConnect=false;
	
	
	
	/**
	 * ping网址www.facebook.com, 返回boolean代表是否联网
	 */
	public boolean isConnect()
	{
		final Runtime runtime = Runtime.getRuntime();
		try {
			// The os.name property chooses the command form; an absent property counts as
			// non-Windows.
			String str = System.getProperty("os.name", "").startsWith("Windows")
					? "ping www.facebook.com" : "ping -c 4 www.facebook.com";

			java.lang.Process process = runtime.exec(str);

			InputStream inputStream = process.getInputStream();

			InputStreamReader inputStreamReader = new InputStreamReader(
					inputStream);

			BufferedReader bufferedReader = new BufferedReader(
					inputStreamReader);

			StringBuffer sb = new StringBuffer();

			String content = "";

			// Lines are joined with no separators, and reading ends only when the ping process
			// closes its output.
			while ((content = bufferedReader.readLine()) != null) {
				sb.append(content);
			}

			inputStream.close();

			inputStreamReader.close();

			bufferedReader.close();

			// The match is case-sensitive, and "TTL" must appear after the first character of the
			// joined output.
			if(!sb.toString().equals("") && sb.toString().indexOf("TTL")>0)
			{
				return true;
			}else
			{
				return false;	
			}

			

		} catch (final IOException e) {
			// An IOException, such as a missing ping command, leads to a false result.
			e.printStackTrace();
		}
		
		return false;
		
	}
	
	
}
