/*
 * Stand-in for the theme server that com.jallara.engine.JallaraProtocol asks
 * (JallaraConst.getServerDomain()), which is not part of this project and cannot be had. One JDK
 * HTTP server on a free loopback port answers the three paths the client asks (on ports 80 and
 * 8081 there; a client reaches it here through the JVM's http.proxyHost and http.proxyPort), in
 * the form the client parses: '|'-separated fields, the first a result code (0 to 9 is success),
 * sent with a Content-Length.
 * - /cgi-bin/gtheme_get_reg.fcgi, the theme licence check: always refused (-1).
 * - /servlet/gtheme.getUpgrade: 0, the current and the asked version, mcc, mnc and model ("-" for
 *   none), then the six upgrade codes (fields 6 to 11): 1 where the asked version ve is below
 *   the current one, else 0. A ve that is not a version gets -1 alone.
 * - /servlet/gtheme.getAgrees: 0 and the user for a user id (mdn), -1 without one.
 */
package themeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ThemeServer {
	/** The client version that the stand-in holds as current. */
	public static final String CURRENT_VERSION = "1.80";

	private final HttpServer mServer;

	/** Starts serving on a free loopback port. */
	public ThemeServer() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/cgi-bin/gtheme_get_reg.fcgi", exchange -> reply(exchange, "-1|refused"));
		mServer.createContext("/servlet/gtheme.getUpgrade", exchange -> reply(exchange, upgrade(params(exchange))));
		mServer.createContext("/servlet/gtheme.getAgrees", exchange -> reply(exchange, agrees(params(exchange))));
		mServer.start();
	}

	public InetSocketAddress getAddress() {
		return mServer.getAddress();
	}

	public void stop() {
		mServer.stop(0);
	}

	private static String upgrade(Map<String, String> params) {
		String asked = params.getOrDefault("ve", "");
		double version;
		try {
			version = Double.parseDouble(asked);
		} catch (NumberFormatException e) {
			return "-1";
		}
		String code = version < Double.parseDouble(CURRENT_VERSION) ? "1" : "0";
		return String.join("|", "0", CURRENT_VERSION, asked, field(params, "mcc"), field(params, "mnc"),
				field(params, "pmd"), code, code, code, code, code, code);
	}

	/** A parameter's value, or "-" for none: the client's parser skips empty fields. */
	private static String field(Map<String, String> params, String name) {
		String value = params.get(name);
		return value == null || value.isEmpty() ? "-" : value;
	}

	private static String agrees(Map<String, String> params) {
		String user = params.getOrDefault("mdn", "");
		return user.isEmpty() ? "-1" : "0|" + user;
	}

	private static Map<String, String> params(HttpExchange exchange) {
		Map<String, String> params = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	private static void reply(HttpExchange exchange, String answer) throws IOException {
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
