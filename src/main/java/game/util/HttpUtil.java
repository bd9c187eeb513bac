package game.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import core.Audio;
import log.DebugLog;
import app.ads2.IoUtils;

public class HttpUtil
{
	public static String fetchXmlContent(String url, String mode)
	{
		HttpURLConnection connection = null;
		InputStream input = null;
		String result = "";
		URL u = null;

		if (url != null && url.startsWith("http://"))
		{
			url = url.replace("http://", "https://");
		}

		try
		{
			u = new URL(url);
			connection = (HttpURLConnection)u.openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			int code = connection.getResponseCode();
			
			if (code == HttpURLConnection.HTTP_OK)
			{
				input = connection.getInputStream();
				result = IoUtils.readString(input, connection.getContentLength());
			}
			
			Audio.app.log("HttpUtil - getXMLContent -", u.toString() + ":" + code);
		}
		catch (Exception e)
		{
			// u is still null when the URL failed to parse, so the raw url string is logged in
			// that case.
			DebugLog.print("HttpUtil - getXMLContent -", u != null ? u.toString() : url, " -->");
			DebugLog.printCallerAt(2);
		}
		finally
		{
			IoUtils.closeQuietly(input);
			if (connection != null)
			{
				connection.disconnect();
			}
		}

		return result;
	}
}
