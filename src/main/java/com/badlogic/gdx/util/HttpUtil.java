/*
 * Downloads a URL's body as a string with a blocking HttpURLConnection request that uses 10-second
 * connect and read timeouts. It returns an empty string for any status other than 200 and for any
 * exception. The stream and the connection are released in finally.
 */
package com.badlogic.gdx.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.rb.core.GameLog;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    public static String getXMLContent(String url, String encode) {
        String xmlStr = "";
        if (url != null && url.startsWith("http://")) {
            url = url.replace("http://", "https://");
        }
        InputStream is = null;
        HttpURLConnection httpcon = null;
        try {
            URL httpUrl = null;
            int responseCode = 0;
            try {
                httpUrl = new URL(url);
                httpcon = (HttpURLConnection) httpUrl.openConnection();
                httpcon.setConnectTimeout(10000);
                httpcon.setReadTimeout(10000);
                responseCode = httpcon.getResponseCode();
                // Other status codes leave the result empty but are still logged below.
                if (responseCode == 200) {
                    is = httpcon.getInputStream();
                    xmlStr = StreamUtils.copyStreamToString(is, httpcon.getContentLength(), encode);
                }
                Gdx.app.log("HttpUtil - getXMLContent -", httpUrl.toString() + ":" + responseCode);
            } catch (Exception e) {
                // httpUrl is still null if the URL constructor threw, and String.valueOf then logs
                // "null".
                GameLog.error("HttpUtil - getXMLContent -", String.valueOf(httpUrl), " -->");
                GameLog.printCallStackAt(2);
            }

        } finally {
            // This runs on every path, and closeQuietly tolerates a stream that was never opened.
            StreamUtils.closeQuietly(is);
            if (httpcon != null) {
                httpcon.disconnect();
            }
        }

        return xmlStr;
    }
}
