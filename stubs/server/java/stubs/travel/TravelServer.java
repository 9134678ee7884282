/*
 * Stand-in for the travel booking system that the app calls on many hosts (*.example, http and
 * https): airports, cities, currency rates, geo-IP, fares, hotels, cars, confirm and booking,
 * accounts, contact, special packages, crash reports, and PayU's payment page and transaction
 * check. It is not the real service: one small server on 127.0.0.1 ports 80 and 443 (the hosts
 * file stubs/hosts points the app's host names here) that answers every path the app calls from
 * the data files in stubs/server/data, each answer computed from the request.
 * PayU is billing: a transaction stays unpaid unless a test's own call sets it paid.
 */
package stubs.travel;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

public class TravelServer {

	/** One request as the server saw it: query and form parameters together. */
	public static class Request {
		public String method, scheme, host, path, body, client;
		public final Map<String, String> params = new LinkedHashMap<String, String>();

		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		@Override
		public String toString() {
			return method + " " + host + path + " " + params;
		}
	}

	/** An answer to one path: a String (JSON, XML or HTML) or a byte[] (an image). */
	public interface Api {
		Object answer(Request request) throws Exception;
	}

	static final Map<String, Api> routes = new LinkedHashMap<String, Api>();
	/** Every request answered, oldest first. */
	public static final List<Request> log = Collections.synchronizedList(new ArrayList<Request>());
	private static final AtomicInteger ids = new AtomicInteger(1000);
	private static HttpServer http;
	private static HttpsServer https;

	static {
		CommonApi.register(routes);
		HomeApi.register(routes);
		FlightApi.register(routes);
		HotelApi.register(routes);
		CarApi.register(routes);
		AccountApi.register(routes);
	}

	public static synchronized void start() throws Exception {
		if (http != null)
			return;
		String address = address();
		http = HttpServer.create(new InetSocketAddress(address, 80), 0);
		https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", TravelServer::handle);
			server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
			server.start();
		}
	}

	public static synchronized void stop() {
		if (http == null)
			return;
		http.stop(0);
		https.stop(0);
		http = null;
		https = null;
	}

	/** A fresh id for bookings, transactions and references. */
	public static String newId(String prefix) {
		return prefix + ids.incrementAndGet();
	}

	/** The last request made to a path, or null. */
	public static Request last(String path) {
		synchronized (log) {
			for (int i = log.size() - 1; i >= 0; i--)
				if (log.get(i).path.equals(path))
					return log.get(i);
		}
		return null;
	}

	/** The text of a data file in stubs/server/data. */
	public static String data(String name) throws IOException {
		return new String(Files.readAllBytes(Paths.get(System.getProperty("travel.data", "stubs/server/data"), name)),
				StandardCharsets.UTF_8);
	}

	/** The text of the first element <name>...</name> in the XML the app sends, trimmed, or "". */
	static String element(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
		return m.find() ? m.group(1).trim() : "";
	}

	/** The rows of a data file of comma-separated values, its header line left out. */
	public static List<String[]> rows(String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		String[] lines = data(name).split("\n");
		for (int i = 1; i < lines.length; i++)
			if (lines[i].trim().length() > 0)
				rows.add(lines[i].trim().split(",", -1));
		return rows;
	}

	/** The address the hosts file gives the app's host names: the server listens there. */
	private static String address() throws IOException {
		String hosts = System.getProperty("jdk.net.hosts.file");
		if (hosts != null)
			for (String line : Files.readAllLines(Paths.get(hosts)))
				if (!line.startsWith("#") && line.trim().length() > 0)
					return line.trim().split("\\s+")[0];
		return "127.0.0.1";
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/travel.p12"))) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Request request = new Request();
		request.method = exchange.getRequestMethod();
		request.scheme = exchange instanceof HttpsExchange ? "https" : "http";
		request.host = exchange.getRequestHeaders().getFirst("Host");
		request.path = exchange.getRequestURI().getPath();
		request.client = exchange.getRemoteAddress().getAddress().getHostAddress();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				body.write(buffer, 0, n);
		}
		request.body = body.toString("UTF-8");
		parse(exchange.getRequestURI().getRawQuery(), request.params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded"))
			parse(request.body, request.params);
		int status = 200;
		Object answer;
		Api api = routes.get(request.path);
		try {
			if (api == null) {
				status = 404;
				answer = "no such path: " + request.path;
			} else {
				answer = api.answer(request);
			}
		} catch (Exception e) {
			status = 500;
			answer = "server error: " + e;
		}
		log.add(request);
		byte[] bytes = answer instanceof byte[] ? (byte[]) answer : String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType(answer));
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String contentType(Object answer) {
		if (answer instanceof byte[])
			return "image/png";
		String text = ((String) answer).trim();
		if (text.startsWith("<html") || text.startsWith("<!DOCTYPE"))
			return "text/html; charset=utf-8";
		if (text.startsWith("<"))
			return "text/xml; charset=utf-8";
		return "application/json; charset=utf-8";
	}

	private static void parse(String text, Map<String, String> params) throws IOException {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(name).trim(), decode(value));
		}
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}
}
