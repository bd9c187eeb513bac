package com.badlogic.gdx.net;

import android.content.Context;

import com.badlogic.gdx.util.ZipUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/**
 * A plain loopback stand-in for the game's servers (the real hosts are placeholders): answers the
 * request shapes the game sends with the smallest replies its parsers take. The game server's
 * nodes end in /user and /game (form field f picks the call); the activity map is
 * /v10/getActiveConfig.jsp (a zlib body of a 32-char MD5 and a JSON map). Every answer carries the
 * Date header that HttpServer adds. It records each request's path and form fields.
 */
public class GameServerStandIn {
	public static final int UID = 7;
	public static final int MAIN_VER = 3;
	public static final String ACTIVE_MD5 = "99914b932bd37a50b983c5e7c90ae93b";

	final HttpServer server;
	public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());

	public GameServerStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	/** The base URL the game's server-URL settings are pointed at. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/**
	 * Points the game server's own URL setting (.MBLitNet ANetManageUrl, read when ANetMange is
	 * built) here; call before the game starts.
	 */
	public void setAsGameServer() {
		RuntimeEnvironment.getApplication().getSharedPreferences(".MBLitNet", Context.MODE_PRIVATE).edit()
				.putString("ANetManageUrl", url()).commit();
	}

	public void stop() {
		server.stop(0);
	}

	/** True once a request to a path ending in node came with these form fields. */
	public boolean got(String node, String... keyValues) {
		synchronized (requests) {
			next: for (Map<String, String> r : requests) {
				if (!r.get("path").endsWith(node))
					continue;
				for (int i = 0; i < keyValues.length; i += 2)
					if (!keyValues[i + 1].equals(r.get(keyValues[i])))
						continue next;
				return true;
			}
		}
		return false;
	}

	void answer(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> form = new HashMap<>();
		for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
		}
		form.put("path", path);
		requests.add(form);

		String f = form.get("f");
		byte[] body;
		if (path.endsWith("/user"))
			body = json("1".equals(f) ? "{\"uid\":" + UID + "}" : "{}");
		else if (path.endsWith("/game") && "1".equals(f))
			body = json("{\"mainVer\":" + MAIN_VER + ",\"actives\":[]}");
		else if (path.endsWith("/game") && "4".equals(f))
			body = json("{\"p\":1,\"r\":[\"" + UID + "|1|0|0|5|3|0|0|0|player|0\"],\"v\":1,\"type\":-1,\"room\":0}");
		else if (path.endsWith("/game") && "5".equals(f))
			body = json("{\"roomId\":1}");
		else if (path.endsWith("getActiveConfig.jsp"))
			body = ZipUtil.compress(ACTIVE_MD5 + "{}").getBytes(StandardCharsets.ISO_8859_1);
		else
			body = new byte[0];
		ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static byte[] json(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
