// Stand-in for the app's web server, which is not in this repository: the config, each hall's
// bases, their images, votes, new bases and image uploads, kept in memory and seeded from a data
// folder. Requests are told apart by the end of their path, so any URL prefix reaches it.
// Run: java stubs/server/StubServer.java PORT [DATA_DIR]   (DATA_DIR defaults to stubs/server/data)
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class StubServer {
	static final Pattern HALL = Pattern.compile(".*/json_data/data_hall_(\\d+)\\.php");
	static final Pattern IMAGE = Pattern.compile(".*/images/(.+)");

	final byte[] Config;
	/** Stored images by their path under images/, e.g. 6/icon/a.png or campaign/icon.png. */
	final Map<String, byte[]> Images = new HashMap<>();
	final List<Map<String, String>> Bases = new ArrayList<>();

	StubServer(Path data) throws IOException {
		Config = Files.readAllBytes(data.resolve("config.json"));
		Path images = data.resolve("images");
		try (Stream<Path> files = Files.walk(images)) {
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				Images.put(images.relativize(file).toString().replace('\\', '/'), Files.readAllBytes(file));
			}
		}
		List<String> rows = Files.readAllLines(data.resolve("bases.tsv"), StandardCharsets.UTF_8);
		String[] columns = rows.get(0).split("\t");
		for (String row : rows.subList(1, rows.size())) {
			String[] values = row.split("\t", -1);
			Map<String, String> base = new HashMap<>();
			for (int i = 0; i < columns.length; i++) base.put(columns[i], values[i]);
			Bases.add(base);
		}
	}

	/** Starts a server on 127.0.0.1:port (0 picks a free port). */
	public static HttpServer start(int port, String dataDir) throws IOException {
		StubServer stub = new StubServer(Paths.get(dataDir));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				stub.handle(exchange);
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/server/data");
		System.out.println("Serving on http://127.0.0.1:" + server.getAddress().getPort() + "/html/");
	}

	void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		Matcher hall = HALL.matcher(path);
		Matcher image = IMAGE.matcher(path);
		if (path.endsWith("/config.json")) {
			reply(exchange, 200, Config);
		} else if (hall.matches()) {
			reply(exchange, 200, hallJson(hall.group(1)).getBytes(StandardCharsets.UTF_8));
		} else if (path.endsWith("/update_vote.php")) {
			Map<String, String> base = find(query.get("id"));
			if (base == null || query.get("vote") == null) {
				reply(exchange, 404, "No such base".getBytes(StandardCharsets.UTF_8));
				return;
			}
			base.put("vote", String.valueOf(Integer.parseInt(query.get("vote"))));
			done(exchange);
		} else if (path.endsWith("/insert_base.php")) {
			insert(query);
			done(exchange);
		} else if (path.endsWith("/upload_image.php")) {
			Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
			byte[] bytes = Base64.getMimeDecoder().decode(form.get("image"));
			Images.put(form.get("hall") + "/" + form.get("folder") + "/" + form.get("name"), bytes);
			done(exchange);
		} else if (image.matches() && Images.containsKey(image.group(1))) {
			reply(exchange, 200, Images.get(image.group(1)));
		} else {
			reply(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	Map<String, String> find(String id) {
		for (Map<String, String> base : Bases) {
			if (base.get("id").equals(id)) return base;
		}
		return null;
	}

	void insert(Map<String, String> query) {
		int id = 0;
		for (Map<String, String> base : Bases) id = Math.max(id, Integer.parseInt(base.get("id")));
		Map<String, String> base = new HashMap<>();
		base.put("id", String.valueOf(id + 1));
		base.put("hall", String.valueOf(Integer.parseInt(query.get("hall"))));
		for (String key : new String[] {"title", "user", "icon", "image"}) base.put(key, query.getOrDefault(key, ""));
		base.put("vote", "0");
		base.put("view", "0");
		Bases.add(base);
	}

	String hallJson(String hall) {
		StringBuilder json = new StringBuilder("{\"data\":[");
		for (Map<String, String> base : Bases) {
			if (!base.get("hall").equals(hall)) continue;
			if (json.charAt(json.length() - 1) == '}') json.append(',');
			json.append("{\"id\":").append(base.get("id")).append(",\"hall\":").append(base.get("hall"));
			for (String key : new String[] {"title", "user", "icon", "image"}) {
				json.append(",\"").append(key).append("\":\"").append(escape(base.get(key))).append('"');
			}
			json.append(",\"vote\":").append(base.get("vote")).append(",\"view\":").append(base.get("view")).append('}');
		}
		return json.append("]}").toString();
	}

	static String escape(String text) {
		StringBuilder out = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') out.append('\\').append(c);
			else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
			else out.append(c);
		}
		return out.toString();
	}

	static Map<String, String> parse(String encoded) {
		Map<String, String> values = new HashMap<>();
		if (encoded == null || encoded.isEmpty()) return values;
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return values;
	}

	static void done(HttpExchange exchange) throws IOException {
		reply(exchange, 200, "Done".getBytes(StandardCharsets.UTF_8));
	}

	static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
