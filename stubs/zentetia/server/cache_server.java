// Stand-in for the zentetia.pl cache server, which can't be had here. It answers
// GET /caches?center=<lat>|<lon>&limit=<n> on 127.0.0.1 with the n caches of a tab-separated file
// (id, name, lat, lon) nearest to center, as {"results": {id: {"name": ..., "location": "lat|lon"}}},
// and 400 when center is missing or malformed.
// Run: java -cp target/classes zentetia.server.cache_server <port> <file>
package zentetia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class cache_server {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), args[1]);
		System.out.println("Serving caches on http://127.0.0.1:" + server.getAddress().getPort());
	}

	/** Serves the caches of data_file on 127.0.0.1 at port (0 takes a free one). */
	public static HttpServer start(int port, String data_file) throws IOException {
		List<String[]> caches = new ArrayList<String[]>();
		for (String line : Files.readAllLines(Paths.get(data_file), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty()) {
				caches.add(line.split("\t"));
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/caches", exchange -> answer(exchange, caches));
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, List<String[]> caches) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
		}
		int status = 200;
		String body;
		try {
			String[] center = query.get("center").split("\\|");
			double lat = Double.parseDouble(center[0]);
			double lon = Double.parseDouble(center[1]);
			List<String[]> nearest = new ArrayList<String[]>(caches);
			nearest.sort(Comparator.comparingDouble(c -> distance(lat, lon, Double.parseDouble(c[2]), Double.parseDouble(c[3]))));
			StringBuilder results = new StringBuilder();
			for (String[] c : nearest.subList(0, Math.min(Integer.parseInt(query.getOrDefault("limit", "200")), nearest.size()))) {
				results.append(results.length() > 0 ? ", " : "").append(json(c[0])).append(": {\"name\": ").append(json(c[1]))
						.append(", \"location\": ").append(json(c[2] + "|" + c[3])).append("}");
			}
			body = "{\"results\": {" + results + "}}";
		} catch (RuntimeException e) {
			status = 400;
			body = "center must be <lat>|<lon>, limit a number";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	/** Angle between two points on the sphere, in radians. */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		return Math.acos(Math.min(1, Math.sin(p1) * Math.sin(p2) + Math.cos(p1) * Math.cos(p2) * Math.cos(Math.toRadians(lon2 - lon1))));
	}

	private static String json(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
